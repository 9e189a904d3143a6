/*
 * Shows a list of file names and passes row actions to a PmsFileInterface. A long press on a row
 * asks for a delete, and a tap on the row's right-hand area asks for a download; each passes the
 * row's position. The adapter changes no data itself: the callback owner must edit the list and
 * call notifyDataSetChanged.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;

import java.util.List;

public class PmsFileAdapter extends BaseAdapter {
    private List<String> valueList;
    private Context context;
    /**
     * May be null; both row actions check it and do nothing without it.
     */
    private PmsFileInterface pmsFileInterface;
    private LayoutInflater layoutInflater;

    /**
     * The context must be non-null so the inflater can be fetched once.
     */
    public PmsFileAdapter(List<String> valueList, Context context, PmsFileInterface pmsFileInterface) {
        this.valueList = valueList;
        this.context = context;
        this.pmsFileInterface = pmsFileInterface;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<String> getValueList() {
        return valueList;
    }

    /**
     * Only replaces the reference; redrawing is left to the caller.
     */
    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public String getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New rows are inflated only when no recycled view is offered; recycled rows bring their
        // holder back through the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_pms_file, parent, false);
            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name_tv);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.rightView = (RelativeLayout) convertView.findViewById(R.id.right_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String item = valueList.get(position);
        holder.fileName.setText(item);
        // Set again on every bind so the listener's captured position matches what the row now
        // shows.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (pmsFileInterface != null) {
                    pmsFileInterface.onDelete(position);
                }

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        // Only the right-hand area triggers a download; a tap elsewhere on the row does nothing
        // here.
        holder.rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pmsFileInterface != null) {
                    pmsFileInterface.onDownload(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView fileName;
        private ImageView image;
        private RelativeLayout rightView;
    }

    public interface PmsFileInterface{
        void onDelete(int position);
        void onDownload(int position);
    }
}
