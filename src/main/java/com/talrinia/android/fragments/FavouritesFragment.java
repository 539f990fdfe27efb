/*
 * Shows the user's saved events and users in a two-tab screen that shares one list view.
 * onCreateView builds the view holder, both adapters and the helper, and onViewCreated then adds
 * the tabs and styles them. Each tab switch swaps in that tab's adapter, delete and item-click
 * handlers. onResume refreshes both adapters, and deleting an item goes through AppUtils and then
 * refreshes the adapter it came from.
 */
package com.talrinia.android.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.EventActivity;
import com.talrinia.android.ProfileActivity;
import com.talrinia.android.R;
import com.talrinia.android.adapter.EventsAdapter;
import com.talrinia.android.adapter.UsersAdapter;
import com.talrinia.android.item.UsersItem;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.LocalData;

import java.util.Collections;

public class FavouritesFragment extends Fragment {

    /**
     * Built in onCreateView, so setTitle and the lifecycle methods below depend on that having run
     * first.
     */
    private ViewHolder viewHolder;

    private EventsAdapter eventsAdapter;
    private UsersAdapter usersAdapter;
    private AppUtils appUtils;

    public FavouritesFragment() {

    }

    /**
     * Refreshes both adapters on every resume, not only the visible one, so the hidden tab is
     * current when shown. The adapters exist here because onCreateView runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        eventsAdapter.notifyEventAdapter();
        usersAdapter.notifyUserAdapter();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View v = inflater.inflate(R.layout.favourites_fragment, container, false);
        viewHolder = new ViewHolder(v);
        // Both adapters are created once per view and reused on every tab switch, so their
        // listeners are overwritten each time rather than added.
        usersAdapter = new UsersAdapter(getActivity(),true);
        eventsAdapter = new EventsAdapter(getActivity(), null,true);
        appUtils = new AppUtils(getActivity());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setup() must run before any addTab call when the TabHost is not hosted by a TabActivity.
        viewHolder.tabHost.setup();
        // Events are added first and so get index 0, which setCurrentTab(0) below selects.
        initEventsTab(viewHolder.tabHost);
        initUsersTab(viewHolder.tabHost);
        // Styles only the indicators that already exist, so it has to follow both addTab calls.
        initTabWidget(viewHolder.tabHost);
        viewHolder.tabHost.setCurrentTab(0);

        // Registered after setCurrentTab(0), so selecting the first tab does not reach this
        // listener.
        viewHolder.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // The tab id is compared with the uppercased title strings, and an id matching
                // neither leaves the list unchanged.
                String athlets = getActivity().getResources().getString(R.string.tab_user_title).toUpperCase();
                String events = getActivity().getResources().getString(R.string.tab_event_title).toUpperCase();

                if(tabId.equals(athlets)) {
                    Log.i("MyLogs","USERS SHOW SHOULBGE");
                    setUsersAdapter();

                }else if(tabId.equals(events)){
                    setEventsAdapter();
                    Log.i("MyLogs","EVENTS FAV PRESSED1");
                }

            }
        });
        viewHolder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Binds the events adapter directly because the listener above was not called for the
        // initial tab selection.
        setEventsAdapter();
    }


    private void setUsersAdapter() {

        // Delete removes the user through AppUtils and then refreshes the adapter so the row
        // disappears.
        usersAdapter.setOnItemDeleteListener(new UsersAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(String userCode) {
                appUtils.removeUser(userCode);
                usersAdapter.notifyUserAdapter();
            }
        });

        // The users and events tabs share this single ListView, so setting the adapter here
        // replaces the events list and its click handler.
        viewHolder.listView.setAdapter(usersAdapter);
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                      public void onItemClick(AdapterView<?> parent, View view,
                                                                              int position, long id) {

                                                          // Sorts the adapter's user list in place by name
                                                          // before indexing it with the clicked position, so
                                                          // the position is read against name order.
                                                          Collections.sort(usersAdapter.getCountryUsers(), UsersItem.usersNameComparator);

                                                          startActivity(new Intent(getActivity(), ProfileActivity.class)
                                                              .putExtra("users_item", usersAdapter.getCountryUsers().get(position)));


                                                      }
                                                  }
        );
    }
    /**
     * Same pattern as setUsersAdapter, plus a handler that sends an event to the calendar.
     */
    private void setEventsAdapter() {

        eventsAdapter.setOnItemDeleteListener(new EventsAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(String eventCode) {
                appUtils.removeEvent(eventCode);
                eventsAdapter.notifyEventAdapter();
            }
        });
        eventsAdapter.setOnItemAddToUserListener(new EventsAdapter.OnItemAddToUserListener() {
            @Override
            public void onItemAddToUser(String message, String time) {
                // Builds a calendar intent from the event's time and message, with null as the
                // third argument, and starts it.
                startActivity(appUtils.getToCalendarEventIntent(time, message, null));
            }
        });

