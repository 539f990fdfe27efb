/*
 * Fills the results tab with a grid of sport tiles and turns each tile click into a
 * WebViewActivity launch. The clicked position picks a sport key. That key gives both the
 * localized title resource and the live-score page address.
 */
package com.talrinia.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talrinia.android.R;
import com.talrinia.android.WebViewActivity;
import com.talrinia.android.adapter.GridAdapter;
import com.talrinia.android.utils.LocalData;

/**
 * Results tab: the nine sport tiles, each opening its live-score page as the start screen's
 * buttons do.
 */
public class ResultsFragment extends AbsConstructorFragment {

    /**
     * In GridAdapter's tile order, 0 cycling through 8 judo.
     */
    private static final String[] SPORTS = {"cycling", "tennis", "gymnastics", "handball", "athletics",
            "swimming", "basketball", "volleyball", "judo"};

    @Override
    public void onResume() {
        super.onResume();
        // Shown again: GridAdapter lets the next tile click through.
        LocalData.getInstance().setIsFirstClick(false);
    }

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, ViewHolder holder) {
        // This grid does not use the shared holder's tab host and search box, so both are hidden.
        holder.tabHost.setVisibility(View.GONE);
        holder.searchLayout.setVisibility(View.GONE);
        setTitle(getString(R.string.tab_three_title));
        View v = inflater.inflate(R.layout.results_fragment, container);
        GridAdapter adapter = new GridAdapter(getActivity());
        adapter.setOnItemGridAdapterListener(new GridAdapter.OnItemGridAdapterListener() {
            @Override
            public void onItemClick(long data) {
                // The position indexes SPORTS, so 8 gives "judo". Its title comes from the string
                // resource named sportname_judo, which is looked up by name.
                String sport = SPORTS[(int) data];
                int name = getResources().getIdentifier("sportname_" + sport, "string", getActivity().getPackageName());
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The resource text is upper-cased before it reaches the toolbar.
                intent.putExtra(TimerFragment.EXTRA_TITLE, getString(name).toUpperCase());
                // The address is an http one, so WebViewActivity loads it as a URL, for example
                // .../livescore/judo.html for tile 8.
                intent.putExtra("undefined", "http://api.youthgames.example/mobileapp/livescore/" + sport + ".html");
                intent.putExtra("undefined_type", "livescores");
                startActivity(intent);
            }
        });
        ((GridView) v.findViewById(R.id.results_grid)).setAdapter(adapter);
        return v;
    }
}
