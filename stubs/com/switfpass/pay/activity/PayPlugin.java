// Stand-in for SwiftPass's pay SDK (stubs/): hands the order to WeChat (the WeChat stand-in) as a
// PayReq with the app id and the order's token as prepay id.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public final class PayPlugin {
    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, msg.getAppId());
        PayReq req = new PayReq();
        req.appId = msg.getAppId();
        req.prepayId = msg.getTokenId();
        api.sendReq(req);
    }
}
