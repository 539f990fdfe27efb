/*
 * Base fragment that inflates a shared layout with a toolbar, a search field and a three-tab host,
 * then hands an inner FrameLayout to subclasses through onFillContent. onViewCreated sets the
 * order: it binds views into a ViewHolder, sets up the tab host, adds the A-Z, Countries and Types
 * tabs, styles their indicators, selects the first tab, wires the back button and finally calls
 * onFillContent. setTitle and getSearchEditText read the ViewHolder, so they work only after
 * onViewCreated has built it.
 */
package com.talrinia.android.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.R;

public abstract class AbsConstructorFragment extends Fragment {

    /**
     * Assigned in onViewCreated and null before then, so nothing that reads it may run earlier.
     */
    ViewHolder viewHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.abs_constructor_fragment_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewHolder = new ViewHolder(view);
        // setup must come before any addTab when the TabHost is found by id rather than hosted by
        // a TabActivity.
        viewHolder.tabHost.setup();
        initAZTab(viewHolder.tabHost);
        initCountriesTab(viewHolder.tabHost);
        initTypesTab(viewHolder.tabHost);
        // Styling comes after all three tabs are added, because it walks the indicator views that
        // addTab creates.
        initTabWidget(viewHolder.tabHost);
        viewHolder.tabHost.setCurrentTab(0);
        viewHolder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the activity's own TabHost (id tabHost, not this fragment's
                // tabHostFragment), switched to index 3, its fourth tab. The activity layout must
                // have one with at least four tabs.
                TabHost tabHost = (TabHost) getActivity().findViewById(R.id.tabHost);
                tabHost.setCurrentTab(3);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        FrameLayout containerFragment = (FrameLayout) view.findViewById(R.id.abs_constructor_container);
        // Runs last, so subclasses see the tabs and listeners already in place. The View that
        // onFillContent returns is ignored here.
        onFillContent(inflater, containerFragment, savedInstanceState, viewHolder);
    }

    /**
     * Init tabs background
     */
    private void initTabWidget(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            // Each indicator gets the selector background, and its title TextView gets the
            // selector colour list. This relies on the default label indicators, which contain
            // android.R.id.title.
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_item_background_selector); // background of tab
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(this.getResources().getColorStateList(R.color.tab_item_selector)); // text color's tab
        }
    }

    /**
     * Init A-Z tab
     */
    private void initAZTab(TabHost tabHost){
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.a_z));
        // The localized tag doubles as the indicator label. The content id must be a view inside
        // the TabHost's layout.
        tabSpec.setIndicator(tabSpec.getTag());
        tabSpec.setContent(R.id.tab_az);
        tabHost.addTab(tabSpec);
    }

    /**
     * Init Countries tab
     */
    private void initCountriesTab(TabHost tabHost){
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.countries));
        tabSpec.setIndicator(tabSpec.getTag());
        tabSpec.setContent(R.id.tab_countries);
        tabHost.addTab(tabSpec);
    }

    /**
     * Init Types tab
     */
    private void initTypesTab(TabHost tabHost){
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.types));
        tabSpec.setIndicator(tabSpec.getTag());
        tabSpec.setContent(R.id.tab_types);
        tabHost.addTab(tabSpec);
    }

    public void setTitle(String title) {
        // The title view is found inside the toolbar on each call. Calling this before
        // onViewCreated throws, because viewHolder is still null.
        TextView textViewTitle = (TextView) viewHolder.toolbar.findViewById(R.id.tv_toolbar_title);
        textViewTitle.setText(title);
    }

    public EditText getSearchEditText() {
        return viewHolder.searchEditText;
    }

    /**
     * Implementations fill container, the abs_constructor_container FrameLayout, with their own
     * views.
     */
    public abstract View onFillContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, ViewHolder holder);

    /**
     * Caches the views of abs_constructor_fragment_layout once. backButton and textViewTitle are
     * searched within the toolbar, the others within the whole view.
     */
    class ViewHolder {

        TabHost tabHost;
        Toolbar toolbar;
        TextView textViewTitle;
        ImageView backButton;
        EditText searchEditText;
        FrameLayout searchLayout;

        ViewHolder(View v) {
            toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            backButton = (ImageView) toolbar.findViewById(R.id.back_button);
            textViewTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
            tabHost =  (TabHost) v.findViewById(R.id.tabHostFragment);
            searchEditText = (EditText) v.findViewById(R.id.search);
            searchLayout = (FrameLayout) v.findViewById(R.id.search_layout);
        }
    }
}
