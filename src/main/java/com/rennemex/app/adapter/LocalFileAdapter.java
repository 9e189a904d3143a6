/*
 * Lists local files by name, each with a PNG thumbnail looked up under the same base name in the
 * image directory UtilFile.PMS_IMAGE_PATH. A tap opens the file's path through NavigationHelper. A
 * long press offers two actions: delete, which removes the file and its thumbnail after
 * confirmation, and pin, which stores the file name under the "top" preference. Both actions call
 * MyFileInterface.onUpdate so the owner can reload, since the adapter never changes valueList
 * itself.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennemex.app.R;
import com.rennemex.app.bean.LocalFileBean;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.UtilFile;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.ListDialog;

import java.io.File;
import java.util.List;

public class LocalFileAdapter extends BaseAdapter {
    /**
     * Used here to read PMS_IMAGE_PATH, the directory prefix for thumbnails.
     */
    UtilFile fileUtil = new UtilFile();
    private List<LocalFileBean> valueList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Optional; when null, delete and pin still change files or preferences but nobody is told to
     * refresh the list.
     */
    private MyFileInterface myFileInterface;

    public LocalFileAdapter(List<LocalFileBean> valueList, Context context, MyFileInterface myFileInterface) {
        this.valueList = valueList;
        this.context = context;
        this.myFileInterface = myFileInterface;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<LocalFileBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<LocalFileBean> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public LocalFileBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_file, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LocalFileBean item = valueList.get(position);

        viewHolder.fileName.setText(item.getName());
        // Drops the last four characters of the name and adds ".png", so "menu.abc" looks up
        // "menu.png"; names shorter than four characters throw here. If that file is missing or
        // fails to load, Glide shows img_thumbnail.
        String s = fileUtil.PMS_IMAGE_PATH + item.getName().substring(0, item.getName().length() - 4) + ".png";
        File pngfile = new File(s);
        Glide.with(context)
                .load(pngfile)
                .error(R.drawable.img_thumbnail)
                .into(viewHolder.image);
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] mList = {"删除", "置顶"};
                ListDialog.show(context, mList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into mList: 0 asks for confirmation before deleting,
                        // while 1 pins at once.
                        switch (which) {
                            case 0:
                                CommonDialog.show(context, "确认删除本条菜谱", "确定", "取消", new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        // The base name here is cut at the last dot rather than
                                        // four characters from the end, so it matches the
                                        // thumbnail name built in getView only for three-character
                                        // extensions; a name with no dot throws when deletion is
                                        // confirmed.
                                        doDelete(item.getPath(), item.getName().substring(0, item.getName().lastIndexOf(".")));
                                    }
                                });
                                break;
                            case 1:
                                // Saves the name under the "top" key, then asks the owner to
                                // refresh.
                                PreferencesHelper.save("top", item.getName());
                                if (myFileInterface != null) {
                                    myFileInterface.onUpdate();
                                }
                                break;
                            default:
                                break;
                        }

                    }
                });
                return true;
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().startOpenFile_Activity(item.getPath());
            }
        });
        return convertView;
    }

    /**
     * Deletes the file at path, notifies the owner, then deletes name plus ".png" from the image
     * directory if that file exists; the owner is notified before the thumbnail is removed.
     */
    private void doDelete(String path, String name) {
        File file = new File(path);
        UtilFile.deleteFile(file);
        if (myFileInterface != null) {
            myFileInterface.onUpdate();
        }
        String s = fileUtil.PMS_IMAGE_PATH + name + ".png";
        File imgfile = new File(s);
        if (imgfile.exists()) {
            imgfile.delete();
        }
    }

    private void getImage(LocalFileBean item, ImageView view) {
        String s = fileUtil.PMS_IMAGE_PATH + item.getName().substring(0, item.getName().length() - 4) + ".png";
        File pngfile = new File(s);
    }



    class ViewHolder {
        private TextView fileName;
        private ImageView image;
    }


    /**
     * Implemented by the list's owner; onUpdate is called after a confirmed delete or a pin so the
     * owner can rebuild valueList and refresh.
     */
    public interface MyFileInterface {
        void onUpdate();
    }
}