        viewHolder.listView.setAdapter(eventsAdapter);
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                      public void onItemClick(AdapterView<?> parent, View view,
                                                                              final int position, long id) {
                                                          // The position indexes LocalData's shared event list
                                                          // directly, not the adapter, and nine fields of that
                                                          // entry are copied into extras for EventActivity.
                                                          getActivity().startActivity(new Intent(getActivity(), EventActivity.class)
                                                              .putExtra("event_name", LocalData.getInstance().getEventsItems().get(position).getEventName())
                                                              .putExtra("event_type", LocalData.getInstance().getEventsItems().get(position).getEventType())
                                                              .putExtra("event_code", LocalData.getInstance().getEventsItems().get(position).getEventCode())
                                                              .putExtra("place_code", LocalData.getInstance().getEventsItems().get(position).getPlaceCode())
                                                              .putExtra("place_name", LocalData.getInstance().getEventsItems().get(position).getPlaceName())
                                                              .putExtra("place_address", LocalData.getInstance().getEventsItems().get(position).getPlaceAddress())
                                                              .putExtra("placeLat", LocalData.getInstance().getEventsItems().get(position).getPlaceLatitude())
                                                              .putExtra("placeLon", LocalData.getInstance().getEventsItems().get(position).getPlaceLongitude())
                                                              .putExtra("time", LocalData.getInstance().getEventsItems().get(position).getEventTime()));
                                                      }
                                                  }
        );
    }

    private void initTabWidget(TabHost tabHost) {

        // Loops over every tab indicator present in the widget, which is two after onViewCreated.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

            View v = tabHost.getTabWidget().getChildAt(i);
            v.setBackgroundResource(R.drawable.tab_item_background_selector);
            // Zero padding lets the background selector fill the whole indicator.
            v.setPadding(0, 0, 0, 0);

            // Each indicator's label is the framework view with id android.R.id.title.
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(this.getResources().getColorStateList(R.color.tab_item_selector));
            tv.setSingleLine(true);
            // The float overload of setTextSize uses scaled pixels, so this is 19sp.
            tv.setTextSize(19);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setTypeface(null, Typeface.NORMAL);

        }
    }

    private void initEventsTab(TabHost tabHost) {
        TabHost.TabSpec tabSpec;

        // The tag comes from the localized title string and also serves as the indicator text on
        // the next line.
        tabSpec = tabHost.newTabSpec(getString(R.string.tab_event_title));
        tabSpec.setIndicator(tabSpec.getTag());
        // Content is a view id inside the inflated layout, not a separate activity or factory.
        tabSpec.setContent(R.id.tab_favorites_events);
        tabHost.addTab(tabSpec);
    }

    private void initUsersTab(TabHost tabHost) {
        TabHost.TabSpec tabSpec;

        tabSpec = tabHost.newTabSpec(getString(R.string.tab_user_title));
        tabSpec.setIndicator(tabSpec.getTag());
        tabSpec.setContent(R.id.tab_favorites_users);
        tabHost.addTab(tabSpec);
    }

    /**
     * Must be called after onCreateView, since viewHolder is null before that.
     */
    public void setTitle(String title) {
        TextView textViewTitle = (TextView) viewHolder.toolbar.findViewById(R.id.tv_toolbar_title);
        textViewTitle.setText(title);
    }

    /**
     * Holds the layout's views, looked up once in onCreateView.
     */
    class ViewHolder {
        Toolbar toolbar;
        TextView textViewTitle;
        ImageView backButton;
        TabHost tabHost;
        ListView listView;

        ViewHolder(View v) {
            toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            // The back button and title are found within the toolbar rather than the whole layout.
            backButton = (ImageView) toolbar.findViewById(R.id.back_button);
            textViewTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
            tabHost = (TabHost) v.findViewById(R.id.tabHostFavourites);
            listView = (ListView) v.findViewById(R.id.favourite_listView);

        }

    }
}
