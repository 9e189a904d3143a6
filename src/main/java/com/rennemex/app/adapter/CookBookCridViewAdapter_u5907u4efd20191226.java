/*
 * Shows CookBookBean items as grid cells with a name, a click count and a cover image, using the
 * same ViewHolder reuse through the view tag. Covers are always loaded through ImageHelper, with
 * UrlApi.projectUrl put in front of the stored path. With pipei set, a click requests the menu
 * file and hands its path, with the base name from AppEnter.saveFileName, to DoDownloadAndMatch,
 * logging each step with Log.e. Otherwise a click opens the detail screen straight away through
 * NavigationHelper with the item's name and id, without any request.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.bean.CookBookBean;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.pmsfile.DoDownloadAndMatch;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CookBookCridViewAdapter_u5907u4efd20191226 extends BaseAdapter {

    private Context context;
    private List<CookBookBean> valueList;
    private LayoutInflater layoutInflater;
    /**
     * Public and read in the click listener at tap time, so setting it after binding changes what
     * existing cells do.
     */
    public boolean pipei = false;

    /**
     * pipei stays false here, so clicks open the detail screen.
     */
    public CookBookCridViewAdapter_u5907u4efd20191226(Context context, List<CookBookBean> valueList) {
        this.context = context;
        this.valueList = valueList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CookBookCridViewAdapter_u5907u4efd20191226(Context context, List<CookBookBean> valueList, boolean pipei) {
        this.context = context;
        this.pipei = pipei;
        this.valueList = valueList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<CookBookBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<CookBookBean> valueList) {
        // Replaces the reference only; the grid shows the new list after notifyDataSetChanged.
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        // Throws if the list is null; an empty list gives no cells.
        return valueList.size();
    }

    @Override
    public CookBookBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, not the cook book id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This uses a different layout from the Menu grid, and the holder has no user name or
            // avatar views.
            convertView = layoutInflater.inflate(R.layout.adapter_cook_book_gridview, parent, false);
            holder = new ViewHolder();
            holder.goodsNameTV = convertView.findViewById(R.id.goods_name_tv);
            holder.clickNum = convertView.findViewById(R.id.click_num);
            holder.goodsImg = convertView.findViewById(R.id.goods_img);
            holder.itemView = convertView.findViewById(R.id.preview_store_item_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listener opens or downloads this row's item after the view is reused.
        final CookBookBean item = valueList.get(position);
        holder.goodsNameTV.setText(item.getName());
        // The number becomes text through the string concatenation, so setText does not treat it
        // as a resource id.
        holder.clickNum.setText(item.getClickNumber() + "");
        if (UtilCheck.isAvailable(item.getLogoPath())) {
            // The prefix is always added, so a stored "/img/a.png" loads UrlApi.projectUrl +
            // "/img/a.png".
            ImageHelper.getInstance().display(holder.goodsImg, UrlApi.projectUrl + item.getLogoPath());
        }else{
            // With no cover path the cell shows the thumbnail drawable instead.
            holder.goodsImg.setImageResource(R.drawable.img_thumbnail);
        }
        // Rebinding replaces the previous row's listener on a recycled cell.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pipei) {
                    //匹配我的录波：下载菜谱后与录波文件匹配
                    RequestUtils.downloadMenuBook(context, item.getId(), PreferencesHelper.find("uid", 0),
                            new HttpCallBack<String>() {
                                @Override
                                public void success(String result) {
                                    Gson gson = new Gson();
                                    try {
                                        // Expects {"data":{"path":...}}. Bad JSON or a missing key
                                        // is caught, printed and reported with a toast.
                                        JSONObject json = new JSONObject(result.trim());
                                        JSONObject data = json.getJSONObject("data");
                                        String urlfilepath = data.getString("path");
                                        // Logs the server path at error level so it shows up in
                                        // default log filters.
                                        Log.e("urlfilepath", urlfilepath);
                                        String fileName = AppEnter.saveFileName;
                                        // When no saved file name is available, a toast asks the
                                        // user to download the file again instead of matching.
                                        if (UtilCheck.isAvailable(fileName)) {
                                            Log.e("AppEnter.saveFileName", AppEnter.saveFileName);
                                            // Takes the part between the last '/' and the last
                                            // '.', e.g. "/data/files/run1.pms" becomes "run1".
                                            fileName = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf('.'));
                                            Log.e("AppEnter.saveFileName", fileName);
                                            DoDownloadAndMatch doDownloadAndMatch = new DoDownloadAndMatch(context);
                                            doDownloadAndMatch.match(fileName, urlfilepath, item.getName());
                                        } else {
                                            UtilApp.showToast("录波文件下载出错，请重新下载");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Bad JSON or a missing "data" or "path" key ends up here,
                                        // with a toast asking the user to retry.
                                        UtilApp.showToast("菜谱下载出错，请重试");
                                    }
                                }

                                @Override
                                public void failure(String errorMsg, int code) {
                                    UtilApp.showToast(errorMsg);
                                }
                            });
                } else {
                    //预览菜谱
                    NavigationHelper.getInstance().startMenuBookDetailActivity(item.getName(), item.getId());
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView goodsNameTV;
        private TextView clickNum;
        private ImageView goodsImg;
        private LinearLayout itemView;
    }
}
