/*
 * Shows a plain list dialog of the given strings; the listener receives the tapped item's index,
 * and the static builder is cleared once the dialog is shown.
 */
package com.rennemex.app.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ListDialog {

    private static AlertDialog.Builder listDia;

    public static void show(Context context, String[] mList, DialogInterface.OnClickListener onClickListener) {
        listDia = new AlertDialog.Builder(context);
        listDia.setItems(mList, onClickListener);
        listDia.create().show();
        listDia = null;
    }

}
