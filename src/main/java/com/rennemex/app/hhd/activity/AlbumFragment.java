/*
 * Fills a three-column grid with every image from the device's media store, newest first.
 * onActivityCreated works out the cell size from the screen width, creates the adapter with the
 * crop size set earlier by setCropSize, and starts loading. A background thread queries the file
 * paths, keeps only files larger than 5 KB, and appends them to imageList. loadComplete then runs
 * on the UI thread: with no images it hides the grid and shows a toast; otherwise it hands the
 * same list to the adapter and attaches it.
 */
package com.rennemex.app.hhd.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.utils.MyLogger;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**    
 * 相册选择Fragment<br/>
 *
 */
@ContentView(R.layout.fragment_album)
public class AlbumFragment extends BusinessBaseFragment {

	@ViewInject(R.id.albumGridView)
	RecyclerView albumGridView;


	private AlbumActivity activity;
	private AlbumAdapter adapter;
	private ArrayList<String> imageList = new ArrayList<>();
	/**
	 * Used both as the grid's span count and as the divisor for the cell width.
	 */
	private int columnCount = 3;

	/*查询的列*/
	private String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA};
	/*查询条件（SQL）*/
	private String selection = null;
	/*对应于查询条件的值*/
	private String[] selectionArgs = null;

	private int cropWidth;
	private int cropHeight;
	private int imageSize;
	private MyLogger hhdLog = MyLogger.HHDLog();


	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		// Assigned from the view here so it is set before onActivityCreated uses it.
		albumGridView = (RecyclerView) view.findViewById(R.id.albumGridView);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = (AlbumActivity) getActivity();
		// Must follow the activity assignment, because getImageSize reads activity.
		getImageSize();
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(),columnCount);
		albumGridView.setLayoutManager(layoutManager);
		// An existing adapter is reused, and it keeps the crop size it was built with. setCropSize
		// therefore has to be called before the first onActivityCreated.
		if (adapter == null) {
			adapter = new AlbumAdapter(getContext(), cropWidth, cropHeight);
		}
		adapter.setImageSize(imageSize);
		loadImages();
	}

	/**
	 * 获取图片宽度
	 */
	public int getImageSize() {
		WindowManager windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// 创建了一张白纸
		DisplayMetrics outMetrics = new DisplayMetrics();
		// 获取默认显示屏
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			display.getMetrics(outMetrics);
			// Integer division, for example 1080 / 3 = 360; any remainder pixels are dropped.
			imageSize = outMetrics.widthPixels / columnCount;
		}
		// If there is no display, imageSize keeps its previous value, which is 0 at first.
		return imageSize;
	}

	/**
	 * 设置裁剪尺寸
	 * @param cropWidth
	 * @param cropHeight
	 */
	public void setCropSize(int cropWidth, int cropHeight) {
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
	}

	/**
	 * 加载相册中所有图片
	 */
	private void loadImages() {
		// Clearing on the UI thread before the thread starts keeps a reload from stacking on top
		// of earlier results.
		imageList.clear();
		new Thread(new ImageLoaderRunnable()).start();
	}

	/**
	 * 获得所有图片
	 */
	class ImageLoaderRunnable implements Runnable {

		@Override
		public void run() {
			Cursor cursor = null;
			try {
				if (activity != null) {
					ContentResolver contentResolver = activity.getContentResolver();
					if (contentResolver != null) {
						cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED);
						// Rows are sorted by DATE_ADDED ascending, so walking backwards from the
						// last row puts the newest image first.
						if (cursor.moveToLast()) {
							do {
								String path = cursor
										.getString(cursor
												.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
								File imgFile = new File(path);

								// The threshold is 5 × 1024 = 5120 bytes. Smaller files are
								// skipped, and so are missing files, whose length is 0.
								if (imgFile.length() > 5 * 1024) {
									// Appended to here; loadImages clears the list before each
									// load run on this instance.
									imageList.add(path);
								}

							} while (cursor.moveToPrevious());
						}
					}
				}
			} catch (Exception e) {
				// Any exception, including one from a null cursor, is only logged. The finally
				// block still closes the cursor and reports whatever was collected.
				hhdLog.e("加载相册异常=" + e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				loadComplete();
			}
		}

		/**
		 * 加载完成后调用
		 */
		private void loadComplete() {
			if (activity != null) {
				// Views and the adapter are touched only on the UI thread, after the background
				// loop has finished writing imageList.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 判断集合中是否包含图片（空值判断）
						if (imageList.isEmpty()) {
							albumGridView.setVisibility(View.GONE);
							Toast.makeText(activity, "您的相册空空如也", Toast.LENGTH_SHORT)
									.show();
						} else if (adapter != null) {
							// 设置图片数据
							adapter.setImageList(imageList);
							// 为RecyclerView绑定Adapter，并显示图片资源
							albumGridView.setAdapter(adapter);
							// Makes the grid visible again in case an earlier load had hidden it.
							albumGridView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}
}
