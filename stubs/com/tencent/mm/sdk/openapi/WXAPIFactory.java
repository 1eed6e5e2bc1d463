// Stand-in for WeChat's SDK (stubs/): sendReq answers at once, starting the app's wxapi entry activity
// with the request's fields and the answer, unpaid (-2) unless a test calls setAnswer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.lang.reflect.Field;

public final class WXAPIFactory {
    public static final int UNPAID = -2;
    private static int answerCode = UNPAID;
    private static String answerStr;

    /** For tests only: WeChat's answer to the next requests. */
    public static void setAnswer(int errCode, String errStr) {
        answerCode = errCode;
        answerStr = errStr;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true in this stub; the real SDK returns false when WeChat is not
                // installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String entry = context.getPackageName()
                        + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
                Intent answer = new Intent().setClassName(context, entry);
                try {
                    for (Field field : req.getClass().getFields()) {
                        answer.putExtra(field.getName(), (String) field.get(req));
                    }
                } catch (IllegalAccessException e) {
                    return false;
                }
                context.startActivity(answer.putExtra("errCode", answerCode).putExtra("errStr", answerStr));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", UNPAID);
                resp.errStr = intent.getStringExtra("errStr");
                handler.onResp(resp);
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // A fixed value in this stub; the real SDK reads the level of the installed
                // WeChat.
                return 0x21020001;
            }
        };
    }
}
