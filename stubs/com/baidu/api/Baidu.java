// Stand-in for Baidu's sign-in SDK (stubs/): authorize shows the sign-in page in a BaiduDialog.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;

public class Baidu {
    public static final String AUTHORIZE_URL = "https://openapi.baidu.com/oauth/2.0/authorize";
    public static final String REDIRECT_URL = "bdconnect://success";
    private final String clientId;
    private final AccessTokenManager accessTokenManager = new AccessTokenManager();

    public Baidu(String clientId, Context context) {
        this.clientId = clientId;
    }

    public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin,
            BaiduDialog.BaiduDialogListener listener) {
        String url = AUTHORIZE_URL + "?response_type=token&client_id=" + clientId + "&redirect_uri=" + REDIRECT_URL;
        new BaiduDialog(activity, url, listener, accessTokenManager).show();
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }
}
