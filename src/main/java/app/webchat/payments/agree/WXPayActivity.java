/*
 * Starts a WeChat payment from extras supplied by a launching app. It pays either through the
 * switfpass PayPlugin with a token id (wxpaytype "1") or by sending a signed PayReq directly to
 * WeChat (wxpaytype "0"). Before branching it copies the app id, pay type, goods type and game
 * package into static Constants for code that runs later. After sending a request it registers
 * itself with the WXPayResultManager singleton, and a payFinish call closes it. Pausing or
 * destroying also unregisters it and finishes.
 */
package app.webchat.payments.agree;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.webchat.payments.agree.event.WXPayResultListener;
import app.webchat.payments.agree.utils.Constants;
import app.webchat.payments.agree.utils.WXPayResultManager;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayActivity extends Activity implements WXPayResultListener {

    private static final String TAG = "WXPayActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getIntent().getExtras();
        // Missing extras finish at once. A wxpaytype other than "1" or "0" starts no payment and
        // leaves the activity open until it pauses.
        if (bundle != null) {
            String wxappid = bundle.getString("wxappid", "");
            String wxpaytype = bundle.getString("wxpaytype", "");
            Constants.WXAPPID = wxappid;
            Constants.wxPayType = wxpaytype;
            Constants.goodsType = bundle.getString("goodstype", "");
            Constants.gamePack = bundle.getString("gamepack", "");
            Log.w(TAG, "wxpaytype:" + wxpaytype);
            Log.w(TAG, "gamePack:" + bundle.getString("gamepack", ""));
            if ("1".equals(wxpaytype)) {//通付
                String tokenid = bundle.getString("tokenid", "");
                startWFTPay(tokenid, wxappid);
            } else if ("0".equals(wxpaytype)) {//独立
                Log.w(TAG, "wxpay");
                WXPayInfo payInfo = new WXPayInfo();
                payInfo.appId = bundle.getString("wxappid", "");
                payInfo.partnerId = bundle.getString("partnerid", "");
                payInfo.prepayId = bundle.getString("prepayid", "");
                payInfo.timeStamp = bundle.getString("timestamp", "");
                payInfo.nonceStr = bundle.getString("noncestr", "");
                payInfo.sign = bundle.getString("sign", "");
                payInfo.wxPackage = bundle.getString("wxpackage", "");
                wxPay(payInfo);
            }
        } else {
            finish();
        }
    }

    // 通付-微信支付
    private void startWFTPay(String tokenid, String wxappid) {
        try {
            Log.w(TAG, "startWFTPay");
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(tokenid);
            msg.setTradeType(MainApplication.WX_APP_TYPE);
            msg.setAppId(wxappid);//微信app应用id
            //调用微信支付接口，传递对应的参数和对应的activity 就ok了
            PayPlugin.unifiedAppPay(this, msg);
            // Registration happens only after unifiedAppPay returns without throwing; an exception
            // is logged and the activity finishes without registering.
            WXPayResultManager.getInstance().addWatcher(this);
        } catch (Exception e) {
            Log.w(TAG, "startWXPay:" + e);
            finish();
        }
    }

    // 微信支付
    private void wxPay(WXPayInfo payInfo) {
        // Overwrites WXAPPID with payInfo.appId, which onCreate read from the same wxappid extra.
        Constants.WXAPPID = payInfo.appId;
        PayReq req = new PayReq();
        req.appId = payInfo.appId;
        req.partnerId = payInfo.partnerId;
        req.prepayId = payInfo.prepayId;
        req.nonceStr = payInfo.nonceStr;
        req.timeStamp = payInfo.timeStamp;
        req.sign = payInfo.sign;
        req.packageValue = payInfo.wxPackage;

        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WXAPPID);
        // The app id is registered with the WeChat API before the request is sent.
        api.registerApp(Constants.WXAPPID);
        api.sendReq(req);
        WXPayResultManager.getInstance().addWatcher(this);
    }


    @Override
    public void payFinish() {
        // The guard skips finish when the activity is already finishing, e.g. after onPause has
        // closed it.
        if (!this.isFinishing())
            finish();
    }

    /**
     * Plain holder for the direct PayReq fields, copied from the extras in onCreate.
     */
    class WXPayInfo {
        String appId;
        String partnerId;
        String prepayId;
        String timeStamp;
        String nonceStr;
        String sign;
        String wxPackage;
    }


    @Override
    protected void onResume() {
        Log.w(TAG, "onResume:");
        super.onResume();

    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause");
        // Any pause unregisters this instance and finishes it, so it stops being a watcher as soon
        // as it leaves the foreground.
        WXPayResultManager.getInstance().removeWatcher(this);
        if (!this.isFinishing())
            finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Repeats the removal done in onPause; the isFinishing check avoids a second finish call.
        WXPayResultManager.getInstance().removeWatcher(this);
        if (!this.isFinishing())
            finish();
        super.onDestroy();
    }


}
