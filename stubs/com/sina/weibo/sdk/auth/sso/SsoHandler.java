// Stand-in for Weibo's sign-in SDK (stubs/): authorize starts Weibo for a result, whose extras complete it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_AUTHORIZE = 5650;
    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        // Unlike Weibo's SsoHandler, this stub has no fallback to a web sign-in page: if no app
        // handles this action, Android throws ActivityNotFoundException.
        activity.startActivityForResult(new Intent("com.sina.weibo.sdk.action.AUTHORIZE")
                .putExtras(authInfo.getAuthBundle()), REQUEST_AUTHORIZE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            listener.onWeiboException(new WeiboException("Weibo sign-in failed: " + resultCode));
        } else {
            listener.onComplete(data == null || data.getExtras() == null ? new Bundle() : data.getExtras());
        }
    }
}
