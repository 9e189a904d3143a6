/*
 * Shows image file paths in a RecyclerView grid of square cells and loads each thumbnail with
 * Glide at the cell size. Tapping an image starts the CropImage screen from the hosting Activity,
 * with the aspect ratio fixed to cropWidth:cropHeight and that size as the requested output. The
 * crop result therefore reaches that Activity's onActivityResult. An optional listener receives
 * taps and long presses on the whole cell.
 */
package com.rennemex.app.hhd.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennemex.app.R;
import com.rennemex.app.utils.MyLogger;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;

/**    
 * 自定义的相册适配器<br/>
 *
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
	private MyLogger HHDLog = MyLogger.HHDLog();
	private static final String TAG = "AlbumAdapter";
	private int cropHeight;
	private int cropWidth;

	private Context mContext;
	/**
	 * Side of each square cell in pixels. For example, a screen 1080 pixels wide split into 3
	 * columns gives 360. The value is 0 until setImageSize is called.
	 */
	private int mImageSize;
	private List<String> mList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumAdapter(Context mContext, int cropWidth, int cropHeight) {
		this.mContext = mContext;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Falls back to the parent's context; gotoCrop still needs this context to be an Activity.
		if (mContext == null) {
			mContext = parent.getContext();
		}
		return new AlbumAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// The position is captured at bind time, and all click listeners below use this value.
		final int lPosition = holder.getLayoutPosition();
		if (mList != null && mList.size() > 0) {
			// Setting both dimensions keeps cells square, and override makes Glide decode at the
			// same 360×360-style size.
			holder.albumImage.getLayoutParams().width = mImageSize;
			holder.albumImage.getLayoutParams().height = mImageSize;

			String imagePath = mList.get(position);
			Glide.with(mContext)
					.load(imagePath)
					.placeholder(R.drawable.img_thumbnail)
					.override(mImageSize, mImageSize)
					.into(holder.albumImage);
		}
		holder.albumImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCrop(lPosition);
			}
		});

		// Cell listeners are attached only if a listener was set before this bind.
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(holder.itemView, lPosition);
				}

			});

			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					mOnItemClickListener.onItemLongClick(holder.itemView, lPosition);
					// Returns false, so the long press is reported as not consumed.
					return false;
				}
			});
		}
	}

	@Override
	public int getItemCount() {

		// Returns 0 until a list is set, so no cell, and therefore no tap reaching gotoCrop,
		// exists before that.
		return mList != null ? mList.size() : 0;
	}

	public void setImageSize(int imageSize) {
		mImageSize = imageSize;
		HHDLog.v("图片尺寸=" + imageSize);
	}

	public void setImageList(List<String> imageList) {
		// Keeps the caller's list object itself, so the caller must call notifyDataSetChanged
		// after changing it.
		mList = imageList;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView albumImage;

		public ViewHolder(View view) {
			super(view);
			albumImage = (ImageView) view.findViewById(R.id.albumImage);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * 启动裁剪
	 */
	private void gotoCrop(int position) {
		// Starting from the Activity routes the crop result to that Activity's onActivityResult.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			String imagePath = mList.get(position);

			Uri fileUri = Uri.fromFile(new File(imagePath));
			// For example, a 300×200 crop size locks the crop box to 3:2 and asks for 300×200
			// output.
			CropImage.activity(fileUri)
					.setGuidelines(CropImageView.Guidelines.ON)
					.setFixAspectRatio(true)
					.setAspectRatio(cropWidth, cropHeight)
					.setActivityTitle("裁剪")
					.setRequestedSize(cropWidth, cropHeight)
					.setCropMenuCropButtonIcon(R.drawable.ico_reg_select)
					.start(activity);
		} else {
			// Shown when the context is not an Activity, because the crop screen cannot be started
			// for a result without one.
			Toast.makeText(mContext, "发生未知错误", Toast.LENGTH_SHORT).show();
		}
	}
}
