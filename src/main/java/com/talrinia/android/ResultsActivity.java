/*
 * Hosts a ResultsFragment, added into the content container on first creation only. onFillContent
 * returns null because the fragment supplies the screen's content.
 */
package com.talrinia.android;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinia.android.fragments.ResultsFragment;

public class ResultsActivity extends AbsActivity {

    Context context;
    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A re-created activity gets its fragment back from the saved state and adds no other.
        if (savedInstanceState == null) {
            ResultsFragment rf = new ResultsFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The fragment is added by the container's id, so the container must carry one.
            transaction.add(container.getId(),rf);
            transaction.commit();
        }


        return null;
    }


}
