/*
 * Base screen for the app's activities: it applies the stored app language, inflates a shared
 * layout with a side drawer and a tab host, and builds four tabs whose first three hold the users,
 * events and results fragments. The fourth tab is hidden and selected on start. Its content view
 * is handed to the subclass through onFillContent, so each subclass's own screen lives behind the
 * visible tabs. A back press steps from a visible tab to that hidden tab before leaving. Flags in
 * LocalData tell the back handler whether the users fragment has a sub-list open.
 */
package com.talrinia.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.adapter.DrawerListAdapter;
import com.talrinia.android.fragments.EventsFragment;
import com.talrinia.android.fragments.ResultsFragment;
import com.talrinia.android.fragments.UserFragment;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.LocalData;

import java.util.Locale;

public abstract class AbsActivity extends Activity {
    /**
     * Assigned in initDrawer and used by initTabs, so initDrawer must run first.
     */
    private TabHost tabHost;
    private LinearLayout DrawerLinear;
    private DrawerLayout drawer;
    /**
     * Content view of the hidden fourth tab, set in initTabs and passed to onFillContent as the
     * container for the subclass screen.
     */
    private LinearLayout eventTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored locale is applied before setContentView, so the layout and the tab titles
        // read later resolve in that language. Locale.setDefault also sets the language of date
        // formatting in subclasses. Only "en" and "ka" are kept; any other stored value is
        // replaced by "en" and written back.
        Configuration config = new Configuration();
        final AppUtils lang = new AppUtils(this);
        if (lang.getLocaleToApp().equals("en")||lang.getLocaleToApp().equals("ka")) {
            switch (lang.getLocaleToApp()){
                case "ka":
                    Log.i("LOGSHARED", "HERE 1 ABS activity" + lang.getLocaleToApp());
                    Locale locale = new Locale("ka");
                    lang.setLocaleToApp("ka");
                    Locale.setDefault(locale);
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    break;
                case "en":
                    Log.i("LOGSHARED", "HERE 1 ABS activity" + lang.getLocaleToApp());
                    locale = new Locale("en");
                    lang.setLocaleToApp("en");
                    Locale.setDefault(locale);
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    break;
            }
        }else {
            Log.i("LOGSHARED", "HERE 2 ABS activity");
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            lang.setLocaleToApp("en");
        }
        // Order matters: initDrawer sets tabHost, which initTabs needs, and initTabs sets
        // eventTab, which becomes the container for the subclass content.
        setContentView(R.layout.activity_main);
        initDrawer();
        initTabs();
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout containerFragment;
        containerFragment = eventTab;
        onFillContent(inflater, containerFragment, savedInstanceState);
    }

    /**
     * Subclasses fill container, the hidden fourth tab's view, with their screen; onCreate ignores
     * the returned view, so returning null is allowed.
     */
    public abstract View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Finds the drawer and its list and assigns tabHost here, so the drawer adapter is built with
     * the same tab host that initTabs later fills.
     */
    private void initDrawer() {

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView leftDrawerList = (ListView) drawer.findViewById(R.id.left_drawer);
        DrawerLinear = (LinearLayout) findViewById(R.id.DrawerLinear);
        final DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height;
        height = metrics.heightPixels;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        int drawWidth = 2 * width / 3;

        DrawerLayout.LayoutParams params =
                (DrawerLayout.LayoutParams) DrawerLinear.getLayoutParams();

        tabHost = (TabHost) findViewById(R.id.tabHost);

        DrawerListAdapter adapter = new DrawerListAdapter(this, tabHost);
        leftDrawerList.setAdapter(adapter);
        // Sliding or opening the drawer resets the three sport lines to white and their buttons to
        // their default icons. The views are looked up on each event rather than cached. When
        // line_cycling is not in the hierarchy nothing changes; when it is, the other five views
        // are used without their own null check.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View line_cycling = findViewById(R.id.line_cycling);
                ImageButton b_cycling = (ImageButton) findViewById(R.id.button_cycling);
                View line_handball = findViewById(R.id.line_handball);
                ImageButton b_handball = (ImageButton) findViewById(R.id.button_handball);
                View line_basketball = findViewById(R.id.line_basketball);
                ImageButton b_basketball = (ImageButton) findViewById(R.id.button_basketball);
                if (line_cycling != null) {
                    line_cycling.setBackgroundResource(R.color.white);
                    b_cycling.setImageResource(R.drawable.icon_cycling);
                    line_handball.setBackgroundResource(R.color.white);
                    b_handball.setImageResource(R.drawable.icon_handball);
                    line_basketball.setBackgroundResource(R.color.white);
                    b_basketball.setImageResource(R.drawable.icon_basketball);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                View line_cycling = findViewById(R.id.line_cycling);
                ImageButton b_cycling = (ImageButton) findViewById(R.id.button_cycling);
                View line_handball = findViewById(R.id.line_handball);
                ImageButton b_handball = (ImageButton) findViewById(R.id.button_handball);
                View line_basketball = findViewById(R.id.line_basketball);
                ImageButton b_basketball = (ImageButton) findViewById(R.id.button_basketball);
                if (line_cycling != null) {
                    line_cycling.setBackgroundResource(R.color.white);
                    b_cycling.setImageResource(R.drawable.icon_cycling);
                    line_handball.setBackgroundResource(R.color.white);
                    b_handball.setImageResource(R.drawable.icon_handball);
                    line_basketball.setBackgroundResource(R.color.white);
                    b_basketball.setImageResource(R.drawable.icon_basketball);

                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    /**
     * setup() must come before addTab for a TabHost found by id. Tab indexes follow the order of
     * the init calls: 0 users, 1 events, 2 results, 3 hidden. setCurrentTabUsers,
     * setCurrentTabEvents and onBackPressed rely on these indexes.
     */
    private void initTabs() {
        tabHost.setup();
        initUsersTab(tabHost);
        initEventsTab(tabHost);
        initResultsTab(tabHost);
        // Styling runs before the hidden tab is added, so only the three visible indicators are
        // restyled.
        initTabWidget(tabHost);
        initFakeTab(tabHost);
        LinearLayout BurgerButton = (LinearLayout) findViewById(R.id.btn_more);
        BurgerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });
        // Selecting index 3 and then hiding its indicator shows the subclass content first, while
        // the tab bar offers only the three real tabs. getCurrentView is read after the switch, so
        // eventTab is the tab_fake content.
        tabHost.setCurrentTab(3);
        tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
        tabHost.getTabWidget().setDividerDrawable(null);
        eventTab = (LinearLayout) tabHost.getCurrentView();
        // The listener only writes a log line when the tab tag matches one of the two strings.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                switch (tabId) {
                    case "EVENTS": {

                        Log.i("TABHOST", "EVENTS TABS WELCOME");
                        break;
                    }
                    case "ATHLETS": {
                        Log.i("TABHOST", "ATHLETTS TABS WELCOME");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Gives every indicator present a selector background, no padding and a single-line, centred
     * 19sp title. The title lookup by android.R.id.title depends on the default indicator that
     * setIndicator(String) builds.
     */
    private void initTabWidget(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View v = tabHost.getTabWidget().getChildAt(i);
            v.setBackgroundResource(R.drawable.tab_item_background_selector);
            v.setPadding(0, 0, 0, 0);

            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColorStateList(R.color.tab_item_selector));
            tv.setSingleLine(true);
            tv.setTextSize(19f);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(null, Typeface.NORMAL);
        }

    }

    private void initUsersTab(TabHost tabHost) {

        // The tab tag and its label are both the localized title string.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.tab_user_title));
        tabSpec.setIndicator(tabSpec.getTag());
        tabSpec.setContent(R.id.tab_users);
        // The tag "UserFragment" is how onBackPressed finds this fragment again. A re-created
        // activity already holds the restored one, so none is built for it.
        if (getFragmentManager().findFragmentById(R.id.tab_users) == null) {
            UserFragment userFragment = new UserFragment(this);
            getFragmentManager().beginTransaction()
                    .add(R.id.tab_users, userFragment, "UserFragment")
                    .commit();
        }
        tabHost.addTab(tabSpec);
    }

    /**
     * Uses the same guard as the users tab, but the fragment is added without a tag, so it can
     * only be found by its container id.
     */
    private void initEventsTab(TabHost tabHost) {
        final TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.tab_event_title));
        tabSpec.setIndicator(tabSpec.getTag());
        if (getFragmentManager().findFragmentById(R.id.tab_event) == null) {
            EventsFragment eventsFragment = new EventsFragment(this);
            getFragmentManager().beginTransaction()
                    .add(R.id.tab_event, eventsFragment)
                    .commit();
        }
        tabSpec.setContent(R.id.tab_event);
        tabHost.addTab(tabSpec);
    }

    private void initResultsTab(TabHost tabHost) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.tab_three_title));
        tabSpec.setIndicator(tabSpec.getTag());
        if (getFragmentManager().findFragmentById(R.id.tab_three) == null) {
            // The results fragment is built with no arguments, while the other two receive this
            // activity.
            ResultsFragment resultsFragment = new ResultsFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.tab_three, resultsFragment)
                    .commit();
        }
        tabSpec.setContent(R.id.tab_three);
        tabHost.addTab(tabSpec);
    }

    /**
     * This tab has content only and no fragment; its view is the container that subclasses fill.
     */
    private void initFakeTab(TabHost tabHost) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("FAKE");
        tabSpec.setIndicator(tabSpec.getTag());
        tabSpec.setContent(R.id.tab_fake);
        tabHost.addTab(tabSpec);
    }

    public void setCurrentTabUsers() {
        // Index 0 is the users tab because initUsersTab adds it first.
        tabHost.setCurrentTab(0);
    }

    public void setCurrentTabEvents() {
        // Index 1 is the events tab, the second one added.
        tabHost.setCurrentTab(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing on pause means the drawer is shut when the activity comes back.
        drawer.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onBackPressed() {
        // A press first closes an open drawer. Otherwise, on the users tab an open types list,
        // then an open countries list (per LocalData), gets the press; if neither is open, and on
        // the events and results tabs, the press returns to hidden tab 3. Only on tab 3 does the
        // default back run and leave the activity. For example, with countries open, presses go to
        // countriesBackPress as long as isCountriesOpen stays true; the next one goes to tab 3 and
        // the one after that leaves.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            // Found by the tag set in initUsersTab and used only in case 0.
            UserFragment userFragment = (UserFragment) getFragmentManager().findFragmentByTag("UserFragment");
            switch (tabHost.getCurrentTab()) {
                case 0:
                    if (LocalData.getInstance().isTypesOpen()) {
                        userFragment.typeBackPress();
                    } else if (LocalData.getInstance().isCountriesOpen()) {
                        userFragment.countriesBackPress();
                    }else {
                        tabHost.setCurrentTab(3);
                    }
                    break;
                case 1:
                    tabHost.setCurrentTab(3);
                    break;
                case 2:
                    tabHost.setCurrentTab(3);
                    break;
                case 3:
                    super.onBackPressed();
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        }
    }
}
