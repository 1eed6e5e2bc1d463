/*
 * Receives the WeChat SDK's payment callback, forwards the result to another activity and signals
 * in-process listeners. onCreate and onNewIntent pass the launching intent to the SDK, which calls
 * back onResp. onResp launches an activity by action string carrying the error code and text, then
 * notifies WXPayResultManager and closes.
 */
package app.webchat.payments.agree.wxapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.webchat.payments.agree.utils.Constants;
import app.webchat.payments.agree.utils.WXPayResultManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;

	@Override
	public void onCreate(Bundle bundle) {
		// Window flag and feature are set before super.onCreate, so they apply before any content
		// exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		// The handle built here is reused by onNewIntent.
		api = WXAPIFactory.createWXAPI(this, Constants.WXAPPID);
		api.registerApp(Constants.WXAPPID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls return this intent, not the one that created the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.w(TAG, "wx result errCode:" + baseResp.errCode+", errStr "+baseResp.errStr);
		try{
			Intent intent = new Intent();
			// Target chosen by action only, e.g. gamePack "com.example.game" gives
			// "com.example.game.controlresback".
			intent.setAction(Constants.gamePack+".controlresback");
			Bundle bundle = new Bundle();
			bundle.putString("restype", "wxpay");
			bundle.putString("goodstype", Constants.goodsType);
			// The int code becomes text by concatenation, so 0 becomes "0".
			bundle.putString("wxerrcode",""+baseResp.errCode);
			bundle.putString("wxerrstr",baseResp.errStr);
			intent.putExtras(bundle);
			// If nothing handles the action, the exception is only logged and the steps below
			// still run.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "回调失败:没找到支付回调Activity");
			e.printStackTrace();
		}catch (Exception e) {
			Log.w(TAG, "异常信息:其他异常");
			e.printStackTrace();
		}
		// Runs on every response, whatever the error code or launch outcome.
		WXPayResultManager.getInstance().notifyWatchers();
		finish();

	}


	private void isSupport() {
		int supportApi = api.getWXAppSupportAPI();
		// minimum WeChat API level that supports payment
		if (supportApi < 553779201) {
			Toast.makeText(this, "当前微信版本不支持，需要更新", Toast.LENGTH_LONG).show();
		}
	}
}
