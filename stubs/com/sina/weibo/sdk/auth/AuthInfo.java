// Stand-in for Weibo's sign-in SDK (stubs/): the app key, redirect URL and scope of a sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class AuthInfo {
    private final Bundle bundle = new Bundle();

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        bundle.putString("appKey", appKey);
        bundle.putString("redirectUri", redirectUrl);
        bundle.putString("scope", scope);
    }

    public Bundle getAuthBundle() {
        return bundle;
    }
}
