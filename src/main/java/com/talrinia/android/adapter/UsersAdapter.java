/*
 * Feeds a ListView with users from the local database, in one of three modes chosen by the
 * constructor: all users, users matching one country name or type code, or the users whose codes
 * AppUtils has stored, which also switches rows to the favourites layout. Each constructor fills
 * originalData and a separate filteredData list with the same users, and getCount, getItem and
 * getView read only filteredData. A search through getFilter rebuilds filteredData from
 * originalData. The two notify methods rebuild both lists: one reloads from the database, the
 * other drops users AppUtils can no longer load. Rows in the favourites layout report delete taps
 * through OnItemDeleteListener.
 */
package com.talrinia.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinia.android.R;
import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.item.UsersItem;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.LocalData;

import java.util.ArrayList;
import java.util.Collections;

public class UsersAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Values for adapterSwitcher in the three-argument constructor; any other value gives an empty
     * adapter.
     */
    private static final int COUNTRY = 0;
    private static final int TYPE = 1;

    /**
     * True only when the favourites constructor was passed true; getView then uses the favourites
     * layout and appUtils.
     */
    private boolean isFavourites = false;

    /**
     * Two separate lists: getView sorts filteredData in place on the UI thread while a search
     * reads originalData on a background thread.
     */
    private ArrayList<UsersItem> originalData = null;
    private ArrayList<UsersItem> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Null until setOnItemDeleteListener is called; delete taps do nothing while it is null.
     */
    private OnItemDeleteListener mOnItemDeleteListener;
    /**
     * Assigned only by the favourites constructor; notifyUserAdapter and the favourites branch of
     * getView depend on it.
     */
    private AppUtils appUtils;

    public UsersAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getUsersListItem builds a new list on each call, so the two calls give originalData and
        // filteredData separate lists of equal users, both ordered by surname.
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        originalData = dataBaseManager.getUsersListItem();
        filteredData = dataBaseManager.getUsersListItem();
    }

    public UsersAdapter(Context context, String compare, int adapterSwitcher) {
        this.context = context;
        originalData = new ArrayList<UsersItem>();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        // COUNTRY matches on the full country name, not the country code, and TYPE matches on the
        // type code. Matching is exact and case-sensitive, and the database's surname order is
        // kept.
        switch (adapterSwitcher) {
            case COUNTRY:
                for (UsersItem usersItem : dataBaseManager.getUsersListItem()) {
                    if (usersItem.getCountryName().equals(compare)) {
                        originalData.add(usersItem);
                    }
                }
                break;
            case TYPE:
                for (UsersItem usersItem : dataBaseManager.getUsersListItem()) {
                    if (usersItem.getTypeCode().equals(compare)) {
                        originalData.add(usersItem);
                    }
                }
                break;
            default:
                break;
        }
        // A copy, so searching and sorting the shown list leave originalData untouched.
        filteredData = new ArrayList<UsersItem>(originalData);
    }

    public UsersAdapter(Context context, boolean isFavourites) {
        this.context = context;

        appUtils = new AppUtils(context);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        originalData = new ArrayList<UsersItem>();

        this.isFavourites = isFavourites;

        // Kept users follow database order, not the order of the stored codes. A code stored twice
        // adds its user twice, and a null result from getAllUsers leaves the adapter empty.
        for (UsersItem usersItem : dataBaseManager.getUsersListItem()) {
            if (appUtils.getAllUsers() != null) {
                for (String user : appUtils.getAllUsers()) {
                    if (usersItem.getUserCode().equals(user)) {
                        originalData.add(usersItem);
                    }
                }
            }
        }
        filteredData = new ArrayList<UsersItem>(originalData);
    }

    /**
     * Rebuilds from the full list, not the shown one, so users hidden by a search stay. It drops
     * users for which loadUser returns nothing or a different code.
     */
    public void notifyUserAdapter() {
        // The old list is set aside and a new one is filled, so the loop never changes the list it
        // walks. It needs appUtils, which only the favourites constructor sets.
        ArrayList<UsersItem> allData = originalData;
        originalData = new ArrayList<UsersItem>();
        AppUtils.UserDescription userDescription;
        for (UsersItem userItem: allData) {
            userDescription = appUtils.loadUser(userItem.getUserCode());
            if (userDescription != null) {
                if (userItem.getUserCode().equals(userDescription.getUserCode())) {
                    originalData.add(userItem);
                }
            }
        }
        // Any active search is dropped, because the shown list becomes the whole rebuilt list.
        filteredData = new ArrayList<UsersItem>(originalData);
        notifyDataSetChanged();
    }

    public void notifyUserAdapterAfterUpdateDataFromServer() {
        DataBaseManager dataBaseManager = new DataBaseManager(context);

        // filteredData is a different list from originalData, so it is cleared separately.
        originalData.clear();
        filteredData.clear();

        // originalData keeps its identity and is refilled in surname order. The shown list is a
        // fresh copy, so a search in effect is discarded.
        originalData.addAll(dataBaseManager.getUsersListItem());
        filteredData = new ArrayList<UsersItem>(originalData);
        notifyDataSetChanged();
    }

    /**
     * Returns the live shown list, not a copy; changes made to it appear in the adapter after
     * notifyDataSetChanged.
     */
    public ArrayList<UsersItem> getUserTypes() {
        return filteredData;
    }

    public static interface OnItemDeleteListener {

        public void onItemDelete(String userCode);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    /**
     * Passes the tapped user's code to the listener, if one is set.
     */
    private void invokeOnItemDeleteListener(String id) {
        if (mOnItemDeleteListener != null) {
            mOnItemDeleteListener.onItemDelete(id);
        }
    }

    /**
     * A new holder is built for every row and is not stored on the view. centralImage and typeIcon
     * look up the same id, so both hold the same view.
     */
    static class ViewHolder {
        TextView countryCode;
        ImageView countryFlag;
        ImageView centralImage;
        ImageView typeIcon;
        TextView nameUser;
        ImageView action;
        ImageView userPhoto;

        ViewHolder(View v) {
            countryFlag = (ImageView) v.findViewById(R.id.countryFlag);
            centralImage = (ImageView) v.findViewById(R.id.type_icon);
            countryCode = (TextView) v.findViewById(R.id.countryCode);
            typeIcon = (ImageView) v.findViewById(R.id.type_icon);

            nameUser = (TextView) v.findViewById(R.id.name_user);
            action = (ImageView) v.findViewById(R.id.event_sport);
            userPhoto = (ImageView) v.findViewById(R.id.favourite_user_photo);


        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;

        if (!isFavourites) {

            view = inflater.inflate(R.layout.user_list, null);

            // Sorts the shown list in place before indexing, so position refers to name order.
            // Callers holding the list from getUserTypes see the same reordering.
            Collections.sort(filteredData, UsersItem.usersNameComparator);

            // Example: country code " GE" becomes "ge" and the flag is looked up as drawable
            // "_m_ge"; getIdentifier returns 0 when no such drawable exists.
            String flag_code = filteredData.get(position).getCountryCode().toLowerCase().trim();

            if (view != null) {

                ViewHolder viewHolder = new ViewHolder(view);
                viewHolder.countryCode.setText(filteredData.get(position).getCountryCode());
                // Shows the surname in capitals, then the first name unchanged.
                viewHolder.nameUser.setText(filteredData.get(position).getSecondName().toUpperCase() + " " + filteredData.get(position).getFirstName());

                Resources res = context.getResources();
                final int resourceId = res.getIdentifier("_m_" + flag_code, "drawable",
                        context.getPackageName());
                viewHolder.countryFlag.setImageResource(resourceId);

                // The upper-cased type code selects a sport name. Example: "ws" becomes "WS", maps
                // to "swimming" and gives drawable "icon_color_swimming". Codes outside this list
                // leave type_code empty.
                String type_code_ = filteredData.get(position).getTypeCode().toUpperCase();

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

                final int type_resourceId = res.getIdentifier("icon_color_" + type_code, "drawable",
                        context.getPackageName());

                viewHolder.typeIcon.setImageResource(type_resourceId);
                Log.i("MyLogs","TYPE:" + type_code);
            }

        } else {
            view = inflater.inflate(R.layout.favourite_user_list, null);
            Collections.sort(filteredData, UsersItem.usersNameComparator);

            if (view != null) {
                ViewHolder viewHolder = new ViewHolder(view);
                // The favourites layout shows first name before surname, with case unchanged.
                viewHolder.nameUser.setText(filteredData.get(position).getFirstName() + " " + filteredData.get(position).getSecondName());

                // position is captured when the row is built, but the code is read from
                // filteredData at tap time, so it comes from the list as it is then.
                viewHolder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeOnItemDeleteListener(filteredData.get(position).getUserCode());
                    }
                });
                // The photo is set only when AppUtils has an image stored for this user; otherwise
                // the layout's own image stays.
                if (appUtils.isImageStored(filteredData.get(position).getUserCode()))
                    viewHolder.userPhoto.setImageBitmap(appUtils.loadImageFromSDCard(filteredData.get(position).getUserCode()));
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever a search or sort reorders the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    protected class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive because both the constraint and the fields are
            // upper-cased. Example: "geo" matches a user whose country name is "Georgia".
            String filterString = constraint.toString().toUpperCase();
            FilterResults results = new FilterResults();

            // Always searches the full list, so narrowing and then widening a search brings users
            // back.
            final ArrayList<UsersItem> list = originalData;
            int count = list.size();

            final ArrayList<UsersItem> newList = new ArrayList<UsersItem>(count);

            // A user is added at most once, because the country check runs only when neither name
            // matched. An empty constraint matches every user, since any string contains the empty
            // string.
            for (UsersItem i : list) {
                if (i.getSecondName().toUpperCase().contains(filterString)
                        || i.getFirstName().toUpperCase().contains(filterString)) {
                    newList.add(i);
                } else {
                    if (i.getCountryName().toUpperCase().contains(filterString)) {
                        newList.add(i);
                    }
                }
            }

            results.values = newList;
            results.count = newList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. The new list replaces the shown one
            // and is also handed to the LocalData instance.
            filteredData = (ArrayList<UsersItem>) results.values;
            LocalData.getInstance().setUsersItemArrayList(filteredData);
            notifyDataSetChanged();
        }
    }

    /**
     * Same live list as getUserTypes.
     */
    public ArrayList<UsersItem> getCountryUsers() {
        return filteredData;
    }

}
