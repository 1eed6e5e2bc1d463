// Stand-in for Baidu's sign-in SDK (stubs/): an error that Baidu's redirect reports.
package com.baidu.api;

public class BaiduException extends Exception {
    public BaiduException(String message) {
        super(message);
    }
}
