package com.rennemex.app.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The list dialog for choosing where a picture comes from (e.g. camera or album).
 */
public class UploadImagDialog {

    /**
     * A titled list of items; listener gets the index of the one tapped. The caller shows it.
     */
    public static AlertDialog.Builder getListDialogBuilder(Activity activity, String[] items, String title,
                                                           DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener);
    }
}
