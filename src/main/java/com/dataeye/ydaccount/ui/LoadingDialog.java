/*
 * Untitled dialog holding only a ProgressBar; create builds it and destroy dismisses it.
 */
package com.dataeye.ydaccount.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while the login window waits.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Back presses can't close it, so it stays until destroy or dismiss is called.
        setCancelable(false);
    }

    public static LoadingDialog create(Context context, Handler handler) {
        return new LoadingDialog(context);
    }

    public void destroy() {
        dismiss();
    }
}
