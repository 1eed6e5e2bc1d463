// Stand-in for QQ's sign-in SDK (stubs/): login starts QQ for result 11101; its answer's extras complete it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    private static final int REQUEST_LOGIN = 11101;
    private static final Map<String, Tencent> INSTANCES = new HashMap<>();
    private static Tencent signingIn;

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return INSTANCES.computeIfAbsent(appId, Tencent::new);
    }

    /**
     * Checks only that a token is set; the real SDK also requires that the token has not expired.
     */
    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty();
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        signingIn = this;
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appid", appId).putExtra("scope", scope),
                REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            listener.onError(new UiError(resultCode, "QQ sign-in failed", null));
        } else if (data == null) {
            listener.onComplete(null);
        } else {
            Bundle extras = data.getExtras() == null ? new Bundle() : data.getExtras();
            Map<String, Object> values = new HashMap<>();
            for (String key : extras.keySet()) {
                values.put(key, extras.get(key));
            }
            JSONObject response = new JSONObject(values);
            if (response.has("access_token")) {
                signingIn.openId = response.optString("openid");
                signingIn.accessToken = response.optString("access_token");
            }
            listener.onComplete(response);
        }
        return true;
    }
}
