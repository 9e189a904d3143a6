/*
 * Lists device names, with each row showing the name and a state line that joins the
 * R.string.wifi_ text with a Wi-Fi network name. The network name is read once in the constructor
 * through UtilWifi. Every row shows that same value, and it does not follow later network changes
 * made while this adapter exists.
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
import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.utils.wifi.UtilWifi;

import java.util.List;

public class DeviceNameIpAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceNameAndIPBean> valueList;
    private LayoutInflater layoutInflater;
    /**
     * Set only in the constructor and never null, since an unknown SSID is stored as an empty
     * string.
     */
    private String curWifi;

    public DeviceNameIpAdapter(List<DeviceNameAndIPBean> valueList, Context context) {
        this.valueList = valueList;
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The SSID is queried twice; when the first call returns null, the empty string is kept,
        // so the state line shows only the label.
        curWifi = UtilWifi.getConnectedSsid(context) != null ? UtilWifi.getConnectedSsid(context) : "";
    }

    public List<DeviceNameAndIPBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<DeviceNameAndIPBean> valueList) {
        // Swaps the reference only; curWifi is not refreshed here.
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        // Throws if the list is null; an empty list shows nothing.
        return valueList.size();
    }

    @Override
    public DeviceNameAndIPBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // A layout is inflated only when there is no recycled row to reuse.
            convertView = layoutInflater.inflate(R.layout.adapter_device_name_ip, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.title_view);
            holder.stateText = convertView.findViewById(R.id.state_text);
            holder.imageView = convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceNameAndIPBean item = valueList.get(position);
        holder.titleView.setText(item.getName());
        // Every row gets the same text, built from the string resource and the SSID saved at
        // construction.
        holder.stateText.setText(context.getString(R.string.wifi_) + curWifi);
        return convertView;
    }

    class ViewHolder {
        private TextView titleView;
        private TextView stateText;
        private ImageView imageView;
    }
}
