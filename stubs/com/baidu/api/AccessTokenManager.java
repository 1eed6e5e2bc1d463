// Stand-in for Baidu's sign-in SDK (stubs/): keeps the token of the last Baidu sign-in.
package com.baidu.api;

public class AccessTokenManager {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    void storeToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
