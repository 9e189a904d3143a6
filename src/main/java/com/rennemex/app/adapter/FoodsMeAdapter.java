/*
 * Shows food entries parsed from one delimited string as rows of name, weight and optional
 * pretreatment. The constructor splits the string on ";" into entries, and getView splits each
 * entry again according to type: ";" and ":" both mean colon-separated fields, while "|" means
 * pipe-separated fields. Weights pass through wgtDeal, which strips a unit suffix and reduces
 * large numbers before display.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilAbStr;

import java.util.List;

public class FoodsMeAdapter extends BaseAdapter {

    private MyLogger HHDLog = MyLogger.HHDLog();
    private List<String> valueList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Chooses the per-entry field separator in getView; any value other than ";", ":" or "|"
     * matches no case and leaves rows unfilled.
     */
    private String type;


    public FoodsMeAdapter(String value, Context context, String type) {
        this.type=type;
        // Entries are split once here; setValueList replaces them with strings that must already
        // be split.
        this.valueList = UtilAbStr.getSplitList(value, ";");
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<String> getValueList() {
        return valueList;
    }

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

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_foods_me, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.weight);
            viewHolder.tv_pretreated = (TextView) convertView.findViewById(R.id.tv_pretreated);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String item = valueList.get(position);

       switch (type){
           case ";":
           case ":":
               // Three or more colon fields give name, weight and description, and the description
               // also goes through wgtDeal; "egg:2:boiled" shows egg, 2 and boiled. Fields after
               // the third are ignored.
               if (UtilAbStr.getSplitList(item, ":").size() > 2) {
                   viewHolder.fileName.setText(UtilAbStr.getSplitList(item, ":").get(0));

                   String w = UtilAbStr.getSplitList(item, ":").get(1).trim();
                   viewHolder.weight.setText(wgtDeal(w));

                   String d = UtilAbStr.getSplitList(item, ":").get(2).trim();
                   viewHolder.tv_pretreated.setText(wgtDeal(d));
                   viewHolder.tv_pretreated.setVisibility(View.VISIBLE);
               }
               // Exactly two fields give name and weight and hide the description; an entry with
               // one field sets nothing on the row.
               if(UtilAbStr.getSplitList(item, ":").size() == 2) {
                   viewHolder.fileName.setText(UtilAbStr.getSplitList(item, ":").get(0));
                   String w = UtilAbStr.getSplitList(item, ":").get(1).trim();
                   viewHolder.weight.setText(wgtDeal(w));

                   viewHolder.tv_pretreated.setVisibility(View.GONE);
               }
               break;
           case "|":
               List<String> fn = UtilAbStr.getSplitList(item, "\\|");
               // More than three fields use positions 1 to 3 and skip field 0, while exactly two
               // fields use positions 0 and 1; a three-field entry matches neither branch. Both
               // branches append 克 after wgtDeal.
               if(fn.size()>3){

                   viewHolder.fileName.setText(fn.get(1));
                   viewHolder.weight.setText(wgtDeal(fn.get(2))+"克");
                   viewHolder.tv_pretreated.setText(fn.get(3));
                   viewHolder.tv_pretreated.setVisibility(View.VISIBLE);
               }
               if(fn.size()==2){
                   viewHolder.fileName.setText(fn.get(0));
                   viewHolder.weight.setText(wgtDeal(fn.get(1))+"克");
                   viewHolder.tv_pretreated.setVisibility(View.GONE);
               }
               break;
       }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Strips one trailing "g" or "克", parses the rest as an int and subtracts 65536 until it is
     * smaller. So "70000g" becomes "4464" and "500克" becomes "500", while negative numbers pass
     * through unchanged. If parsing fails, the text is returned with the suffix already removed:
     * "a fewg" becomes "a few".
     */
    private String wgtDeal(String w){
        String s;
        try {
            int wgt;

            if(w.endsWith("g")){
                w = w.substring(0, w.length() - 1) ;
            }else if(w.endsWith("克")){
                w = w.substring(0, w.length() - 1);
            }

            wgt = Integer.parseInt(w);
            int s1 = 65536;

            // keep the weight below 65536
            while(wgt>=s1){
                wgt-=s1;
            }

            s = ""+wgt;
        }catch (NumberFormatException e){
            s=w;
        }

        return s;
    }

    class ViewHolder {
        private TextView fileName, weight, tv_pretreated;
    }
}
