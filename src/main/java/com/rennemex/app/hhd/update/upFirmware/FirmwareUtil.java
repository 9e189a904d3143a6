/*
 * Runs the device firmware update: it checks for a local firmware table, asks the device for one
 * over the socket if it is missing, and otherwise asks the server through UpFirmware for a newer
 * version. A newer version is downloaded as a zip, and a handler is told its name. After
 * unzipping, the user confirms, and the files go to the device. Socket work runs on a shared
 * thread pool, and each task closes and reopens the socket first. The static firmwareVersion links
 * the version check, the download name and deleteFiles, and a saved cancel time holds off
 * re-checks for a day.
 */
package com.rennemex.app.hhd.update.upFirmware;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rennemex.app.R;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.update.zip.IZip;
import com.rennemex.app.hhd.update.zip.ZipUtils;
import com.rennemex.app.http.HttpDownloader;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilDate;
import com.rennemex.app.utils.UtilFile;
import com.rennemex.app.view.dialog.CommonDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;

public class FirmwareUtil {
	private static MyLogger HHDLog = MyLogger.HHDLog();
	/**
	 * Cached pool shared by every socket task, so callers return before anything is sent.
	 */
	private static ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Written in checkFirmware's success callback and read when naming the downloaded file and by
	 * deleteFiles in gotoUpFirmware.
	 */
	private static int firmwareVersion;

	/**
	 * 获取最新的固件版本
	 * 
	 * @param firmwarePath
	 *            固件目录文件
	 * @param deviceName
	 *            家电名称
	 * @return
	 */
	public static String getVersion(String firmwarePath, String deviceName) {
		if (firmwarePath == null || "".equals(firmwarePath) || deviceName == null || "".equals(deviceName)) {
			return null;
		}
		// Returns the suffix of the first listed file whose prefix equals deviceName, or null when
		// none match or either argument is null or empty.
		ArrayList<String> list = UtilFile.getFiles(firmwarePath);
		for (int i = 0; i < list.size(); i++) {
			String fileName = list.get(i);
			String prefix = UtilFile.getPrefix(fileName);
			String suffix = UtilFile.getSuffix(fileName);
			if (deviceName.equals(prefix)){
				return suffix;
			}
		}
		return null;
	}

	/**
	 * Removes four things: the table file at mlyPath+deviceName+suffix, the extracted folder
	 * Path/deviceName, the archive Path/deviceName.version and the preference keyed by deviceName,
	 * which holds the cancel time. mlyPath is joined without a separator, so it must end with one.
	 * Each step is skipped when its inputs are null.
	 */
	public static void deleteFiles(String deviceName, String mlyPath,
                                   String Path, int firmwareVersion) {
		HHDLog.v("3、6_删除.myl表、文件夹、.zip、SP标记！");
		// 删除固件表文件
		if (mlyPath != null && deviceName != null
				&& ConfigDevice.DEVICE_FIRMWARE_SUFFIX != null) {
			UtilFile.deleteFile(mlyPath + deviceName
					+ ConfigDevice.DEVICE_FIRMWARE_SUFFIX);
		}
		if (Path != null && deviceName != null) {
			UtilFile.deleteFile(Path + File.separator + deviceName);
			HHDLog.i("固件升级 解压后文件夹=" + Path + File.separator + deviceName);
		}
		if (Path != null && deviceName != null) {
			UtilFile.deleteFile(Path + File.separator + deviceName + "."
					+ firmwareVersion);
			HHDLog.e("删除固件压缩包=" + Path + File.separator + deviceName
					+ "." + firmwareVersion);
		}
		if (deviceName != null) {
			PreferencesHelper.remove(deviceName);
		}
	}

