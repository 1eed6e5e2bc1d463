/*
 * Runs one third-party sign-in (QQ, Weibo, Baidu or WeChat) or a QQ sign-out, chosen by the
 * launching intent's extras, and hands the outcome back to another app. onCreate reads the
 * logintype extra and sends control to one provider method. Each branch first stores the gamepack
 * extra in the static Constants.gamePack. Provider callbacks, and onActivityResult for SDKs that
 * report through it, lead into the returnXXInfo helpers, which start an activity in that package
 * and then finish. For QQ, Weibo and Baidu sign-in, failures and cancellations still send a reply,
 * with empty strings in place of the values.
 */
package app.webchat.payments.agree;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.webchat.payments.agree.utils.AccessTokenKeeper;
import app.webchat.payments.agree.utils.Constants;

import com.baidu.api.AccessTokenManager;
import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginActivity extends Activity {

    private static final String TAG = "ThirdLoginActivity";

    /**
     * Kept as a field because the Weibo SSO flow completes through onActivityResult, which must
     * forward to this same handler; it stays null unless wblogin ran.
     */
    private SsoHandler mSsoHandler;
    /**
     * Set by baidulogin and read in bdLoginListener.onComplete to fetch the token; cleared in
     * onDestroy.
     */
    private Baidu baidu;//百度对象
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with no title; both are applied before any content view exists, as
        // requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // A launch with no extras finishes immediately in selectThirdLoginType.
        selectThirdLoginType(getIntent().getExtras());
    }

    // 选择第三方登录的类型
    private void selectThirdLoginType(Bundle bundle) {
        if (bundle != null) {
            // A missing or unknown logintype matches no branch, so no flow starts and the activity
            // does not finish itself.
            String logintype = bundle.getString("logintype", "");
            Log.w(TAG, "logintype:" + logintype);
            if ("qqlogin".equals(logintype)) {
                String qqappidlogin = bundle.getString("qqappid", "");
                // Every branch stores gamepack in the shared static Constants.gamePack before
                // starting its flow, because the return helpers later read it to address the
                // reply.
                Constants.gamePack = bundle.getString("gamepack", "");
                qqlogin(qqappidlogin);
            } else if ("qqloginoff".equals(logintype)) {
                String qqappidexit = bundle.getString("qqappid");
                Constants.gamePack = bundle.getString("gamepack", "");
                qqloginoff(qqappidexit);
            } else if ("wblogin".equals(logintype)) {
                String wbappkey = bundle.getString("wbappkey", "");
                Constants.gamePack = bundle.getString("gamepack", "");
                // The redirect URL falls back to the Weibo default when the caller does not supply
                // one.
                String wbredirectUrl = bundle.getString("wbredirectUrl", "https://api.weibo.com/oauth2/default.html");
                String wbsoap = bundle.getString("wbsoap", "");
                wblogin(wbappkey, wbredirectUrl, wbsoap);
            } else if ("bdlogin".equals(logintype)) {//百度
                String clientId = bundle.getString("bdclientid", "");
                Constants.gamePack = bundle.getString("gamepack", "");
                baidulogin(clientId);
            } else if ("wxlogin".equals(logintype)) {//微信
                // The WeChat app id goes into static Constants rather than a parameter, because
                // wxLogin reads it from there.
                Constants.WXAPPID = bundle.getString("wxappid", "");
                Constants.gamePack = bundle.getString("gamepack", "");
                wxLogin();
            }
        } else {
            finish();
        }
    }

    //--- fristtime for wechat
    void wxLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(ThirdLoginActivity.this, Constants.WXAPPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        // The request is handed to WeChat and the activity finishes at once; no reply is sent from
        // this class for WeChat.
        api.sendReq(req);
        finish();
    }

    //--- fristtime for qq
    void qqlogin(String qqappid) {
        Tencent mTencent = Tencent.createInstance(qqappid, ThirdLoginActivity.this);
        // A valid existing QQ session skips the login UI, returning the cached openId and token
        // directly; otherwise the result arrives through qqLoginListener.
        if (!mTencent.isSessionValid()) {
            mTencent.login(ThirdLoginActivity.this, "all", qqLoginListener);
        } else {
            returnQQInfo(mTencent.getOpenId(), mTencent.getAccessToken());
            finish();
        }
    }

    //--- exit for qq
    void qqloginoff(String qqappid) {
        Tencent mTencent = Tencent.createInstance(qqappid, ThirdLoginActivity.this);
        // Logout happens only when a session exists; in either case the activity finishes without
        // sending a reply.
        if (mTencent.isSessionValid())
            mTencent.logout(ThirdLoginActivity.this);
        finish();
    }

    //--- fristtime for weibo
    void wblogin(String wbappkey, String wbredirectUrl, String wbsoap) {
        AuthInfo mAuthInfo = new AuthInfo(context, wbappkey, wbredirectUrl, wbsoap);
        // The cast relies on context having been set to this activity in onCreate.
        mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
        // Completion is reported through wbAuthListener, driven in part by onActivityResult
        // forwarding to mSsoHandler.
        mSsoHandler.authorize(wbAuthListener);
    }

    //--- fristtime for baidu
    void baidulogin(String clientId) {
        Log.w(TAG, "clientId:" + clientId);
        baidu = new Baidu(clientId, ThirdLoginActivity.this);
        baidu.authorize(ThirdLoginActivity.this, false, true, bdLoginListener);
    }

    private BaiduDialog.BaiduDialogListener bdLoginListener = new BaiduDialog.BaiduDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            // The token is read from the Baidu object's token manager, not from the values bundle.
            AccessTokenManager atm = baidu.getAccessTokenManager();
            returnBaiDuInfo(atm.getAccessToken());
            finish();
        }

        @Override
        public void onBaiduException(BaiduException exception) {
            Log.w(TAG, "bd login Exception:" + exception.getMessage());
            // Exception, dialog error and cancel all reply with an empty token so the receiver can
            // tell failure from success.
            returnBaiDuInfo("");
            finish();
        }

        @Override
        public void onError(BaiduDialogError error) {
            Log.w(TAG, "bd login DialogError:" + error.getMessage());
            returnBaiDuInfo("");
            finish();
        }

        @Override
        public void onCancel() {
            Log.w(TAG, "bd cancel login");
            returnBaiDuInfo("");
            finish();
        }
    };


    /**
     * 微博认证授权回调类，分三步: 1. 创建WeiboAuthListener对象 2. 实现onComplete授权成功方法 3. 授权成功后，需要保存
     */
    private WeiboAuthListener wbAuthListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            // A token that parses but is not session-valid counts as failure and returns an empty
            // uid and token.
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken != null && accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
                // The uid comes from the copy read back through AccessTokenKeeper just after
                // writing it, while the token string comes straight from accessToken.
                Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
                String wbuid = mAccessToken.getUid();
                Log.w(TAG, "wbuid:" + wbuid);
                returnWBInfo(wbuid, accessToken.getToken());
            } else {
                returnWBInfo("", "");
            }
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.w(TAG, "wb login:" + e.getMessage());
            returnWBInfo("", "");
            finish();
        }

        @Override
        public void onCancel() {
            Log.w(TAG, "wb cancel login");
            returnWBInfo("", "");
            finish();
        }
    };

    private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String openId = "";
            String accessToken = "";
            Log.e(TAG, "--QQ授权--");
            // A null response or an empty JSON object counts as failure and replies with both
            // fields empty.
            if (response == null) {
                Log.w(TAG, "QQ授权失败");
                returnQQInfo(openId, accessToken);
                finish();
                return;
            }
            // The response is expected to be a JSONObject.
            JSONObject jsonResponse = (JSONObject) response;

            if (jsonResponse.length() == 0) {
                Log.w(TAG, "QQ授权失败");
                returnQQInfo(openId, accessToken);
                finish();
                return;
            }
            Log.w(TAG, "QQ授权成功");
            // If a key is missing, getString throws and the later field keeps its empty default;
            // e.g. a response holding only openid returns that openId with an empty accessToken.
            try {
                openId = jsonResponse.getString("openid");
                accessToken = jsonResponse.getString("access_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.w(TAG, "QQLogin,openId:" + openId);
            returnQQInfo(openId, accessToken);
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            Log.w(TAG, "qq login: errorCode" + uiError.errorCode +
                    ", errorMessage:" + uiError.errorMessage +
                    ", errorDetail:" + uiError.errorDetail);
            returnQQInfo("", "");
            finish();
        }

        @Override
        public void onCancel() {//取消登录
            Log.w(TAG, "qq cancel login");
            returnQQInfo("", "");
            finish();
        }
    };

    private void returnBaiDuInfo(String accessToken) {
        Intent intent = new Intent();
        // The reply targets the action <gamePack>.controlresback, restricted to that package; e.g.
        // gamePack "a.b" gives "a.b.controlresback". If no activity resolves, the result is
        // dropped and only a log line is written.
        intent.setAction(Constants.gamePack + ".controlresback");
        intent.setPackage(Constants.gamePack);
        Log.w(TAG, Constants.gamePack + ".controlresback");
        PackageManager pm = getPackageManager();
        ComponentName cn = intent.resolveActivity(pm);
        if (cn != null) {
            Bundle bundle = new Bundle();
            // restype tells the receiver which provider the other extras came from.
            bundle.putString("restype", "bdlogin");
            bundle.putString("accessToken", accessToken);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Log.w(TAG, "lunch controlloginres error");
        }
    }

    private void returnQQInfo(String openId, String accessToken) {
        Intent intent = new Intent();
        intent.setAction(Constants.gamePack + ".controlresback");
        intent.setPackage(Constants.gamePack);
        Log.w(TAG, Constants.gamePack + ".controlresback");
        PackageManager pm = getPackageManager();
        ComponentName cn = intent.resolveActivity(pm);
        if (cn != null) {
            Bundle bundle = new Bundle();
            // Same addressing as returnBaiDuInfo, with QQ's openId added to the extras.
            bundle.putString("restype", "qqlogin");
            bundle.putString("openId", openId);
            bundle.putString("accessToken", accessToken);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Log.w(TAG, "lunch controlloginres error");
        }
    }

    private void returnWBInfo(String userid, String accessToken) {
        Intent intent = new Intent();
        intent.setAction(Constants.gamePack + ".controlresback");
        intent.setPackage(Constants.gamePack);
        Log.w(TAG, Constants.gamePack + ".controlresback");
        PackageManager pm = getPackageManager();
        ComponentName cn = intent.resolveActivity(pm);
        if (cn != null) {
            Bundle bundle = new Bundle();
            // Same addressing as the other helpers; the Weibo uid travels under the key wbuid.
            bundle.putString("restype", "wblogin");
            bundle.putString("wbuid", userid);
            bundle.putString("accessToken", accessToken);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Log.w(TAG, "lunch controlloginres error");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request codes tested here are routed to the Tencent SDK with qqLoginListener;
        // every other code is passed to the Weibo SSO handler.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else {
            // 微博授权，获取code
            if (mSsoHandler != null) {
                // Forwarded only when wblogin has created a handler.
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Baidu object reference when the activity is destroyed.
        baidu = null;
    }
}
