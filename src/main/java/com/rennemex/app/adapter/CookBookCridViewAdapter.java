/*
 * Shows Menu items as grid cells with a name, a like count, an author name and avatar, and a
 * rounded cover image. getView reuses each inflated cell through a ViewHolder kept in the view
 * tag. When a Menu carries only flat user fields, getView builds a UserInfoBean from them. It then
 * binds the views and attaches a click listener for that row. The pipei field decides what a click
 * does: request the menu file and pass its path, with the base name from AppEnter.saveFileName, to
 * DoDownloadAndMatch, or fetch the menu detail and open it through NavigationHelper.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.helper.GlideRoundTransform;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.bean.ReviewMenu;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.pmsfile.DoDownloadAndMatch;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CookBookCridViewAdapter extends BaseAdapter {

    private MyLogger hhdLog = MyLogger.HHDLog();
    private Context context;
    private List<Menu> valueList;
    private LayoutInflater layoutInflater;
    /**
     * Public and read inside the click listener when a tap happens, so changing it also changes
     * what already-bound cells do.
     */
    public boolean pipei = false;

    /**
     * With this constructor pipei stays false, so a click fetches the menu detail and opens its
     * screen.
     */
    public CookBookCridViewAdapter(Context context, List<Menu> valueList) {
        this.context = context;
        this.valueList = valueList;
        // The inflater is looked up once here and reused for every new cell.
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CookBookCridViewAdapter(Context context, List<Menu> valueList, boolean pipei) {
        this.context = context;
        this.pipei = pipei;
        this.valueList = valueList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<Menu> getValueList() {
        return valueList;
    }

    /**
     * Only swaps the reference; the grid redraws after notifyDataSetChanged, which this class does
     * not call.
     */
    public void setValueList(List<Menu> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        // The list must not be null, or this throws; an empty list gives an empty grid.
        return valueList.size();
    }

    @Override
    public Menu getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the menu id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when there is no recycled view; otherwise the cached holder
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_menu_gridview, parent, false);
            holder = new ViewHolder();
            holder.goodsNameTV = convertView.findViewById(R.id.goods_name_tv);
            holder.clickNum = convertView.findViewById(R.id.click_num);
            holder.goodsImg = convertView.findViewById(R.id.goods_img);
            holder.civ_userAvatar = convertView.findViewById(R.id.civ_userAvatar);
            holder.tv_userName = convertView.findViewById(R.id.tv_userName);
            holder.itemView = convertView.findViewById(R.id.preview_store_item_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below acts on this row's menu, even though the cell view is
        // later reused.
        final Menu menu = valueList.get(position);
        holder.goodsNameTV.setText(menu.getName());
        // Appending "" turns the number into text; passing an int to setText would be taken as a
        // string resource id.
        holder.clickNum.setText(menu.getLikeNumber() + "");
        // Builds the user only when a user name is present and no user object is attached yet. It
        // writes the result back into the Menu in the list, so later binds of the same row skip
        // this.
        if (!TextUtils.isEmpty(menu.getUserName()) && menu.getUser() == null) {
            UserInfoBean info = new UserInfoBean();
            info.setId(menu.getUserId());
            info.setUserName(menu.getUserName());
            info.setNickName(menu.getNickName());
            info.setLogoPath(menu.getUserLogoPath());
            menu.setUser(info);
        }
        // The user-name and avatar views may be absent from the layout, so each is null-checked.
        // The nick name is shown unless empty, then the user name is used; both must be non-null
        // for a name to be set, otherwise the name is cleared.
        if (holder.tv_userName != null && menu.getUser() != null && menu.getUser().getNickName() != null && menu.getUser().getUserName() != null) {
            // Example: nick name "" and user name "chef" shows "chef"; nick name "Li" shows "Li".
            holder.tv_userName.setText(TextUtils.isEmpty(menu.getUser().getNickName()) ? menu.getUser().getUserName() : menu.getUser().getNickName());
        } else if (holder.tv_userName != null) {
            holder.tv_userName.setText("");
        }
        if (holder.civ_userAvatar != null && menu.getUser() != null && UtilCheck.isAvailable(menu.getUser().getLogoPath())) {
            String url = menu.getUser().getLogoPath();
            if(!url.toLowerCase().startsWith("http")){
                url = UrlApi.projectUrl + url;
            }
            ImageHelper.getInstance().display(holder.civ_userAvatar,url);
        } else if (holder.civ_userAvatar != null) {
            // A recycled cell may still show the last row's avatar or have a load in flight that
            // would land later, so both are cleared.
            Glide.clear(holder.civ_userAvatar);
            holder.civ_userAvatar.setImageDrawable(null);
        }
        // Unlike the avatar, the cover path is given to Glide unchanged, with no projectUrl
        // prefix.
        if (UtilCheck.isAvailable(menu.getLogoPath())) {
            Glide.with(context)
                    .load(menu.getLogoPath())
                    .transform(new CenterCrop(context), new GlideRoundTransform(context, 6))
                    .placeholder(R.drawable.img_thumbnail)
                    .error(R.drawable.img_thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.goodsImg);
        } else {
            // Cancels any pending load for the reused view before showing the thumbnail, so an old
            // image cannot replace it later.
            Glide.clear(holder.goodsImg);
            holder.goodsImg.setImageResource(R.drawable.img_thumbnail);
        }

        // Each bind sets a new listener, which replaces the one from the row this view showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pipei) {
                    //匹配我的录波：下载菜谱后与录波文件匹配
                    RequestUtils.downloadMenuBook(context, menu.getId(), PreferencesHelper.find("uid", 0),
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
                                        // AppEnter.saveFileName is shared static state, read at
                                        // click time; when it is not available, a toast asks the
                                        // user to download the file again.
                                        String fileName = AppEnter.saveFileName;
                                        if (UtilCheck.isAvailable(fileName)) {
                                            // Keeps the text between the last '/' and the last
                                            // '.', e.g. "/sdcard/pms/abc.pms" gives "abc".
                                            fileName = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf('.'));

                                            DoDownloadAndMatch doDownloadAndMatch = new DoDownloadAndMatch(context);
                                            // The match gets the file base name, the server path
                                            // from the response, and the menu name.
                                            doDownloadAndMatch.match(fileName, urlfilepath, menu.getName());
                                        } else {
                                            UtilApp.showToast("录波文件下载出错，请重新下载");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        UtilApp.showToast("菜谱下载出错，请重试");
                                    }
                                }

                                @Override
                                public void failure(String errorMsg, int code) {
                                    // On a failed download the server message itself is shown.
                                    UtilApp.showToast(errorMsg);
                                }
                            });
                } else {
                    //预览菜谱，菜谱ID取自menu的id
                    RequestUtils.queryMenuBookDetail_(context, menu.getId(), PreferencesHelper.find("uid", 0), new HttpCallBack<ReviewMenu>() {
                        @Override
                        public void success(ReviewMenu bean) throws JSONException {
                            // A null response shows an error toast and is logged; nothing is
                            // opened.
                            if (bean == null) {
                                UtilApp.showToast("菜谱出错");
                                hhdLog.i("菜谱数据为空");
                            } else {
                                hhdLog.v(UrlApi.serverIp + "，菜谱详情=" + bean.getMenuBook().getName());
                                // Only the MenuBook inside the response is passed to the detail
                                // screen; the log lines around it just record its name, comment
                                // count and id.
                                NavigationHelper.getInstance().startMenuDetailIdActivity(bean.getMenuBook());
                                hhdLog.v("预览菜谱=" + bean.getMenuBook().getName() + "，评论个数=" + (bean.getMenuBook().getMenuBookComments() == null ? "空哦" : bean.getMenuBook().getMenuBookComments().size()));
                                hhdLog.v("跳转预览修改菜谱，菜谱ID=" + bean.getMenuBook().getId());
                            }
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            // The code and message are logged, but the user sees only a generic
                            // error toast.
                            hhdLog.e("菜谱详情出错=" + code + " " + errorMsg);
                            UtilApp.showToast("菜谱出错");
                        }
                    });
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the views found once for each inflated cell; it is stored as the cell's tag and read
     * back on reuse.
     */
    class ViewHolder {
        private TextView goodsNameTV;
        private TextView clickNum;
        private ImageView goodsImg;
        private TextView tv_userName;
        private CircleImageView civ_userAvatar;
        private LinearLayout itemView;
    }


}
