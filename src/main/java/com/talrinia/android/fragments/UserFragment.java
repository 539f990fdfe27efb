/*
 * Shows users in a tabbed screen with an A–Z list, a country list and a type list, all in one
 * ListView whose adapter and click listener are swapped as the user moves around. onFillContent
 * inflates the layout, styles the tab labels, and installs a tab-change listener and a search
 * TextWatcher. The watcher filters whichever adapter currentTab selects. Picking a country or a
 * type replaces the list with that group's users and rebinds the back button in two stages: first
 * back to the group list, then to the main screen. Clicking a user starts ProfileActivity with the
 * chosen UsersItem as the "users_item" extra. viewHolder and absViewHolder are set in
 * onFillContent, and every later method depends on them.
 */
package com.talrinia.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.MainActivity;
import com.talrinia.android.ProfileActivity;
import com.talrinia.android.R;
import com.talrinia.android.adapter.CountriesAdapter;
import com.talrinia.android.adapter.TypesAdapter;
import com.talrinia.android.adapter.UsersAdapter;
import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.item.TypesListItem;
import com.talrinia.android.item.UsersItem;
import com.talrinia.android.utils.LocalData;

import java.util.ArrayList;
import java.util.Collections;

public class UserFragment extends AbsConstructorFragment {

    ViewHolder viewHolder;
    AbsConstructorFragment.ViewHolder absViewHolder;
    private static final int COUNTRY = 0;
    private static final int TYPE = 1;
    private static final int A_Z = 2;
    /**
     * Starts at A_Z because onFillContent first shows A_ZAdapter. The search watcher reads this
     * value on every keystroke to pick the adapter it filters.
     */
    int currentTab = A_Z;
    String usersSearch = null;
    String countriesSearch = null;
    /**
     * Nothing in this class sets this to true, so picking a type sets currentTab to A_Z.
     */
    boolean isTypeSelect = false;
    /**
     * Holds either all users or, after a type is picked, that type's users. Search in the A_Z case
     * filters whichever of these it currently holds.
     */
    UsersAdapter A_ZAdapter;
    CountriesAdapter countriesAdapter;
    TypesAdapter typesAdapter;
    Context context;
    /**
     * Kept in a field so that addSearchListener can remove the previous watcher before adding a
     * new one.
     */
    TextWatcher searchWatcher;

    public UserFragment() {

    }

