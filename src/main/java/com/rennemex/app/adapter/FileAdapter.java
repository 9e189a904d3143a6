/*
 * Shows saved recipe entries as rows with a name and a thumbnail, and turns user actions into
 * server requests through RequestUtils. A tap loads the recipe details and opens the detail
 * screen. A long press offers deleting the saved entry after a confirmation, or pinning it to the
 * top. A successful delete or pin calls MyFileInterface.onUpdate so the owner can reload, while a
 * failure only shows the returned message.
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

import com.rennemex.app.R;
import com.rennemex.app.bean.FileBean;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.bean.ReviewMenu;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.ListDialog;

import java.util.List;

import org.json.JSONException;

public class FileAdapter extends BaseAdapter {

    private MyLogger hhdLog = MyLogger.HHDLog();

    private Context context;
    private LayoutInflater layoutInflater;
    private List<FileBean> valueList;
    /**
     * May be null. Both success paths check it before calling onUpdate.
     */
    private FileAdapter.MyFileInterface myFileInterface;

    public FileAdapter(List<FileBean> valueList, Context context, FileAdapter.MyFileInterface myFileInterface) {
        this.valueList = valueList;
        this.context = context;
        this.myFileInterface = myFileInterface;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public List<FileBean> getValueList() {
        return valueList;
    }

    /**
     * Only replaces the reference. The list view shows the new data after notifyDataSetChanged is
     * called.
     */
    public void setValueList(List<FileBean> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public FileBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        FileAdapter.ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_file, parent, false);
            holder = new FileAdapter.ViewHolder();

            holder.fileName = (TextView) view.findViewById(R.id.file_name);
            holder.image = (ImageView) view.findViewById(R.id.image);

            view.setTag(holder);
        } else {
            holder = (FileAdapter.ViewHolder) view.getTag();
        }

        // Captured by the long-press dialog, so the delete and pin requests act on the entry bound
        // here.
        final FileBean item = valueList.get(position);

        holder.fileName.setText(item.getName());

        // When UtilCheck.isAvailable rejects the logo path, the placeholder is set. It also
        // replaces any image left from the row this view showed before.
        if (UtilCheck.isAvailable(item.getLogoPath())) {
            ImageHelper.getInstance().display(holder.image, item.getLogoPath());
        } else {
            holder.image.setImageResource(R.drawable.img_thumbnail);
        }
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Index 0 is delete and index 1 is pin, and the switch below relies on that order.
                String[] mList = {"删除", "置顶"};
                ListDialog.show(context, mList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Deleting asks for confirmation first and sends the entry's
                                // userCollectionId, whereas pinning and the detail lookup send its
                                // id.
                                CommonDialog.show(context, "确认删除本条菜谱", "确定", "取消", new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        doDelete(item.getUserCollectionId());
                                    }
                                });
                                break;
                            case 1:
                                // The uid is read from preferences, with 0 as the default when
                                // none is stored.
                                RequestUtils.setTop(context, item.getId(), PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
                                    @Override
                                    public void success(String result) {
                                        UtilApp.showToast("置顶成功");
                                        if (myFileInterface != null) {
                                            myFileInterface.onUpdate();
                                        }
                                    }

                                    @Override
                                    public void failure(String errorMsg, int code) {
                                        UtilApp.showToast(errorMsg);
                                    }
                                });
                                break;
                        }
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the long-press actions, this reads valueList at tap time, so after
                // setValueList it uses whatever entry now sits at this position.
                hhdLog.v(UrlApi.serverIp + "，菜谱详情=" + valueList.get(position).getName());
                RequestUtils.queryMenuBookDetail_(context, valueList.get(position).getId(), PreferencesHelper.find("uid", 0), new HttpCallBack<ReviewMenu>() {
                    @Override
                    public void success(ReviewMenu result) throws JSONException {
                        // A null result shows an error toast and logs the problem instead of
                        // opening the detail screen. Otherwise the logged comment count falls back
                        // to a marker when the comment list is null.
                        if (result == null) {
                            UtilApp.showToast("菜谱出错");
                            hhdLog.i("菜谱数据为空");
                        } else {
                            NavigationHelper.getInstance().startMenuDetailIdActivity(result.getMenuBook());
                            hhdLog.v("预览菜谱=" + result.getMenuBook().getName() + "，评论个数="
                                    + (result.getMenuBook().getMenuBookComments() == null ? "空哦" : result.getMenuBook().getMenuBookComments().size()));
                        }
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        hhdLog.e("菜谱详情出错=" + code + " " + errorMsg);
                        UtilApp.showToast("菜谱出错");
                    }
                });
            }
        });
        return view;
    }

    /**
     * id is the userCollectionId from the confirmation dialog. On success a toast is shown and the
     * owner is asked to refresh.
     */
    private void doDelete(int id) {
        RequestUtils.deleteFav(context, id, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                UtilApp.showToast("删除成功");
                if (myFileInterface != null) {
                    myFileInterface.onUpdate();
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                UtilApp.showToast(errorMsg);
            }
        });
    }

    /**
     * Caches the two child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView fileName;
        private ImageView image;
    }

    public interface MyFileInterface {
        void onUpdate();
    }
}