	public static void downloadFirmwareTable(final SocketTool socketTool, final String fileName) {
		class GetFirmwareTableThread implements Runnable {
			public void run() {
				socketTool.closeSocket();
				socketTool.initClientSocket();
				try {
					// Stores the requested name in shared app state before the request goes out.
					AppEnter.saveFileName = fileName;
					byte[] tmp = null;
					try {
						tmp = fileName.getBytes("GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Payload is one zero byte followed by the GB2312 bytes of the name; a 3-byte
					// name gives the 4-byte array [0, b0, b1, b2].
					byte[] bs = new byte[tmp.length + 1]; // 首字节为0，其后为文件名
					for (int i = 0; i < tmp.length + 1; i++) {
						if (i == 0)
							bs[i] = 0x00;
						else
							bs[i] = tmp[i - 1];
					}

					// Sent with the F400_FILE_LENGTH command code.
					socketTool.PMS_Send(ConfigDevice.F400_FILE_LENGTH, bs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		executorService.execute(new GetFirmwareTableThread());
	}

	/**
	 * Extracts baseDir/fileName into unzipPath. The progress callbacks are empty; only finish
	 * acts.
	 */
	public static void unZip(final Context context, String baseDir, final String fileName, final String unzipPath) {
		HHDLog.v("2、3、5、6_开始解压固件="+baseDir+File.separator+fileName);
		try {
			ZipUtils.unZipFileWithProgress(baseDir + File.separator + fileName,
					unzipPath, false, new IZip() {
						@Override
						public void start(int total) {}

						@Override
						public void progress(int size, int total) {}

						@Override
						public void finish(int size) {
							HHDLog.v(size+ "，2、3、5、6_解压完成，开始删除");
							// The dialog is posted to the main looper because finish is not
							// assumed to run on the UI thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
							CommonDialog.show(context,context.getResources().getString(R.string.update_firmware),context.getResources().getString(R.string.sure),context.getResources().getString(R.string.cancel),new CommonDialog.DialogListener() {
								@Override
								public void onPositive() {
									HHDLog.v("3、6_不停24h||文件夹不空");
									// context must be a MainActivity, otherwise this cast throws
									// ClassCastException.
									MainActivity mainActivity = (MainActivity) context;
									mainActivity.uploadFirmware(UtilFile.getAllFilePath(unzipPath));
								}

								@Override
								public void onNegative() {
									// Saves the current time under the DEVICE_NAME key.
									// gotoUpFirmware subtracts it from now and waits until more
									// than one day has passed.
									PreferencesHelper.save(ConfigDevice.DEVICE_NAME, UtilDate.getCurrentTimeMillis());
									HHDLog.v("ConfigDevice.DEVICE_NAME_取消的时间="+UtilDate.getCurrentTimeMillis());
								}
							});
								}
							});
						}
					});
		} catch (ZipException e) {
			e.printStackTrace();
			// A failed extraction is only logged, and no dialog appears.
			HHDLog.e("固件升级 解压出错" + e);
		}
	}
	public static void uploadFileToDevice(final SocketTool socketTool, final String uploadFilePath) throws Exception {
		HHDLog.v("3、6_传文件");
		class UploadFileToDeviceThread implements Runnable {
			public void run() {
				socketTool.closeSocket();
				socketTool.initClientSocket();
				try {
					socketTool.doSendFile(uploadFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		executorService.execute(new UploadFileToDeviceThread());

	}

	/**
	 * 检查固件版本，并下载最新固件版本
	 * @param context
	 * @param handler
	 * @return 固件版本号
	 * @throws FileNotFoundException
	 * @throws JSONException
     */
	public static int checkFirmware(Context context,final Handler handler) throws FileNotFoundException, JSONException {

		// Returns the static field as it stands when this call returns. The field is updated
		// inside success whenever that callback runs.
		UpFirmware.checkFirmwareVersion(context,ConfigDevice.DEVICE_NAME,ConfigDevice.HARDWARE_MODEL,ConfigDevice.SOFTWARE_MODEL,ConfigDevice.FIRMWARE_VERSION, new UpFirmware.ICheckFirmware() {
			@Override
			public void success(int versionCode, String url) {
				firmwareVersion = versionCode;
				// A null url skips the download entirely.
				if (url!=null) {
					// Saved under PMS_FIRMWARE_PATH as DEVICE_NAME.versionCode, so version 12
					// becomes "<name>.12". deleteFiles later removes this same name.
					HttpDownloader.downloadFile2Sd(UrlApi.projectUrl + url, UtilFile.PMS_FIRMWARE_PATH,
							ConfigDevice.DEVICE_NAME + "." + versionCode, new HttpDownloader.IDownloadListener() {
								@Override
								public void onLoading(int cursize, int allSize) {
								}

								@Override
								public void onError(int erroCode) {
									HHDLog.v("下载-出错" + erroCode);
								}

								@Override
								public void onStart(int cursize, int allSize) {
									HHDLog.v("开始下载-");
								}

								@Override
								public void onComplete(int erroCode) {
									HHDLog.v("2、3、5、6_下载-.zip成功");
									// The handler receives what=1 with the downloaded file name as
									// obj.
									Message message = Message.obtain();
									message.what = 1;
									message.obj = ConfigDevice.DEVICE_NAME + "." + firmwareVersion;

									HHDLog.e("发送__需要解压的文件名称=" + ConfigDevice.DEVICE_NAME + "." + firmwareVersion);
									handler.sendMessage(message);
								}
							});

				}
			}

			// Server failures and "not newer" results are ignored here.
			@Override
			public void fail(String error, int erroCode) {
			}
		});
		return firmwareVersion;
	}

	/**
	 * 按照流程检查固件版本
	 * @param context
	 * @param socketTool
	 * @param handler
     * @return 固件版本
	 * @throws FileNotFoundException
	 * @throws JSONException
     */
	public static int checkUpFirmware(Context context, SocketTool socketTool, final Handler handler) throws FileNotFoundException, JSONException {
		// Stays -1 when the table is missing, because only the device request is made.
		int firmwareVersion = -1;
		File file = new File(UtilFile.PMS_FILE_PATH + ConfigDevice.DEVICE_NAME
				+ ConfigDevice.DEVICE_FIRMWARE_SUFFIX);
		if (file.exists()) {
			HHDLog.v("1、2、3、是否有升级表？是");
			HHDLog.v("1、2、3、不传升级表");
			firmwareVersion = checkFirmware(context, handler);
		}else {
			HHDLog.v("4、5、6、是否有升级表？否");
			// 没有固件表，就去取固件表
			downloadFirmwareTable(socketTool,ConfigDevice.DEVICE_NAME + ConfigDevice.DEVICE_FIRMWARE_SUFFIX);
		}
		return  firmwareVersion;
	}

	private void gotoUpFirmware(Context mContext, SocketTool socketTool, Handler handler) throws FileNotFoundException, JSONException {
		// With no saved cancel time the default 0 makes the difference equal the current time,
		// which exceeds a day, so the check proceeds.
		long cancelTime = UtilDate.getCurrentTimeMillis() - PreferencesHelper.find(ConfigDevice.DEVICE_NAME, 0L);  // 没有保存过取消时间时，初始值为0
		if (cancelTime > UtilDate.getOneDayTimeMillis()) {      //上次取消后是否超过一天
			File PmsFirmwareFile = new File(UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME);
			if (PmsFirmwareFile.exists()) {
				// An existing but empty folder means a broken earlier run, so every artifact is
				// deleted and the flow starts over on a later call.
				if (UtilFile.isNullFolder(UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME)) {
					deleteFiles(ConfigDevice.DEVICE_NAME,
							UtilFile.PMS_FILE_PATH,
							UtilFile.PMS_FIRMWARE_PATH, firmwareVersion);
				} else {
					List<String> filePathList = UtilFile.getAllFilePath(UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME);
					uploadFirmware(socketTool, filePathList, new IUploadFirmware() {
						@Override
						public void begin(int position, int count) {

						}

						@Override
						public void error() {

						}
					});
				}
			} else {
				// No extracted folder yet, so check the table and the server version, then
				// download.
				firmwareVersion =checkUpFirmware(mContext, socketTool, handler);//下载固件，解压固件
				HHDLog.e("文件夹不存在（取消时间差）="+(cancelTime - UtilDate.getOneDayTimeMillis()));
			}
		} else {
			HHDLog.e("取消不大于一天");
		}
	}

	/**
	 * 下载完固件 开始升级 传文件
	 * @param socketTool
	 * @param filePathList
	 * @param uploadFirmware
     */
	public static void uploadFirmware(final SocketTool socketTool, List<String> filePathList, IUploadFirmware uploadFirmware) {
		 // Calls error() on an empty or null list, a null socket or any exception. Otherwise it
		 // reports begin(0, count) and sends only the F806 command; the files themselves are not
		 // sent here.
		 try {
			if (filePathList == null || filePathList.size() == 0) {
				uploadFirmware.error();
			} else {
				int position = 0;
				if (socketTool == null) {
					HHDLog.e("socketTool为空");
					uploadFirmware.error();
				} else {
					uploadFirmware.begin(position, filePathList.size());
					socketTool.PMS_Send(ConfigDevice.F806);
				}

			}
		} catch (Exception e) {
			uploadFirmware.error();
		}
	}

	public interface IUploadFirmware {
		void begin(int position, int count);
		void error();
	}
}
