// Stand-in for QQ's sign-in SDK (stubs/): hears how a QQ sign-in ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
