/*
 * Shows countries in a list that can be searched by name. The constructor loads the country rows
 * twice from DataBaseManager: once as originalData, which every search scans, and once as
 * filteredCountries, which getCount, getItem and getView show. ItemFilter matches the typed text
 * against country names, puts the matches in place of filteredCountries, copies them into
 * LocalData and redraws. getView sorts the shown list with UsersItem.countriesComparator before
 * reading a row, so positions follow that order after each search.
 */
package com.talrinia.android.adapter;

import android.content.Context;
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
import com.talrinia.android.utils.LocalData;

import java.util.ArrayList;
import java.util.Collections;

public class CountriesAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;
    /**
     * Not replaced after the constructor, so each search starts from every country rather than
     * from the last result.
     */
    private ArrayList<UsersItem> originalData = null;
    private ArrayList<UsersItem> filteredData = null;
    private ArrayList<UsersItem> filteredCountries = null;
    private ItemFilter mFilter = new ItemFilter();


    public CountriesAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DataBaseManager databaseManager = new DataBaseManager(context);
        originalData = databaseManager.getUsersCountryItem();
        filteredCountries = databaseManager.getUsersCountryItem();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A new row is inflated on each call and convertView is not reused, so each row gets a
        // fresh ViewHolder.
        convertView = inflater.inflate(R.layout.user_list, null);
        // Sorting here, before the position lookup, keeps the order stable once publishResults has
        // put the unsorted match list in place.
        Collections.sort(filteredCountries, UsersItem.countriesComparator);


        if (convertView != null) {


            viewHolder = new ViewHolder(convertView);
            viewHolder.centralImage.setVisibility(View.GONE);
            viewHolder.countryCode.setText(filteredCountries.get(position).getCountryCode());
            viewHolder.nameUser.setText(filteredCountries.get(position).getCountryName());
            viewHolder.nameUser.setMaxLines(3);
            // Flag drawables are found by name: a code "FR" becomes "drawable/_m_fr".
            // getIdentifier returns 0 when no such drawable exists, and then the flag view keeps
            // whatever the layout gives it.
            if (context.getResources().getIdentifier("drawable/_m_" + filteredCountries.get(position).getCountryCode().toLowerCase().trim(), null, context.getPackageName()) != 0) {
                viewHolder.countryFlag.setImageResource(context.getResources().getIdentifier("drawable/_m_" + filteredCountries.get(position).getCountryCode().toLowerCase().trim(), null, context.getPackageName()));

            }

        }

        return convertView;
    }


    @Override
    public int getCount() {
        return filteredCountries.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id points to a different country after a search
        // changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    protected class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-casing both the constraint and each name makes the match case-insensitive. An
            // empty constraint keeps every country, since every name contains "".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final ArrayList<UsersItem> list = originalData;

            int count = list.size();
            final ArrayList<UsersItem> nlist = new ArrayList<>(count);

            UsersItem filterableString;

            for (UsersItem aList : list) {
                filterableString = aList;
                if (filterableString.getCountryName().toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. LocalData gets the same list object
            // that the adapter now shows.
            filteredCountries = (ArrayList<UsersItem>) results.values;
            LocalData.getInstance().setUsersItemArrayList(filteredCountries);
            notifyDataSetChanged();
        }
    }


    static class ViewHolder {
        ImageView centralImage;
        ImageView countryFlag;
        TextView countryCode;
        TextView nameUser;

        ViewHolder(View v) {
            centralImage = (ImageView) v.findViewById(R.id.type_icon);
            countryFlag = (ImageView) v.findViewById(R.id.countryFlag);
            countryCode = (TextView) v.findViewById(R.id.countryCode);
            nameUser = (TextView) v.findViewById(R.id.name_user);
        }
    }

}