    /**
     * This constructor creates the adapters and stores the context. The no-argument one, which the
     * system uses when it re-creates the fragment, leaves them to onFillContent.
     */
    @SuppressLint("ValidFragment")
    public UserFragment(Context context) {
        A_ZAdapter = new UsersAdapter(context);
        countriesAdapter = new CountriesAdapter(context);
        typesAdapter = new TypesAdapter(context);
        this.context = context;
    }

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                              final AbsConstructorFragment.ViewHolder absViewHolder) {
        this.absViewHolder = absViewHolder;
        // Context is null when the no-argument constructor was used, so the adapters are built
        // here from the hosting activity.
        if (context == null) {
            context = getActivity();
            A_ZAdapter = new UsersAdapter(context);
            countriesAdapter = new CountriesAdapter(context);
            typesAdapter = new TypesAdapter(context);
        }
        setTitle(getString(R.string.tab_user_title));
        // With a non-null container, this two-argument inflate attaches the layout to it and
        // returns the container itself rather than the layout's root.
        View v = inflater.inflate(R.layout.user_fragment, container);
        if (v != null) {
            viewHolder = new ViewHolder(v);
            // A null list means a click reloads users from the database, sorted by name, and picks
            // by position.
            setOnItemListenerForA_Z(null);
            viewHolder.listView.setAdapter(A_ZAdapter);
            // TABHOST CUSTOM TEXT
            for (int i = 0; i < absViewHolder.tabHost.getTabWidget().getChildCount(); i++) {
                View vt = absViewHolder.tabHost.getTabWidget().getChildAt(i);
                vt.setBackgroundResource(R.drawable.tab_item_background_selector);
                vt.setPadding(0, 0, 0, 0);
                // Expects each tab indicator to contain a TextView with id android.R.id.title. The
                // cast and the calls below fail otherwise.
                TextView tv = (TextView) absViewHolder.tabHost.getTabWidget().getChildAt(i)
                        .findViewById(android.R.id.title);
                tv.setTextColor(getResources()
                        .getColorStateList(R.color.tab_item_selector));
                tv.setSingleLine(true);
                tv.setTextSize(19f);
                tv.setGravity(Gravity.CENTER);
                tv.setTypeface(null, Typeface.NORMAL);
            }

            absViewHolder.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {

                    // tabId is matched against these upper-cased resource strings. A tab whose id
                    // matches none of the three leaves the list and currentTab unchanged.
                    String tab_az = getActivity().getResources().getString(R.string.a_z).toUpperCase();
                    String tab_countries = getActivity().getResources().getString(R.string.countries).toUpperCase();
                    String tab_sports = getActivity().getResources().getString(R.string.types).toUpperCase();

                    // Clearing the field here fires the search watcher with the tab that was
                    // current before this change, so that tab's adapter is filtered with empty
                    // text.
                    getSearchEditText().setText("");

                    if (tabId.equals(tab_az)) {
                        getSearchEditText().setEnabled(true);
                        setTitle(getString(R.string.tab_user_athlets));
                        currentTab = A_Z;
                        usersSearch = getSearchEditText().getText().toString();
                        getSearchEditText().setText(null);
                        if (usersSearch != null) {
                            getSearchEditText().setText(usersSearch);
                            getSearchEditText().setSelection(usersSearch.length());
                        }

                        // On the A_Z tab, back leaves the screen. The country and type tabs set
                        // their back behaviour only when an item in them is clicked.
                        absViewHolder.backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                returnToMainScreen(absViewHolder);
                            }
                        });
                        // A fresh adapter drops any earlier filter or type-specific list, so
                        // returning to A_Z always shows every user.
                        A_ZAdapter = new UsersAdapter(context);
                        viewHolder.listView.setAdapter(A_ZAdapter);
                        setOnItemListenerForA_Z(null);
                    } else if (tabId.equals(tab_countries)) {
                        getSearchEditText().setEnabled(true);
                        currentTab = COUNTRY;
                        countriesSearch = getSearchEditText().getText().toString();
                        getSearchEditText().setText(null);
                        if (countriesSearch != null) {
                            getSearchEditText().setText(countriesSearch);
                            getSearchEditText().setSelection(countriesSearch.length());
                        }

                        countriesAdapter = new CountriesAdapter(context);
                        viewHolder.listView.setAdapter(countriesAdapter);
                        setOnItemListenerForCountries();
                    } else if (tabId.equals(tab_sports)) {
                        // Search is disabled on this tab because the watcher's TYPE case does
                        // nothing.
                        getSearchEditText().setEnabled(false);
                        currentTab = TYPE;
                        setTitle(getString(R.string.tab_user_title));

                        getSearchEditText().setText(null);

                        // Unlike the other two tabs, typesAdapter is reused rather than rebuilt.
                        viewHolder.listView.setAdapter(typesAdapter);
                        setOnItemListenerForTypes();
                    }

                }
            });
            addSearchListener();
        }
        return v;
    }

    static class ViewHolder {
        ListView listView;

        public ViewHolder(View v) {
            listView = (ListView) v.findViewById(R.id.user_listView);
        }
    }

    /**
     * Routes search text to the adapter of the current tab; only COUNTRY and A_Z respond. The
     * watcher added by an earlier call is taken off first, so one watcher serves the field.
     */
    public void addSearchListener() {

        // Prevents watchers from stacking, because this method runs again after each country pick.
        getSearchEditText().removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                switch (currentTab) {

                    case COUNTRY:
                        countriesAdapter.getFilter().filter(s.toString());
                        // Re-attaching matters because a country's user list may be showing.
                        // Typing therefore returns the view to the filtered country list.
                        viewHolder.listView.setAdapter(countriesAdapter);
                        // The list shows countries again, so its clicks open countries too.
                        setOnItemListenerForCountries();
                        Log.i("SEARCH", s.toString());
                        break;
                    case TYPE:
                        break;
                    case A_Z:
                        // Every change, erasing included, filters the full list again.
                        A_ZAdapter.getFilter().filter(s.toString());
                        // Re-attaching brings back A_ZAdapter if another adapter was set on the
                        // list. After a type is picked, A_ZAdapter holds that type's users.
                        viewHolder.listView.setAdapter(A_ZAdapter);
                        viewHolder.listView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        ((MainActivity) getActivity())
                                                .setCurrentTabUsers();
                                        Intent intent = new Intent(context,
                                                ProfileActivity.class);
                                        // This listener indexes LocalData's user list by the
                                        // clicked position, while setOnItemListenerForA_Z indexes
                                        // a database or group list.
                                        intent.putExtra("users_item",
                                                LocalData.getInstance()
                                                        .getUsersItemArrayList()
                                                        .get(position));
                                        startActivity(intent);
                                    }
                                });
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        getSearchEditText().addTextChangedListener(searchWatcher);

    }

    /**
     * Binds a click that opens a user's profile. When users is non-null, position indexes into
     * that list, so it must be in the same order as the adapter showing it.
     */
    public void setOnItemListenerForA_Z(final ArrayList<UsersItem> users) {
        viewHolder.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Switches MainActivity's tab only when LocalData reports that the main
                        // screen is visible.
                        if (LocalData.getInstance().isMainVisible()) {
                            ((MainActivity) getActivity()).setCurrentTabUsers();
                        }
                        Intent intent = new Intent(context, ProfileActivity.class);
                        DataBaseManager manager = new DataBaseManager(context);

                        ArrayList<UsersItem> usersItems;

                        if (users == null) {
                            // The database is read again on every click, and the list is sorted
                            // with usersNameComparator, so position is resolved in name order.
                            usersItems = manager.getUsersListItem();
                            Collections.sort(usersItems, UsersItem.usersNameComparator);
                        } else usersItems = users;
                        intent.putExtra("users_item", usersItems.get(position));
                        startActivity(intent);
                    }
                });
    }

    /**
     * Binds a click that drills into one country. The new list, click listener, back button and
     * search watcher are all replaced together.
     */
    public void setOnItemListenerForCountries() {
        viewHolder.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Marks a country's user list as open. Both the back-button handler below
                        // and countriesBackPress clear the flag.
                        LocalData.getInstance().setIsCountriesOpen(true);
                        ((MainActivity) getActivity()).setCurrentTabUsers();
                        // Country rows are UsersItem objects, and the country name is read from
                        // the clicked row.
                        UsersItem user = (UsersItem) countriesAdapter.getItem(position);
                        currentTab = COUNTRY;
                        String countryName = user.getCountryName();
                        setTitle(countryName);

                        // Builds a list holding only this country's users. Its getCountryUsers
                        // list is handed to the click listener so that positions match the rows on
                        // screen.
                        UsersAdapter adapter = new UsersAdapter(context, countryName, COUNTRY);
                        viewHolder.listView.setAdapter(adapter);

                        setOnItemListenerForA_Z(adapter.getCountryUsers());

                        // Sets up a two-stage back. The first press restores the country list and
                        // its listener, then rebinds back so that the second press leaves the
                        // screen.
                        absViewHolder.backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocalData.getInstance().setIsCountriesOpen(false);
                                viewHolder.listView.setAdapter(countriesAdapter);
                                setTitle(getString(R.string.tab_user_title));
                                setOnItemListenerForCountries();
                                absViewHolder.backButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        returnToMainScreen(absViewHolder);
                                    }
                                });
                            }
                        });
                        // Re-installs the watcher while currentTab is COUNTRY. Typing then filters
                        // countriesAdapter and swaps the country list back in.
                        addSearchListener();
                    }
                });
    }

    /**
     * Binds a click that drills into one type. The listed users, the title and a two-stage back
     * button are set as in the country case.
     */
    public void setOnItemListenerForTypes() {
        viewHolder.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        LocalData.getInstance().setIsTypesOpen(true);
                        final TypesListItem type = (TypesListItem) typesAdapter.getItem(position);

                        // This value is overwritten just below. While isTypeSelect is false,
                        // currentTab becomes A_Z, so search text filters A_ZAdapter, which at that
                        // point holds the type's users.
                        currentTab = TYPE;

                        if (!isTypeSelect) {
                            currentTab = A_Z;
                            isTypeSelect = false;
                        } else {
                            currentTab = TYPE;
                            isTypeSelect = true;
                        }

                        String typeCode = type.getTypeCode();

                        // Each listed code sets its own title string. Any other code leaves the
                        // title as it was.
                        switch (typeCode) {
                            case "TA":
                                setTitle(context.getString(R.string.sportname_athletics));
                                break;
                            case "YC":
                                setTitle(context.getString(R.string.sportname_cycling));
                                break;
                            case "KB":
                                setTitle(context.getString(R.string.sportname_basketball));
                                break;
                            case "AG":
                                setTitle(context.getString(R.string.sportname_gymnastics));
                                break;
                            case "BH":
                                setTitle(context.getString(R.string.sportname_handball));
                                break;
                            case "UJ":
                                setTitle(context.getString(R.string.sportname_judo));
                                break;
                            case "WS":
                                setTitle(context.getString(R.string.sportname_swimming));
                                break;
                            case "ET":
                                setTitle(context.getString(R.string.sportname_tennis));
                                break;
                            case "OV":
                                setTitle(context.getString(R.string.sportname_volleyball));
                                break;
                            case "TBL":
                                setTitle(context.getString(R.string.sportname_tbilisi2015));
                                break;
                        }

                        // Replacing A_ZAdapter rather than using a local adapter lets the A_Z
                        // search case filter this type's users.
                        A_ZAdapter = new UsersAdapter(context, typeCode, TYPE);
                        viewHolder.listView.setAdapter(A_ZAdapter);

                        setOnItemListenerForA_Z(A_ZAdapter.getUserTypes());

                        // The first back press returns to the type list and resets A_ZAdapter to
                        // all users. It then rebinds back so that the next press clears the flag
                        // and leaves the screen.
                        absViewHolder.backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocalData.getInstance().setIsTypesOpen(false);
                                viewHolder.listView.setAdapter(typesAdapter);
                                setTitle(getString(R.string.tab_user_title));
                                A_ZAdapter = new UsersAdapter(context);
                                setOnItemListenerForTypes();
                                absViewHolder.backButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LocalData.getInstance().setIsTypesOpen(false);
                                        returnToMainScreen(absViewHolder);
                                    }
                                });
                            }
                        });

                    }
                });
    }

    /**
     * Switches the activity's tab host to index 3 and resets this fragment's own tab host to its
     * first tab.
     */
    public void returnToMainScreen(AbsConstructorFragment.ViewHolder absViewHolder) {
        ((TabHost) getActivity().findViewById(R.id.tabHost)).setCurrentTab(3);
        absViewHolder.tabHost.setCurrentTab(0);
    }

    /**
     * Refreshes the A_Z adapter and rebuilds countriesAdapter. It then shows the A_Z list with a
     * database-backed click listener and selects the first tab.
     */
    public void update() {
        A_ZAdapter.notifyUserAdapterAfterUpdateDataFromServer();
        countriesAdapter = new CountriesAdapter(context);
        setOnItemListenerForA_Z(null);
        viewHolder.listView.setAdapter(A_ZAdapter);
        absViewHolder.tabHost.setCurrentTab(0);
    }


    /**
     * Does the same as the first back-button press in the type list, but leaves the back button's
     * current listener unchanged.
     */
    public void typeBackPress() {
        viewHolder.listView.setAdapter(typesAdapter);
        setTitle(getString(R.string.tab_user_title));
        // A_ZAdapter goes back to all users, so a later A_Z search no longer filters the previous
        // type's list.
        A_ZAdapter = new UsersAdapter(context);
        setOnItemListenerForTypes();
        LocalData.getInstance().setIsTypesOpen(false);
    }

    /**
     * Does the same as the first back-button press in the country list, but leaves the back
     * button's listener unchanged and clears the open-country flag.
     */
    public void countriesBackPress() {
        viewHolder.listView.setAdapter(countriesAdapter);
        setTitle(getString(R.string.tab_user_title));
        // Resets A_ZAdapter to all users, in the same way as typeBackPress.
        A_ZAdapter = new UsersAdapter(context);
        setOnItemListenerForCountries();
        LocalData.getInstance().setIsCountriesOpen(false);
    }

}
