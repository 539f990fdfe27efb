/*
 * Shows one place's title, image, address and description, all taken from the Intent extras that
 * PlaceActivity sets. The route button forwards the place's coordinates to RouteActivity.
 */
package com.talrinia.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class PlaceDescription extends AbsActivity {
    /**
     * Filled from the extras in onFillContent. The route button's click listener reads placeLat
     * and placeLon later.
     */
    String placeCode;
    String placeText;
    String placeTitle;
    String placeLat;
    String placeLon;
    int    idImg;
    String placeAddress;
    Context context;

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.place_description_layout, container);
        // Looks up the child views once, so the code below can set them directly.
        ViewHolder viewHolder = new ViewHolder(v);

        Bundle extras   = getIntent().getExtras();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        // With no extras at all, every field keeps its default: null for the strings and 0 for
        // idImg.
        if (extras != null) {
            placeCode       = extras.getString("place_code");
            placeText       = extras.getString("place_text");
            // If extras exist but carry no place_title, getString returns null and toUpperCase
            // throws.
            placeTitle      = extras.getString("place_title").toUpperCase();
            // Read with getInt, so the sender must put the image id as an int.
            idImg           = extras.getInt("place_img_id");
            placeAddress    = extras.getString("place_address");
            placeLat        = extras.getString("place_lat");
            placeLon        = extras.getString("place_lon");
        }

        setTitle(placeTitle);
        viewHolder.placeDescriptionTitle.setText(placeTitle);
        viewHolder.placeDescriptionImage.setImageDrawable(getResources().getDrawable(idImg));
        // The address is shown only when it is non-null and has at least two characters. Otherwise
        // the layout's own text for venue_address stays.
        if (placeAddress!=null)
        {
            if (placeAddress.length()>=2)
            {
                viewHolder.placeDescriptionAddress.setText(placeAddress);
            }
        }

        // The coordinates travel on as the same strings that were received, under the same keys,
        // which RouteActivity reads.
        viewHolder.routeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(PlaceDescription.this,RouteActivity.class);
                i.putExtra("place_lat", placeLat);
                i.putExtra("place_lon", placeLon);

                startActivity(i);
            }
        });


        viewHolder.placeDescription.setText(placeText);

        return v;
    }


    /**
     * Holds the views found in the inflated description layout.
     */
    protected class ViewHolder {
        TextView     placeDescriptionTitle;
        TextView     placeDescription;
        ImageView    placeDescriptionImage;
        TextView     placeDescriptionAddress;
        ImageButton  routeButton;

        public ViewHolder(View v) {
            placeDescriptionTitle   = (TextView) v.findViewById(R.id.description_title);
            placeDescription        = (TextView) v.findViewById(R.id.description_text_view);
            placeDescriptionImage   = (ImageView) v.findViewById(R.id.description_image);
            placeDescriptionAddress = (TextView) v.findViewById(R.id.venue_address);
            routeButton             = (ImageButton) v.findViewById(R.id.routeButtonImage);
        }
    }

}
