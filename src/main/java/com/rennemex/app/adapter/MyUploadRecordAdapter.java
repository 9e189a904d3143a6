/*
 * Lists the user's uploaded items, each row showing a name, a thumbnail and a review status, and
 * opens a detail screen when a row is tapped. getView reuses row views through a ViewHolder stored
 * in the view's tag and binds one MyUploadRecordBean into it. It then sets a click listener that
 * asks RequestUtils for that record's ReviewMenu, using the "uid" preference. On success with
 * data, NavigationHelper opens the menu-book detail; on null data or a failed request, a toast is
 * shown and the event is logged.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.MyUploadRecordBean;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.bean.ReviewMenu;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

import org.json.JSONException;

/**
 * 我的上传Adapter
 */
public class MyUploadRecordAdapter extends BaseAdapter {
    /**
     * Held by reference and read on every getCount and getView call, so changes made by the caller
     * show up at the next redraw.
     */
    private List<MyUploadRecordBean> valueList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Shared logger used only inside the click callbacks to record empty data, navigation and
     * request failures.
     */
    private MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * The context must be non-null; the inflater is looked up once here and reused for every new
     * row.
     */
    public MyUploadRecordAdapter(List<MyUploadRecordBean> valueList, Context context) {
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<MyUploadRecordBean> getValueList() {
        return valueList;
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setValueList(List<MyUploadRecordBean> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public MyUploadRecordBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id moves with its row when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Otherwise the holder comes back
        // from the tag, which is why every field below is reset on each bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_my_upload, parent, false);
            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.audit_remark = (TextView) convertView.findViewById(R.id.audit_remark);
            holder.audit = (TextView) convertView.findViewById(R.id.audit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyUploadRecordBean item = valueList.get(position);
        holder.fileName.setText(item.getName());

        // The else branch matters for recycled rows: without it, an item with no logo path would
        // keep the previous item's image.
        if (UtilCheck.isAvailable(item.getLogoPath())) {
            ImageHelper.getInstance().display(holder.image, item.getLogoPath());
        } else {
            holder.image.setImageResource(R.drawable.img_thumbnail);
        }
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Cleared first because only status 0 with a remark writes this field; otherwise a
        // recycled row would keep an old reason.
        holder.audit_remark.setText("");
        // A status other than 0, 1 or 2 matches no case, so the audit text stays whatever the
        // recycled row last showed.
        switch (item.getAuditStatus()) {
//            0审核不通过、1审核成功、2待审核
            case 0:
                holder.audit.setText("审核不通过");
                if (UtilCheck.isAvailable(item.getRemark())) {
                    holder.audit_remark.setText("审核理由：" + item.getRemark());
                }
                break;
            case 1:
                holder.audit.setText("审核通过");
                break;
            case 2:
                holder.audit.setText("待审核");
                break;
        }

        // A new listener is set on every bind and captures this row's item, so a recycled row
        // opens its current record and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id comes from preferences and defaults to 0 when no "uid" is stored.
                RequestUtils.queryMenuBookDetail_(context, item.getId(),
                        PreferencesHelper.find("uid", 0),
                        new HttpCallBack<ReviewMenu>() {
                            @Override
                            public void success(ReviewMenu data) throws JSONException {
                                // A successful call with null data is treated like a failure: a
                                // toast and a log entry, and no navigation.
                                if (data == null) {
                                    UtilApp.showToast("菜谱出错");
                                    hhdLog.i("菜谱数据为空");
                                } else {
                                    NavigationHelper.getInstance().startMenuDetailIdActivity(data.getMenuBook());
                                    hhdLog.v("跳转预览修改菜谱，菜谱ID=" + data.getMenuBook().getId());
                                }
                            }

                            @Override
                            public void failure(String str, int returnCode) {
                                // The return code and server message are logged together so a
                                // failed lookup can be traced.
                                hhdLog.e("菜谱详情出错=" + returnCode + " " + str);
                                UtilApp.showToast("菜谱出错");
                            }
                        });
            }
        });
        return convertView;
    }

    /**
     * Caches the four views found at inflate time so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView fileName;
        private ImageView image;
        private TextView audit_remark;
        private TextView audit;
    }
}
