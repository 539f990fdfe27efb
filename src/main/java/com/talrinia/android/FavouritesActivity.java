/*
 * Hosts the favourites fragment in AbsActivity's hidden tab and creates the image folder on
 * external storage at each start if it is missing. It also keeps LocalData told of its context and
 * of whether it is in the foreground.
 */
package com.talrinia.android;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinia.android.fragments.FavouritesFragment;
import com.talrinia.android.utils.Const;
import com.talrinia.android.utils.LocalData;

import java.io.File;

public class FavouritesActivity extends AbsActivity {

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FavouritesFragment favouritesFragment = new FavouritesFragment();
        // A new fragment is added each time onCreate runs, with no check of savedInstanceState;
        // the null return is ignored by AbsActivity.
        getFragmentManager().beginTransaction().add(container.getId(), favouritesFragment).commit();
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        File demoDirectory = new File(Environment.getExternalStorageDirectory(), Const.getFolderImageName());
        if (!demoDirectory.exists()) {
            // mkdirs also creates missing parent folders; its result is only logged.
            boolean result = demoDirectory.mkdirs();
            Log.d("DEBUG", "Directory create: " + result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume, this keeps the flag true only between onResume and onPause.
        LocalData.getInstance().setIsFavouriteVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalData.getInstance().setContextFavourite(this);
        LocalData.getInstance().setIsFavouriteVisible(true);
    }
}
