/*
 * Extracts zip archives into a directory and reports progress through an IZip listener.
 * unZipFileWithProgress checks the paths and the archive and rejects any entry that would land
 * outside the target. It then starts zip4j extraction on zip4j's own thread and submits a polling
 * task to the shared pool, which forwards the monitor's percentage. The deprecated upZipFile
 * extracts synchronously with java.util.zip and reports entry counts instead. Both use isInsideDir
 * and overwrite the static iZip field, so it holds the listener of the latest call.
 */
package com.rennemex.app.hhd.update.zip;

import com.rennemex.app.utils.MyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * Zip解压工具
 */


public class ZipUtils {
    /**
     * Copy buffer size for upZipFile, allocated anew for each file entry.
     */
    private static final int BUFF_SIZE = 1024*1024; //1M Byte
    private static IZip iZip;
    private static MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * Cached pool that creates threads as needed; each unZipFileWithProgress call submits one
     * polling task to it.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * 解压Zip文件，获取解压过程中的progress变化值
     *
     * @param zipPath       Zip文件绝对路径
     * @param unzipPath     解压缩路径
     * @param isDeleteZip   是否删除Zip压缩文件
     * @param iZip    回调接口，用于获取progress
     */
    public static void unZipFileWithProgress(String zipPath, String unzipPath, boolean isDeleteZip, final IZip iZip) throws ZipException {
        //检测zip文件路径是否正常
        if (zipPath == null || unzipPath == null) throw new ZipException("路径出错");
        File file = new File(zipPath);
        if (!file.exists()) throw new ZipException("路径出错");
        //读取ZIP文件
        final ZipFile zipFile = new ZipFile(file);
        zipFile.setFileNameCharset("GB2312"); // 用于解决中文文件名乱码问题
        if (!zipFile.isValidZipFile()) {   // 验证.zip文件是否合法，包括文件是否存在、是否为zip文件、是否被损坏等
            throw new ZipException("Zip文件损坏");
        }

        List fileHeaderList = zipFile.getFileHeaders();
        int count = fileHeaderList.size();//需要解压的文件个数
        HHDLog.v("需要解压的文件个数="+count);
        final int fileCount = count; //临时变量－需要解压的文件个数
        //解压zip路径检测
        File destDir = new File(unzipPath);
        // mkdir creates only the last path element, so the parent of unzipPath must already exist.
        if(!destDir.exists()){  // 目标路径不存在时自动创建目标路径
            destDir.mkdir();
        }
        // Every entry name is checked before anything is written, so a single name such as ../x
        // that resolves outside destDir aborts the whole extraction with nothing extracted; a null
        // name is rejected the same way.
        for (Object header : fileHeaderList) {
            String entryName = ((FileHeader) header).getFileName();
            if (entryName == null || !isInsideDir(destDir, new File(destDir, entryName))) {
                throw new ZipException("路径出错");
            }
        }
        //如果是加密文件
        if (zipFile.isEncrypted()) {
            zipFile.setPassword("解压密码");
        }

        //解压文件
        final boolean deleteZip = isDeleteZip;
        final IZip zipListener = iZip;
        ZipUtils.iZip = iZip;
        final ProgressMonitor progressMonitor = zipFile.getProgressMonitor();//获取进度监视器
        HHDLog.v("当前操作="+progressMonitor.getCurrentOperation()+"，当前状态="+progressMonitor.getState()+"，当前结果="+progressMonitor.getResult());
        zipFile.setRunInThread(true);//另起线程执行Zip解压操作
        // With setRunInThread set, this call returns while extraction continues in the background,
        // which is why progress must be polled.
        zipFile.extractAll(unzipPath);//解压ZIP文件到自定路径下

        // start gets the entry count, but progress below is a percentage out of 100, and finish
        // again gets the entry count.
        iZip.start(count);

        class unZipRun implements Runnable {
            private int precentDone = 0;
            @Override
            public void run() {
                // Polls without pausing for as long as the monitor reports an extract in progress.
                while (progressMonitor.getCurrentOperation()==ProgressMonitor.OPERATION_EXTRACT) {
                    try {
                        precentDone = progressMonitor.getPercentDone();
                        zipListener.progress(precentDone, 100);
                        HHDLog.w("进度时多少=" + precentDone +"，当前文件="+ progressMonitor.getFileName()+"，当前操作="+progressMonitor.getCurrentOperation()+"，当前状态="+progressMonitor.getState()+"，当前结果="+progressMonitor.getResult());
                        // An error result is thrown into the catch below, which only prints it, so
                        // finish is not called from this path.
                        if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
                            HHDLog.i("解压成功="+precentDone);
                            throw new ZipException("解压出错");
                        } else if (precentDone >= 100) {
                            zipListener.finish(fileCount);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (deleteZip) {
                        }
                    }
                }
                // A small archive may be unpacked before the first poll; zip4j then reports no operation and success.
                if (progressMonitor.getResult() == ProgressMonitor.RESULT_SUCCESS) zipListener.finish(fileCount);
            }
        };
        executorService.execute(new unZipRun());
    }

