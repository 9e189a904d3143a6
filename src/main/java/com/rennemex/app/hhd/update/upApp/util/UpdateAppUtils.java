/*
 * Built with from(activity) and the chained setters, then update() shows the offer; the setters
 * only fill fields that the dialog and download read later, so they must all come before update().
 * The download runs on HttpDownloader's own thread, and every listener callback posts back with
 * runOnUiThread before it touches the progress dialog or starts the installer. For a forced update
 * neither dialog can be put off, and a failed download shows the offer again, so the user can only
 * retry.
 */
package com.rennemex.app.hhd.update.upApp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.rennemex.app.config.Constant;
import com.rennemex.app.hhd.update.upApp.ConstantText;
import com.rennemex.app.http.HttpDownloader;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.CommonProgressDialog;

import java.io.File;

/**
 * Offers a newer version of the app: a dialog with the version and what is new; on "update" the
 * apk is downloaded (progress shown) and handed to the system installer. A forced update can't be
 * put off.
 */
public class UpdateAppUtils {
    private Activity activity;
    private String apkPath;
    /**
     * Used only to name the cached apk, e.g. 12 gives app_12.apk.
     */
    private int serverVersionCode;
    private String serverVersionName;
    /**
     * When true the offer can't be cancelled, has no "later" button, and a failed download brings
     * it back.
     */
    private boolean isForce;
    private String updateInfo;

    /**
     * Private: instances come only from from(activity).
     */
    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    /** Full URL of the apk. */
    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName;
        return this;
    }

    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    /**
     * Call after the setters; a null updateInfo falls back to a default question.
     */
    public void update() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + serverVersionName)
                .setMessage(updateInfo == null ? "是否更新到新版本？" : updateInfo)
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        // Only an optional update gets the button that puts it off.
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download() {
        final CommonProgressDialog dialog = new CommonProgressDialog(activity, null);
        dialog.setMessage(ConstantText.DOWNLOADING + ConstantText.MELIFE);
        dialog.setCancelable(false);
        dialog.show();
        dialog.customCancel(false);
        // The version is in the name, so an apk already downloaded for it is installed again as is.
        final File apk = new File(activity.getExternalCacheDir(), "app_" + serverVersionCode + ".apk");
        // The cache folder is absolute, so HttpDownloader uses it as is; when the file is already
        // there it calls onComplete(1) at once and onStart and onLoading never come.
        HttpDownloader.downloadFile2Sd(apkPath, apk.getParent(), apk.getName(), new HttpDownloader.IDownloadListener() {
            @Override
            public void onStart(int cursize, final int allSize) {
                // The listener runs on the download thread, so dialog changes are posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setMax(allSize);
                    }
                });
            }

            @Override
            public void onLoading(final int cursize, int allSize) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // cursize is the running total of bytes written so far, not the size of
                        // the last chunk.
                        dialog.setProgress(cursize);
                    }
                });
            }

            @Override
            public void onComplete(int code) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonProgressDialog.closeUploadDialog(dialog);
                        // Also reached with code 1 for an apk already cached, which is installed
                        // without a new download.
                        install(apk);
                    }
                });
            }

            @Override
            public void onError(int code) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonProgressDialog.closeUploadDialog(dialog);
                        UtilApp.showToast(ConstantText.DOWNLOAD_ERROR);
                        // A forced update reopens the offer so the user can retry; an optional one
                        // ends with the toast.
                        if (isForce) {
                            update();
                        }
                    }
                });
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the provider declared in the manifest, and the external
            // cache folder must be among its paths, or this call throws.
            uri = FileProvider.getUriForFile(activity, Constant.MELIFE_APP_FILEPROVIDER, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
