/*
 * Shows an athlete profile built from a serialized UsersItem passed in the Intent: photo, name,
 * country flag, favourite state, medals, sport and physical params. The photo is loaded from
 * external storage if a copy is already stored there. Otherwise Volley fetches it and the result
 * is saved there for next time. Favourite state is kept per user code through AppUtils saveUser
 * and loadUser. onClick reads it to either mark the user or show a ProfileDialog, and
 * onFillContent reads it to pick the starting icon. Both the share and favourite buttons route
 * their clicks to this activity's onClick.
 */
package com.talrinia.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talrinia.android.adapter.MedalsToProfile;
import com.talrinia.android.app.AppController;
import com.talrinia.android.dialogs.ProfileDialog;
import com.talrinia.android.item.UsersItem;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.Const;

import java.io.File;

public class ProfileActivity extends AbsActivity implements View.OnClickListener {
    private Context context;
    /**
     * Set in onFillContent and read again by onClick, so clicks rely on onFillContent having run
     * first.
     */
    private UsersItem model;
    private ImageButton favouritesButton;
    private AppUtils appUtils;

    @Override
    public void onClick(View v) {
        String TAG_SHARE;
        Resources res = getResources();
        // Looked up again on each click, so the icon change below targets the current fav_button
        // view.
        favouritesButton = (ImageButton) findViewById(R.id.fav_button);

        switch (v.getId()){
            case R.id.fav_button:
                // If a saved entry exists and is checked, a ProfileDialog opens for that user. If
                // there is no entry, or the entry is unchecked, the user is saved as checked and
                // the icon switches to "favadd".
                AppUtils.UserDescription savedUser = appUtils.loadUser(model.getUserCode());
                if(savedUser !=null){
                    if(savedUser.isCheck()){
                        ProfileDialog mDialog = new ProfileDialog(savedUser.getUserCode());
                        mDialog.show(getFragmentManager(), Const.getTagDialogProfile());

                    } else{
                        appUtils.saveUser(model.getUserCode(), true);
                        int resourceId = res.getIdentifier("favadd", "drawable", getPackageName());
                        favouritesButton.setImageResource(resourceId);
                    }
                } else {
                    appUtils.saveUser(model.getUserCode(), true);
                    int resourceId = res.getIdentifier("favadd", "drawable", getPackageName());
                    favouritesButton.setImageResource(resourceId);
                }
                break;
            case R.id.text_view_share:
                /// shareWith
                TAG_SHARE = "Share your profile";
                // The shared text is the first name, a space, then the second name. The chooser is
                // titled with TAG_SHARE.
                startActivity(Intent.createChooser(appUtils.getShareIntent(
                        model.getFirstName() + " " + model.getSecondName(),null), TAG_SHARE));
                break;
        }

    }


    /* ==========================================================
     * Create the image folder on external storage if missing
     * ========================================================== */
    @Override
    protected void onStart() {
        super.onStart();
        // The folder sits at the external storage root. mkdirs failing is only logged, and loading
        // continues.
        File demoDirectory = new File(Environment.getExternalStorageDirectory(),Const.getFolderImageName());
        if (!demoDirectory.exists()) {
            boolean res = demoDirectory.mkdirs();
            Log.d("DEBUG", "Directory create: " + res);
        }
    }

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must be started with a "users_item" extra; a missing one leaves model null,
        // and the next calls throw.
        this.model = (UsersItem)getIntent().getSerializableExtra("users_item");
        appUtils = new AppUtils(this);
        setTitle(model.getSecondName());
        View v = inflater.inflate(R.layout.profile_activity, container);
        final ViewHolder viewHolder = new ViewHolder(v);


