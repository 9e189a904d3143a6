/*
 * Converts in both directions between Android Bitmaps or image files and Base64 text. Bitmaps are
 * first compressed to JPEG at quality 100, then encoded. The two bitmap encoders differ only in
 * the Base64 encoder they call. IOExceptions are printed and turned into a null or false result
 * instead of being thrown.
 */
package com.rennemex.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.rennemex.app.utils.base64.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * bitmap  转base64（使用BASE64Encoder）
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64Jdk(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG keeps no alpha channel, so transparent pixels do not survive this round
                // trip.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                byte[] bitmapBytes = baos.toByteArray();
                // The format of the text is set by BASE64Encoder, so it may differ from the output
                // of bitmapToBase64.
                result = new BASE64Encoder().encode(bitmapBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * bitmap  转base64
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts a newline every 76 output characters.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * base64 转换成图片
     * @param img base64图片编码
     * @return
     */
    public static Bitmap base64ToImage(String img) {
        // DEFAULT decoding accepts line breaks. Malformed Base64 throws IllegalArgumentException,
        // and bytes that are not an image make decodeByteArray return null.
        byte[] decode = Base64.decode(img, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }


    /***
     * 图片的本地路径转Base64格式的字符串
     * @param imgPath
     * @return
     */
    public static String imageToBase64(String imgPath) {
        String result = null;
        // A null or empty path returns null without opening any file.
        if (TextUtils.isEmpty(imgPath))
            return result;
        InputStream inputStream = null;
        byte[] data = null;
        try {
            inputStream = new FileInputStream(imgPath);
            // The array is sized from available() and filled with a single read, then the bytes
            // are encoded as they are, with no re-compression.
            data = new byte[inputStream.available()];
            inputStream.read(data);
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;

    }


    /**
     * base64数据保存到文件
     *
     * @param fileBuffer base64的字符串
     * @param filePath   文件路径
     * @return 文件存储是否正常
     */
    public static boolean base64ToFile(String fileBuffer, String filePath) {

        byte[] buffer = null;

        // Decoding errors throw IllegalArgumentException here, outside the try, so they are not
        // reported as false.
        buffer = Base64.decode(fileBuffer, Base64.NO_WRAP);

        for (int i = 0; i < buffer.length; ++i) {
            if (buffer[i] < 0) {
                buffer[i] += 256;
            }
        }

        OutputStream out = null;
        try {

            // Creates the file or truncates an existing one; a missing parent directory raises an
            // IOException and the method returns false.
            out = new FileOutputStream(filePath);

            out.write(buffer);

            out.flush();

            out.close();

            return true;

        } catch (IOException e) {

            e.printStackTrace();

            return false;

        } finally {
            try {
                if (out != null) {
                    // A second close after the one in the try block has no effect on a
                    // FileOutputStream.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
