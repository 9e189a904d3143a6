/*
 * Shows only an indeterminate spinner in a plain dialog.
 */
package com.rennemex.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a request runs.
 */
public class NetLoadingDialog extends Dialog {

    public NetLoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back and outside taps do not close it; the caller must dismiss it.
        setCancelable(false);
    }
}