        /* When load page check if image already
         * stored on SD card. if yes load from cd else
         * get byte data from url and cache on SD card*/
         if (appUtils.isImageStored(model.getUserCode()))
         {
             viewHolder.userPhoto.setImageBitmap(appUtils.loadImageFromSDCard(model.getUserCode()));
         } else {
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            // The URL is the fixed path plus the user code plus ".jpg". For example, user code 123
            // requests .../userpics/123.jpg.
            imageLoader.get("http://api.games.example/mobileapp/userpics/" + model.getUserCode() + ".jpg", new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VolleyResponse: ", "Image Load Error: " + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    // Volley's ImageLoader can call onResponse immediately with a null bitmap
                    // before the network result arrives. This check skips that call and acts only
                    // once a real bitmap arrives.
                    if (response.getBitmap() != null)
                    {
                        //Load and cache image to local sd card
                        viewHolder.userPhoto.setImageBitmap(response.getBitmap());
                        // Caching here means the next visit takes the isImageStored branch and
                        // makes no request.
                        appUtils.saveImageOnSdCard(response.getBitmap(),model.getUserCode());
                    }
                }
            });
        }


        //set up first name capitalized first character
        String f_name = "", s_name = "";
        // Capitalises the first name. For example, "aNNA" gives "A" plus "nna", which is "Anna".
        // An empty name leaves both parts "", and a one-letter name gets "" from substring(1).
        if (model.getFirstName().length() > 0) {
                f_name = model.getFirstName().substring(0,1).toUpperCase();
        }

        if (model.getFirstName().length() > 0) {
            s_name = model.getFirstName().substring(1).toLowerCase();
        }
        viewHolder.name.setText(f_name + s_name);
        viewHolder.about_name.setText(getApplication().getResources().getString(R.string.profile_about).toUpperCase() + " " + model.getFirstName().toUpperCase());
        viewHolder.surname.setText(model.getSecondName().toUpperCase());
        viewHolder.profile_country.setText(model.getCountryName());
        Resources res = getResources();
        // The drawable name is "_m_" plus the trimmed, lowercased country code. For example, "
        // GEO" becomes "_m_geo". getIdentifier returns 0 when no such drawable exists.
        int resourceId = res.getIdentifier("_m_" + model.getCountryCode().trim().toLowerCase(), "drawable", getPackageName());
        viewHolder.profile_flag.setImageResource(resourceId);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView)toolbar.findViewById(R.id.tv_toolbar_title);

        // Sets the starting icon from stored state: "favadd" only for a saved, checked user, and
        // "fav" for an unsaved or unchecked one.
        AppUtils.UserDescription savedUser = appUtils.loadUser(model.getUserCode());
        if(savedUser!=null){

            // Checked image
            if(savedUser.isCheck()){
                resourceId = res.getIdentifier("favadd", "drawable", getPackageName());
                viewHolder.favourites.setImageResource(resourceId);

            } else{
                // Unchecked image
                resourceId = res.getIdentifier("fav", "drawable", getPackageName());
                viewHolder.favourites.setImageResource(resourceId);
            }
        } else {
            // Unchecked image
            resourceId = res.getIdentifier("fav", "drawable", getPackageName());
            viewHolder.favourites.setImageResource(resourceId);
        }

        Log.i("MEDALPROFILE","USERCODE="+model.getUserCode());


        /* set up medals*/
        MedalsToProfile medalTableAdapter = new MedalsToProfile(this,model.getUserCode());
        viewHolder.medalList.setAdapter(medalTableAdapter);


        // Maps the two- or three-letter type code to a sport label. For example, "WS" gives
        // "Swimming". An unknown code leaves the label empty, and a null code makes equals throw.
        String type_code = "";
        String type_code_ = model.getTypeCode();
        if (type_code_.equals("TA")) {
            type_code = "Athletics";
        } else if (type_code_.equals("KB")) {
            type_code = "Basketball";
        } else if (type_code_.equals("YC")) {
            type_code = "Cycling";
        } else if (type_code_.equals("AG")) {
            type_code = "Gymnastics";
        } else if (type_code_.equals("BH")) {
            type_code = "Handball";
        } else if (type_code_.equals("UJ")) {
            type_code = "Judo";
        } else if (type_code_.equals("WS")) {
            type_code = "Swimming";
        } else if (type_code_.equals("ET")) {
            type_code = "Tennis";
        } else if (type_code_.equals("OV")) {
            type_code = "Volleyball";
        } else if (type_code_.equals("TBL")) {
            type_code = "Tbilisi2015";
        }


        // params[i] is bound to the layout view param(i+1). After the sport, params[i] shows the
        // athlete's param i, so each value is shown once.
        viewHolder.params[0].setText(type_code);
        viewHolder.params[1].setText(model.getParam1());
        viewHolder.params[2].setText(model.getParam2());
        viewHolder.params[3].setText(model.getParam3());
        // Units are appended as text. For example, param4 "180" shows "180cm" and param5 "75"
        // shows "75kg".
        viewHolder.params[4].setText(model.getParam4()+"cm");
        viewHolder.params[5].setText(model.getParam5()+"kg");
        viewHolder.params[6].setText(model.getParam6());
        viewHolder.params[7].setText(model.getParam7());

        // Both buttons share this activity's onClick, which tells them apart by view id.
        viewHolder.share.setOnClickListener(this);
        viewHolder.favourites.setOnClickListener(this);

        return v;
    }

    class ViewHolder {
        TextView name;
        TextView surname;
        TextView profile_country;
        TextView about_name;
        ListView medalList;
        /**
         * Eight slots: index 0 holds the sport label and indexes 1 to 7 hold the model's params 1
         * to 7.
         */
        TextView[] params = new TextView[8];
        ImageButton share;
        ImageButton favourites;
        ImageView userPhoto;
        ImageView profile_flag;

        ViewHolder (View v) {
            params[0] = (TextView) v.findViewById(R.id.param1);
            params[1] = (TextView) v.findViewById(R.id.param2);
            params[2] = (TextView) v.findViewById(R.id.param3);
            params[3] = (TextView) v.findViewById(R.id.param4);
            params[4] = (TextView) v.findViewById(R.id.param5);
            params[5] = (TextView) v.findViewById(R.id.param6);
            params[6] = (TextView) v.findViewById(R.id.param7);
            params[7] = (TextView) v.findViewById(R.id.param8);
            name    = (TextView) v.findViewById(R.id.user_profile_name);
            surname = (TextView) v.findViewById(R.id.user_profile_surname);
            share   = (ImageButton) v.findViewById(R.id.text_view_share);
            favourites   = (ImageButton) findViewById(R.id.fav_button);
            profile_flag = (ImageView) v.findViewById(R.id.profile_flag);
            profile_country = (TextView) v.findViewById(R.id.profile_country);
            about_name  = (TextView) v.findViewById(R.id.about_name);
            userPhoto   =    (ImageView) v.findViewById(R.id.user_pic);
            medalList =    (ListView) v.findViewById(R.id.profile_medal_llist);
        }
    }
}
