package com.rennemex.app.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.rennemex.app.R;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;

/**
 * The upload/download progress dialog: SecondaryProgressDialog showing the percentage (its style
 * PERCENT), with listener on its cancel button. That style draws what the bar holds, so each
 * progress value is also put on the bar.
 */
public class CommonProgressDialog extends SecondaryProgressDialog {
    private ProgressBar progressBar;

    public CommonProgressDialog(Context context, View.OnClickListener listener) {
        super(context, listener, PERCENT);
    }

    /* 关闭dialog */
    public static void closeUploadDialog(CommonProgressDialog dialog) {
        closeProgressDialog(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
        super.setProgress(value);
    }
}
