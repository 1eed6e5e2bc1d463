// Stand-in for Baidu's sign-in SDK (stubs/): the sign-in page, ended by the redirect to Baidu.REDIRECT_URL.
package com.baidu.api;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaiduDialog extends Dialog {

    public interface BaiduDialogListener {
        void onComplete(Bundle values);

        void onBaiduException(BaiduException exception);

        void onError(BaiduDialogError error);

        void onCancel();
    }

    public BaiduDialog(Context context, String url, BaiduDialogListener listener, AccessTokenManager tokens) {
        super(context);
        setOnCancelListener(dialog -> listener.onCancel());
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String redirect) {
                if (!redirect.startsWith(Baidu.REDIRECT_URL)) {
                    return false;
                }
                dismiss();
                Bundle values = new Bundle();
                String fragment = Uri.parse(redirect).getEncodedFragment();
                for (String pair : fragment == null ? new String[0] : fragment.split("&")) {
                    String[] kv = pair.split("=", 2);
                    values.putString(kv[0], kv.length > 1 ? Uri.decode(kv[1]) : "");
                }
                String token = values.getString("access_token");
                if (values.containsKey("error") || token == null) {
                    listener.onBaiduException(new BaiduException(values.getString("error", "no access_token")));
                } else {
                    tokens.storeToken(token);
                    listener.onComplete(values);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismiss();
                listener.onError(new BaiduDialogError(description, errorCode, failingUrl));
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }
}
