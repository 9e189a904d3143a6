/*
 * Keeps one shared NetLoadingDialog in a static field: showLoadDialog creates it on first use and
 * shows it, while dissmisLoadingdialog and destroyView dismiss it if it is showing and clear the
 * field, so the next show builds a new one. setable and cancelAble change whether it can be
 * cancelled, but only while it is visible.
 */
package com.rennemex.app.view.dialog;

import android.content.Context;

import com.rennemex.app.base.Basic;

public class ProgressDialog extends Basic {

    private static Context mContext;
    private static NetLoadingDialog mDialog;

    public static void setActivity(Context activity){
        mContext = activity;

    }

    public static void showLoadDialog() {
        if (mDialog == null) {
            mDialog = new NetLoadingDialog(getActivity());
        }
        mDialog.show();
    }

    public static void dissmisLoadingdialog() {
        if (mDialog != null&&mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    public static void destroyView() {
        if (mDialog != null&&mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
    public static void setable() {
        if (mDialog != null&&mDialog.isShowing()) {
            mDialog.setCancelable(true);
        }
    }
    public static void cancelAble() {
        if (mDialog != null&&mDialog.isShowing()) {
            mDialog.setCancelable(false);
        }
    }

}
