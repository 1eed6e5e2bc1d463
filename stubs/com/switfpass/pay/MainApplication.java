// Stand-in for SwiftPass's pay SDK (stubs/): the trade type of an in-app WeChat payment.
package com.switfpass.pay;

public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
