package com.dataeye.ydaccount.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page in a dialog: loadUrl loads it, and once it is loaded the handler gets message 0, which
 * shows it.
 */
public class WebDialog extends Dialog {
    private final WebView webView;

    private WebDialog(Context context, final Handler handler) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                handler.sendEmptyMessage(0);
            }
        });
        setContentView(webView);
    }

    public static WebDialog create(Context context, Handler handler) {
        return new WebDialog(context, handler);
    }

    /**
     * 0 (landscape) fills the screen; otherwise the page is as high as its content.
     */
    public void setOrientation(int orientation) {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, orientation == 0
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
