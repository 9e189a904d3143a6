package com.rennemex.app.http;

import android.os.Environment;

import com.rennemex.app.config.Constant;
import com.rennemex.app.utils.MyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a file of the server to the phone. A relative folder lies under the external storage
 * (e.g. "pms/"), an absolute one is taken as it is. The listener is called on the downloading
 * thread.
 */
public class HttpDownloader {

    public interface IDownloadListener {
        void onStart(int cursize, int allSize);

        void onLoading(int cursize, int allSize);

        /** code: 0 downloaded, 1 the file was there already. */
        void onComplete(int code);

        void onError(int code);
    }

    private static MyLogger hhdLog = MyLogger.HHDLog();

    private IDownloadListener listener;

    public HttpDownloader(IDownloadListener listener) {
        this.listener = listener;
    }

    /** Downloads in a new thread. */
    public static void downloadFile2Sd(final String url, final String dir, final String fileName,
            IDownloadListener listener) {
        final HttpDownloader downloader = new HttpDownloader(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloader.downFile(url, dir, fileName);
            }
        }).start();
    }

    /**
     * Downloads url to dir/fileName in the calling thread.
     *
     * @return 0 downloaded, 1 the file was there already (nothing is downloaded), -1 failed
     */
    public int downFile(String url, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.isAbsolute()) {
            folder = new File(Environment.getExternalStorageDirectory(), dir);
        }
        File file = new File(folder, fileName);
        if (file.exists()) {
            listener.onComplete(1);
            return 1;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(RequestHelper.mapHost(url)).openConnection();
            connection.setConnectTimeout(Constant.HTTP_TIME_OUT);
            connection.setReadTimeout(Constant.HTTP_TIME_OUT);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            int allSize = connection.getContentLength();
            folder.mkdirs();
            listener.onStart(0, allSize);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int cursize = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    cursize += n;
                    listener.onLoading(cursize, allSize);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            hhdLog.e("下载失败 " + url + "=" + e);
            file.delete();
            listener.onError(-1);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        listener.onComplete(0);
        return 0;
    }
}