    /**
     * Synchronous path using java.util.zip; it stores the callback in the static field and reads
     * it from there.
     */
    @Deprecated
    public static void upZipFile(File zipFile, String folderPath,IZip zipCallback ) throws Exception {
        iZip = zipCallback;
        //目标目录
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        java.util.zip.ZipFile zf = new java.util.zip.ZipFile(zipFile);
        try {
        // size counts every entry, directories included, and progress advances by one per entry
        // before its data is written; for an archive of 3 files and 1 folder, progress runs from
        // 1/4 to 4/4.
        int zipFileSize = zf.size();
        int currentFileSize = 0;
        iZip.start(zipFileSize);
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
            ZipEntry entry = ((ZipEntry)entries.nextElement());
            // Checked per entry, so a bad name throws IOException after earlier entries have
            // already been written, and finish is skipped.
            if (!isInsideDir(desDir, new File(folderPath + File.separator + entry.getName()))) {
                throw new IOException("路径出错");
            }
            InputStream in = zf.getInputStream(entry);
            String str = folderPath + File.separator + entry.getName();
            HHDLog.w("不知名称="+str);
            currentFileSize++;
            iZip.progress(currentFileSize,zipFileSize);
            HHDLog.e("总数="+zipFileSize+"，当前="+currentFileSize);
                // Encoding to GBK and back leaves the path unchanged, except that characters GBK
                // cannot encode become ?.
                String unzipFileNames = new String(str.getBytes("GBK"), "GBK");//防止中文目录，乱码
                HHDLog.e("解压文件名="+unzipFileNames);
                File fileName = new File(unzipFileNames);
                // Directory entries only create the folder and close their stream, yet they still
                // count toward progress.
                if (entry.isDirectory()) {
                    fileName.mkdirs();
                    in.close();
                    continue;
                }
                // Missing parent folders are created first; getParentFile is not null because the
                // path always begins with folderPath and a separator.
                if (!fileName.exists()){
                    //判断父文件夹是否存在
                    File fileParentDir = fileName.getParentFile();
                    if(!fileParentDir.exists()){
                        fileParentDir.mkdirs();
                    }
                    fileName.createNewFile();
                }
                // FileOutputStream truncates an existing file, so any earlier content at that path
                // is replaced.
                OutputStream out = new FileOutputStream(fileName);
                try {
                    byte[] buffer = new byte[BUFF_SIZE];
                    int realLength;
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                } finally {
                    // The nested finally closes out even if closing in throws.
                    try {
                        in.close();
                    } finally {
                        out.close();
                    }
                }
        }
        // Reached only when every entry succeeds.
        iZip.finish(zipFileSize);
        } finally {
            // The archive is closed on success and on any exception.
            zf.close();
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. Appending the separator stops
     * a sibling such as /data/app2 from matching the base /data/app, and the directory itself
     * counts as inside. An IOException returns false, so callers reject the entry.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
