/*
 * Shows sport types read from the database as rows with a localized name and a colored icon, both
 * taken from each item's type code. Each getView call sorts the list with
 * TypesListItem.typesComparator before reading the item at its position, so positions refer to
 * sorted order. A getItem call made before the first getView still sees database order. Every call
 * inflates a new row, and convertView is never reused.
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
import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.item.TypesListItem;

import java.util.ArrayList;
import java.util.Collections;

public class TypesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<TypesListItem> typesListItems = null;

    public TypesAdapter(Context c) {
        context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataBaseManager manager = new DataBaseManager(context);
        typesListItems = manager.getTypeListItem();

    }

    @Override
    public int getCount() {
        return typesListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return typesListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the id of an item changes if sorting moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is built on every call with no root, and its holder is not kept, so rows are
        // not recycled.
        View myView = inflater.inflate(R.layout.type_list_item, null);
        String type_code_ = "";
        Resources res = context.getResources();
        // Sorts in place on every bind; Collections.sort is stable, so once the list is sorted
        // later calls leave its order unchanged.
        Collections.sort(typesListItems, TypesListItem.typesComparator);

        if (myView != null) {
            ViewHolder holder = new ViewHolder(myView);
            // Matches the raw code with case, so a lowercase or unknown code leaves the layout's
            // default text; a null code would throw here.
            switch (typesListItems.get(position).getTypeCode()) {
                case "TA":
                    holder.typeDescription.setText(context.getString(R.string.sportname_athletics));
                    break;
                case "KB":
                    holder.typeDescription.setText(context.getString(R.string.sportname_basketball));
                    break;
                case "YC":
                    holder.typeDescription.setText(context.getString(R.string.sportname_cycling));
                    break;
                case "AG":
                    holder.typeDescription.setText(context.getString(R.string.sportname_gymnastics));
                    break;
                case "BH":
                    holder.typeDescription.setText(context.getString(R.string.sportname_handball));
                    break;
                case "UJ":
                    holder.typeDescription.setText(context.getString(R.string.sportname_judo));
                    break;
                case "WS":
                    holder.typeDescription.setText(context.getString(R.string.sportname_swimming));
                    break;
                case "ET":
                    holder.typeDescription.setText(context.getString(R.string.sportname_tennis));
                    break;
                case "OV":
                    holder.typeDescription.setText(context.getString(R.string.sportname_volleyball));
                    break;

                case "TBL":
                    holder.typeDescription.setText(context.getString(R.string.sportname_tbilisi2015));
                    break;

                default:
                    break;
            }

            // The icon path uppercases first, so "ta" still gets the athletics icon even though
            // the switch above set no name for it.
            type_code_ = typesListItems.get(position).getTypeCode().toUpperCase();

            String type_code = "";
            if (type_code_.equals("TA")) {
                type_code = "athletics";
            } else if (type_code_.equals("KB")) {
                type_code = "basketball";

            } else if (type_code_.equals("YC")) {
                type_code = "cycling";

            } else if (type_code_.equals("AG")) {
                type_code = "gymnastics";

            } else if (type_code_.equals("BH")) {
                type_code = "handball";

            } else if (type_code_.equals("UJ")) {
                type_code = "judo";

            } else if (type_code_.equals("WS")) {
                type_code = "swimming";

            } else if (type_code_.equals("ET")) {
                type_code = "tennis";

            } else if (type_code_.equals("OV")) {
                type_code = "volleyball";

            } else if (type_code_.equals("TBL")) {
                type_code = "tbilisi2015";

            }

            // The drawable name is "icon_color_" plus the sport word, so "KB" resolves
            // "icon_color_basketball"; an unmatched code looks up "icon_color_", which gives 0 if
            // no drawable has that name and then clears the icon.
            int type_resourceId = res.getIdentifier(
                    "icon_color_" + type_code, "drawable",
                    context.getPackageName());

            holder.typeIcon.setImageResource(type_resourceId);

        }
        return myView;
    }

    static class ViewHolder {
        TextView typeDescription;
        ImageView typeIcon;

        /**
         * Finds the two child views once in the given row so getView can set them directly.
         */
        ViewHolder(View v) {
            this.typeDescription = (TextView) v.findViewById(R.id.type_description);
            this.typeIcon = (ImageView) v.findViewById(R.id.type_icon);
        }
    }
}
