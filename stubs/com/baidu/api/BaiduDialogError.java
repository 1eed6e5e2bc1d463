// Stand-in for Baidu's sign-in SDK (stubs/): the sign-in page failed to load.
package com.baidu.api;

public class BaiduDialogError extends Throwable {
    public BaiduDialogError(String message, int errorCode, String failingUrl) {
        super(message + " (" + errorCode + ", " + failingUrl + ")");
    }
}
