/*
 * Turns table rows from the database into list rows, each with a title, an optional flag icon and
 * four value columns. Each of the three constructors picks what to load (everything, one type code
 * or one parent id). When that result is empty it casts the context to TableActivity and finishes
 * it, so callers must pass that activity. The matching notifyTableAdapter overloads reload into
 * the same list object and refresh the views.
 */
package com.talrinia.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinia.android.R;
import com.talrinia.android.TableActivity;
import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.item.TableListItem;
import com.talrinia.android.utils.AppUtils;

import java.util.ArrayList;

public class TableListAdapter extends BaseAdapter {

    private ArrayList<TableListItem> itemList;
    private LayoutInflater inflater;
    private Context context;
    DataBaseManager manager;

    public TableListAdapter(Context c) {
        this.context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        manager = new DataBaseManager(context);
        itemList = manager.getTableItem();
        if (itemList.size() == 0)
            ((TableActivity) context).finish();
    }

    /**
     * Overloads are chosen by argument type: an int argument such as 3 selects this type-code
     * version, while a long such as 3L selects the parent version below.
     */
    public TableListAdapter(Context c, int typeCode) {
        this.context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        manager = new DataBaseManager(context);
        itemList = manager.getTableItem(typeCode);
        if (itemList.size() == 0)
            ((TableActivity) context).finish();
    }

    public TableListAdapter(Context c, long parent) {
        this.context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        manager = new DataBaseManager(context);
        itemList = manager.getTableItem(parent);
        if (itemList.size() == 0)
            ((TableActivity) context).finish();

    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // General ListView optimization code.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.cols = new TextView[4];
            // With a null root the inflated row is not attached, and the layout params of its XML
            // root are not applied.
            convertView = inflater.inflate(R.layout.table_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.cols[0] = (TextView) convertView.findViewById(R.id.col_value_1);
            holder.cols[1] = (TextView) convertView.findViewById(R.id.col_value_2);
            holder.cols[2] = (TextView) convertView.findViewById(R.id.col_value_3);
            holder.cols[3] = (TextView) convertView.findViewById(R.id.col_value_4);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.medals_header = (TextView) convertView.findViewById(R.id.medalsHeader);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TableListItem item = itemList.get(position);

        // Rows at level 0 or 1 show an icon; deeper rows, for example level 2, clear the image and
        // are set to GONE so the icon takes no space.
        if (item.getLevel() <= 1) {
            holder.icon.setVisibility(View.VISIBLE);
            if (item.getCountry_code() != null) {
                Resources res = context.getResources();
                // The flag name is "_m_" plus the lowercased country code, so code "XYZ" resolves
                // "_m_xyz"; if no drawable has that name the id is 0 and the icon is cleared.
                int resourceId = res.getIdentifier("_m_" + item.getCountry_code().toLowerCase(), "drawable", context.getPackageName());
                holder.icon.setImageResource(resourceId);
            } else {
                // A recycled row must not keep another country's flag.
                holder.icon.setImageResource(0);
            }

        } else {
            holder.icon.setImageResource(0);
            holder.icon.setVisibility(View.GONE);

        }
        // The app locale picks the title field: "ka" uses getTitle_ge and any other locale uses
        // getTitle, trimmed of surrounding spaces; the chosen title must not be null.
        AppUtils lang = new AppUtils(context);
        if (lang.getLocaleToApp().equals("ka")) {
            holder.title.setText(item.getTitle_ge().trim());
        } else {
            holder.title.setText(item.getTitle().trim());
        }
        // The columns are filled in fixed order, so index 0 to 3 match col_value_1 to col_value_4
        // in the layout.
        holder.cols[0].setText(item.getMg());
        holder.cols[1].setText(item.getMs());
        holder.cols[2].setText(item.getMb());
        holder.cols[3].setText(item.getTotal());

        return convertView;
    }

    static class ViewHolder {
        TextView[] cols;
        TextView title;
        TextView medals_header;
        ImageView icon;
    }

    /**
     * Clears and refills the list the adapter already holds rather than replacing it, then
     * notifyDataSetChanged makes the ListView bind the visible rows again.
     */
    public void notifyTableAdapter(int typeCode) {
        itemList.clear();
        itemList.addAll(manager.getTableItem(typeCode));
        this.notifyDataSetChanged();
    }

    public void notifyTableAdapter(long parent) {
        itemList.clear();
        itemList.addAll(manager.getTableItem(parent));
        this.notifyDataSetChanged();
    }

    public void notifyTableAdapter() {
        itemList.clear();
        itemList.addAll(manager.getTableItem());
        this.notifyDataSetChanged();
    }

}
