/*
 * Turns the medals of one athlete, read once from the database in the constructor, into list rows.
 * Each row shows the medal's reason text, a sport icon chosen from the medal's sport code and a
 * medal image, both icons looked up as drawables by name when the row is bound. Rows are recycled
 * through a view holder kept in the view's tag.
 */
package com.talrinia.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinia.android.R;
import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.item.MedalListItem;

import java.util.ArrayList;

public class MedalsToProfile extends BaseAdapter {
    private ArrayList<MedalListItem> medalList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The medal list is read only here, so later database changes appear only in a newly built
     * adapter.
     */
    public MedalsToProfile(Context c, String athlet_id) {
        this.context = c;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataBaseManager manager = new DataBaseManager(context);
        medalList = manager.getMedals(athlet_id);
    }

    @Override
    public int getCount() {
        return medalList.size();
    }

    @Override
    public Object getItem(int position) {
        return medalList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // General ListView optimization code.
        View v = convertView;
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its child views; a recycled row already
        // carries its holder in the tag, which saves repeated findViewById calls.
        if (v == null) {
            v = inflater.inflate(R.layout.profile_medal_item, parent,
                    false);
            holder = new ViewHolder();
            v.setTag(holder);
            holder.medalImage = (ImageView) v
                    .findViewById(R.id.medal_profile);
            holder.medalSport = (ImageView) v
                    .findViewById(R.id.medal_sport);
            holder.medalWhy = (TextView) v
                    .findViewById(R.id.medal_why);
            Log.v("MEDALPROFILE", Integer.toString(position));
        } else {
            holder = (ViewHolder) v.getTag();
        }
        MedalListItem medal = medalList.get(position);
        // Uppercasing makes the match case-insensitive, so "ta" maps to "athletics". An unmatched
        // code leaves type_code empty and the name looked up is just "icon_color_"; getIdentifier
        // returns 0 when no drawable has a name, and setImageResource(0) clears the icon.
        String type_code_ = medal.getSportCode().toUpperCase();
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
        holder.medalWhy.setText(medal.getWhy());
        holder.medalSport.setImageResource(context.getResources().getIdentifier(
                "icon_color_" + type_code, "drawable",
                context.getPackageName()));
        // The drawable name is the medal value plus "_medal", so a value "gold" resolves
        // "gold_medal"; with no such drawable the id is 0 and the image is cleared.
        holder.medalImage.setImageResource(context.getResources().getIdentifier(
                medal.getMedal() + "_medal", "drawable",
                context.getPackageName()));
        return v;
    }

    /**
     * Caches the three child views of one row, so rebinding only sets content.
     */
    static class ViewHolder {
        ImageView medalImage;
        ImageView medalSport;
        TextView medalWhy;
    }
}
