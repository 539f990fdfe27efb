/*
 * Lists places and opens a detail screen for the tapped one. onFillContent inflates the layout,
 * wires the toolbar back button and title, and attaches a PlaceAdapter. The adapter's item
 * callback packs the place's code, image id, coordinates and locale-specific text into an Intent
 * for PlaceDescription. onResume and onPause keep the LocalData singleton told whether this screen
 * is visible, and hand it this activity as the places context.
 */
package com.talrinia.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinia.android.adapter.PlaceAdapter;
import com.talrinia.android.item.PlaceListItem;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.LocalData;

public class PlaceActivity extends AbsActivity {
    /**
     * Serves both as the activity title and as the Intent extra key for the toolbar title.
     */
    public static final String EXTRA_TITLE = "PLACES";

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.place_activity, container);

        setTitle(EXTRA_TITLE);

        //setting toolbar name
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarPlaces);
        final ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView)toolbar.findViewById(R.id.tv_toolbar_title);
        // The caller must supply this extra: getStringExtra returns null when it is absent, and
        // toUpperCase would then throw.
        title.setText(getIntent().getStringExtra(EXTRA_TITLE).toUpperCase());


        ListView listView = (ListView) v.findViewById(R.id.place_list);
        PlaceAdapter adapter = new PlaceAdapter(this);

        adapter.setOnItemPlaceAdapterListener(new PlaceAdapter.OnItemPlaceAdapterListener() {

            @Override
            public void onItemClick(PlaceListItem placeListItem) {
                Intent i = new Intent(PlaceActivity.this, PlaceDescription.class);
                AppUtils lang = new AppUtils(PlaceActivity.this.getApplication());
                // These keys must match the ones PlaceDescription reads from its extras.
                i.putExtra("place_code", placeListItem.getPlaceCode());
                i.putExtra("place_img_id", placeListItem.getIdImg());
                i.putExtra("place_lat", placeListItem.getPlaceLat());
                i.putExtra("place_lon", placeListItem.getPlaceLon());
                // Only the "ka" locale gets the _ge text, title and address. Every other locale
                // gets the default fields. The extra keys stay the same, so PlaceDescription reads
                // them without knowing the language.
                if (lang.getLocaleToApp().equals("ka") )
                {
                    i.putExtra("place_text", placeListItem.getPlaceText_ge());
                    i.putExtra("place_title", placeListItem.getPlaceTitle_ge());
                    i.putExtra("place_address", placeListItem.getPlaceAddress_ge());
                }
                else
                {
                    i.putExtra("place_text", placeListItem.getPlaceText());
                    i.putExtra("place_title", placeListItem.getPlaceTitle());
                    i.putExtra("place_address", placeListItem.getPlaceAddress());
                }

                startActivity(i);
            }
        });
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so LocalData only treats this screen as visible while it is in the
        // foreground.
        LocalData.getInstance().setIsPlacesVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context is set again on every resume, so LocalData holds the most recently resumed
        // instance.
        LocalData.getInstance().setContextPlaces(this);
        LocalData.getInstance().setIsPlacesVisible(true);
    }

}
