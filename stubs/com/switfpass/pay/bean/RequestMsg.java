// Stand-in for SwiftPass's pay SDK (stubs/): the order that the app hands to PayPlugin.
package com.switfpass.pay.bean;

public class RequestMsg {
    private String tokenId;
    private String appId;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Ignored here; the real bean keeps it.
     */
    public void setTradeType(String tradeType) {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
