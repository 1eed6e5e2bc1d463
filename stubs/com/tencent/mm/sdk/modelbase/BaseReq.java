// Stand-in for WeChat's SDK (stubs/): a request that the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
