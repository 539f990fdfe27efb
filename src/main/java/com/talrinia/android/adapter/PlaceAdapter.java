/*
 * Lists places read from the database once at construction, showing each with a title in the app's
 * language and an image looked up by the place code. Both the image and a separate button in each
 * row hand the tapped place to one optional listener, after storing on it the drawable id resolved
 * from its code. A caller registers that listener with setOnItemPlaceAdapterListener; taps that
 * come before it are ignored.
 */
package com.talrinia.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrinia.android.R;
import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.item.PlaceListItem;
import com.talrinia.android.utils.AppUtils;

import java.util.ArrayList;

public class PlaceAdapter extends BaseAdapter {

    private ArrayList<PlaceListItem> placeList;
    private LayoutInflater inflater;
    private Context context;
    private OnItemPlaceAdapterListener mOnItemPlaceAdapterListener;

    public PlaceAdapter(Context c) {
        this.context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataBaseManager manager = new DataBaseManager(context);
        placeList = manager.getPlaceListItem();
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Object getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        ImageButton placeImage;
        ImageButton placeButton;
        TextView placeTitle;
    }

    /**
     * Receives the same item object held in the adapter's list, with its image id already set.
     */
    public interface OnItemPlaceAdapterListener {
        void onItemClick(PlaceListItem placeListItem);

    }

    /**
     * Replaces any earlier listener; passing null makes later taps do nothing.
     */
    public void setOnItemPlaceAdapterListener(OnItemPlaceAdapterListener listener) {
        mOnItemPlaceAdapterListener = listener;
    }

    /**
     * The null check lets rows be tapped before a listener is set without a crash.
     */
    private void invokeOnItemPlaceAdapterListener(PlaceListItem placeListItem) {
        if (mOnItemPlaceAdapterListener != null) {
            mOnItemPlaceAdapterListener.onItemClick(placeListItem);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // General ListView optimization code.
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            // Passing parent with false gives the row layout params from the list without
            // attaching it, because the ListView attaches returned rows itself.
            v = inflater.inflate(R.layout.place_list, parent, false);
            holder = new ViewHolder();
            v.setTag(holder);
            holder.placeTitle = (TextView) v.findViewById(R.id.place_title);
            holder.placeImage = (ImageButton) v.findViewById(R.id.place_image);
            holder.placeButton = (ImageButton) v.findViewById(R.id.place_button);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final PlaceListItem place = placeList.get(position);
        // A new AppUtils is made on each bind; when the app locale is "ka" the title comes from
        // getPlaceTitle_ge, and for any other locale from getPlaceTitle.
        AppUtils lang = new AppUtils(context);
        if (lang.getLocaleToApp().equals("ka")) {
            holder.placeTitle.setText(place.getPlaceTitle_ge());
        } else {
            holder.placeTitle.setText(place.getPlaceTitle());
        }
        // Lowercased like the click handlers below, since drawable names are lower case.
        holder.placeImage.setImageResource(context.getResources().getIdentifier(place.getPlaceCode().toLowerCase(), "drawable", context.getPackageName()));
        // Listeners are replaced on every bind, so a recycled row always reports the item it
        // currently shows, captured in place.
        holder.placeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = context.getResources();
                // Resolves the same drawable id as the bind step and writes it into the item, so
                // the listener gets the id along with the place; the item changes in place, so the
                // list keeps the id too.
                final int resourceId = res.getIdentifier(place.getPlaceCode().toLowerCase(), "drawable", context.getPackageName());
                place.setIdImg(resourceId);
                invokeOnItemPlaceAdapterListener(place);
            }
        });
        // The button acts exactly like the image, so either control in a row reports the same
        // place.
        holder.placeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = context.getResources();
                final int resourceId = res.getIdentifier(place.getPlaceCode().toLowerCase(), "drawable", context.getPackageName());
                place.setIdImg(resourceId);
                invokeOnItemPlaceAdapterListener(place);
            }
        });
        return v;
    }

}
