/*
 * Handles files under a pms folder on external storage: recursive deletion, folder listings,
 * splitting file names and saving pictures as PNG. deleteFile and clear call each other to walk a
 * folder tree depth first, so every folder is emptied before its own delete. All paths are plain
 * strings built from the constants below; nothing is cached between calls.
 */
package com.rennemex.app.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件目录与文件操作。PMS_FILE_PATH、PMS_IMAGE_PATH以分隔符结尾（后接文件名），
 * PMS_FIRMWARE_PATH、PMS_FIRMWARE_BIN_PATH不带（后接File.separator或作new File(dir, name)的父目录）
 */
public class UtilFile {
    /**
     * Worked out once, when the class loads, from the external storage directory at that moment.
     */
    public static final String PMS_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/pms/";//菜谱
    public static final String PMS_IMAGE_PATH = PMS_FILE_PATH + "image/";//菜谱缩略图
    public static final String PMS_FIRMWARE_PATH = PMS_FILE_PATH + "firmware";//固件压缩包及解压目录
    public static final String PMS_FIRMWARE_BIN_PATH = PMS_FILE_PATH + "firmware_bin";//V2018固件

    /**
     * 删除文件或整个文件夹
     */
    public static void deleteFile(File file) {
        // File.delete fails on a folder that still has entries, so the contents go first.
        if (file.isDirectory()) {
            clear(file);
        }
        // The boolean result is ignored; a failed delete is not reported.
        file.delete();
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * 清空文件夹（文件夹本身保留）；是文件时删除该文件
     */
    public static void clear(File file) {
        // listFiles gives null for a plain file, a missing path or an unreadable folder; that path
        // is then deleted itself.
        File[] files = file.listFiles();
        if (files == null) {
            file.delete();
            return;
        }
        // Each entry goes back through deleteFile, which recurses into subfolders.
        for (File f : files) {
            deleteFile(f);
        }
    }

    /**
     * 文件夹（含子文件夹）下所有文件的完整路径，按路径排序
     */
    public static List<String> getAllFilePath(String path) {
        List<String> list = new ArrayList<>();
        // A missing path or a plain file lists as null and yields an empty list.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    list.addAll(getAllFilePath(f.getPath()));
                } else {
                    list.add(f.getPath());
                }
            }
        }
        // Plain string order, so "/pms/b10" comes before "/pms/b2".
        Collections.sort(list);
        return list;
    }

    /**
     * 文件夹下（不含子文件夹）的文件名
     */
    public static ArrayList<String> getFiles(String path) {
        ArrayList<String> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                // Subfolders are skipped, not descended.
                if (f.isFile()) {
                    list.add(f.getName());
                }
            }
        }
        return list;
    }

    /**
     * 最后一个"."之前的部分，没有"."时为整个名字
     */
    public static String getPrefix(String fileName) {
        // "cake.tar.gz" gives "cake.tar"; ".hidden" gives "".
        int index = fileName.lastIndexOf(".");
        return index < 0 ? fileName : fileName.substring(0, index);
    }

    /**
     * 最后一个"."之后的部分，没有"."时为""
     */
    public static String getSuffix(String fileName) {
        // "cake.tar.gz" gives "gz"; "name." gives "".
        int index = fileName.lastIndexOf(".");
        return index < 0 ? "" : fileName.substring(index + 1);
    }

    /**
     * 文件夹不存在或为空
     */
    public static boolean isNullFolder(String path) {
        // list() is also null for a plain file, so a file counts as a null folder.
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }

    /**
     * 保存为PMS_IMAGE_PATH下的 name.png
     */
    public void saveBitmap(Bitmap bitmap, String name) {
        File folder = new File(PMS_IMAGE_PATH);
        // Creates pms/ and image/ when missing; its false result for an existing folder does no
        // harm.
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"));
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
