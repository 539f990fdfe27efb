/*
 * Builds the side drawer: a header row at position 0, then fixed menu entries, each a DrawerItem
 * holding a title, a target activity and a marker string. Tapping an entry either places a phone
 * call ("hotline") or calls startNewActivity. startNewActivity closes any open table, favourites
 * or places screen held in LocalData, switches the TabHost to tab 3 after a short delay, and
 * starts the target activity with extras chosen from the marker. The "translate" entry switches
 * the app locale between "en" and "ka" before restarting MainActivity.
 */
package com.talrinia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.FavouritesActivity;
import com.talrinia.android.MainActivity;
import com.talrinia.android.PlaceActivity;
import com.talrinia.android.R;
import com.talrinia.android.TableActivity;
import com.talrinia.android.WebViewActivity;
import com.talrinia.android.item.DrawerItem;
import com.talrinia.android.serverAPI.ServerListener;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.LocalData;

import java.util.ArrayList;
import java.util.Locale;

public class DrawerListAdapter extends BaseAdapter {

    private ArrayList<DrawerItem> itemList;
    private LayoutInflater inflater;
    private Context context;
    private TabHost tabHost;


    /**
     * Entry order here is the drawer order: entry i is shown at position i + 1. The news entry
     * carries a link from resources, and the others carry the marker strings that startNewActivity
     * switches on.
     */
    public DrawerListAdapter(Context context, TabHost tabHost) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = new ArrayList<>();
        this.context = context;
        this.tabHost = tabHost;
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_news), WebViewActivity.class, context.getResources().getString(R.string.news_link)));
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_favorites), FavouritesActivity.class, "favorites"));
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_medals), TableActivity.class, "medals"));
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_places), PlaceActivity.class, "places"));
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_eyof), WebViewActivity.class, "eyof"));
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_octeam), WebViewActivity.class, "team"));
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_partners), WebViewActivity.class, "partners"));
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_georgia), WebViewActivity.class, "georgia"));
        itemList.add(new DrawerItem(context.getResources().getString(R.string.side_hotline), WebViewActivity.class, "hotline"));
        itemList.add(new DrawerItem("ENG-ქართ", MainActivity.class, "translate"));
    }

    @Override
    public int getCount() {
        // The extra row is the header at position 0.
        return (itemList.size() + 1);

    }

    @Override
    public Object getItem(int position) {
        // Shifts by one to skip the header. Must not be called with position 0, which would ask
        // for index -1.
        return itemList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView;

        // Position 0 takes the header branch and never reaches getItem.
        if (position != 0) {
            holder = new ViewHolder();
            // Rows are inflated fresh on each call and convertView is ignored. The holder set as
            // the tag is not read back here.
            rowView = inflater.inflate(R.layout.drawer_item_layout, null);
            holder.title = (TextView) rowView.findViewById(R.id.drawer_item_title);
            rowView.setTag(holder);
            final DrawerItem item = (DrawerItem) getItem(position);

            Log.i("Position", Integer.toString(position));
            if (item != null) {
                holder.title.setText(item.getTitle());
            }

            // The hotline entry dials at once with ACTION_CALL instead of opening a screen.
            if (item.getHtmlurl() != null && item.getHtmlurl().equals("hotline")) {

                rowView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+10000000000"));
                        context.startActivity(intentCall);
                    }
                });

            } else {
                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // startNewActivity is only reached for entries with a target class, and
                        // every entry built in the constructor has one.
                        if (item.getActivity() != null) {
                            startNewActivity(item.getTitle(), item.getActivity(), item.getHtmlurl());
                        }
                    }

                });

            }
        } else {
            rowView = inflater.inflate(R.layout.drawer_header, null);

        }
        return rowView;

    }

    static class ViewHolder {
        TextView title;
    }

    /**
     * htmlUrl is a DrawerItem marker and must be non-null, since each branch calls equals on it.
     * "sync" only starts a ServerListener task and opens no screen.
     */
    public void startNewActivity(String title, final Class mclass, String htmlUrl) {

        if (htmlUrl.equals("sync")) {
            new ServerListener(context).execute();
        } else {


            // LocalData reports whether each of these three screens is visible and holds its
            // instance. Any visible one is finished before the new screen starts.
            if (LocalData.getInstance().isTableActivityVisible()) {
                TableActivity contextTable = (TableActivity) LocalData.getInstance().getContextTable();
                contextTable.finish();
            }
            if (LocalData.getInstance().isFavouriteVisible()) {
                FavouritesActivity contextTable = (FavouritesActivity) LocalData.getInstance().getContextFavourite();
                contextTable.finish();
            }
            if (LocalData.getInstance().isPlacesVisible()) {
                PlaceActivity contextTable = (PlaceActivity) LocalData.getInstance().getContextPlaces();
                contextTable.finish();
            }



            // Handler for locate Calendar Tab
            Handler mHandlerCalendar = new Handler();
            // The tab switch runs 500 ms later on the thread that created the Handler. That is
            // after the intent below has already been started by this method.
            mHandlerCalendar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabHost.setCurrentTab(3);
                    if (LocalData.getInstance().isMainVisible()) {

                    }

                }
            }, 500L);


            Intent intent = new Intent(context, mclass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Added to the flag above, so the activity starts with both.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



            AppUtils appUtils = new AppUtils(context);
            // A blank Configuration carrying only the new locale is pushed into the context's
            // Resources, so strings loaded afterwards use that language.
            Configuration config = new Configuration();

            // No stored locale or "ka" gives "en", "en" gives "ka"; any other stored value leaves
            // the language unchanged but still restarts.
            if (htmlUrl.equals("translate")) {

                Locale locale;
                if (appUtils.getLocaleToApp() == null) {
                    locale = new Locale("en");
                    Locale.setDefault(locale);
                    config.locale = locale;
                    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                    appUtils.setLocaleToApp("en");

                } else {
                    switch (appUtils.getLocaleToApp()) {
                        case "ka":

                            locale = new Locale("en");
                            appUtils.setLocaleToApp("en");
                            Locale.setDefault(locale);
                            config.locale = locale;
                            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

                            break;
                        case "en":
                            locale = new Locale("ka");
                            appUtils.setLocaleToApp("ka");
                            Locale.setDefault(locale);
                            config.locale = locale;
                            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                            break;
                    }
                }


                // Restarting MainActivity with CLEAR_TOP reloads its UI under the locale just set,
                // and also when no case matched.
                context.startActivity(intent);
            } else {

                // Medals opens the table at its root. parent_id and level are both 0 and stored as
                // longs, so the receiver must read them as long extras.
                if (htmlUrl.equals("medals")) {
                    intent.putExtra("title", title);
                    intent.putExtra("parent_id", 0L);
                    intent.putExtra("level", 0L);

                } else if (htmlUrl.equals("places")) {
                    // Places only gets the title, under the key "PLACES".
                    intent.putExtra("PLACES", title);
                } else {

                    // When the app locale is "ka", three page markers get a "_ge" suffix; for
                    // example "team" becomes "team_ge". "partners" and the news link stay as they
                    // are.
                    if ("ka".equals(appUtils.getLocaleToApp())) {
                        if (htmlUrl.equals("eyof")) {
                            htmlUrl = htmlUrl + "_ge";
                        } else if (htmlUrl.equals("team")) {
                            htmlUrl = htmlUrl + "_ge";
                        } else if (htmlUrl.equals("georgia")) {
                            htmlUrl = htmlUrl + "_ge";
                        }
                    }
                    intent.putExtra("title", title);
                    // The web view receives the page marker or link under the key "undefined".
                    intent.putExtra("undefined", htmlUrl);
                }
                // Added on every path except translate and sync.
                intent.putExtra("undefined_type", "default");
                context.startActivity(intent);

            }
        }

    }
}
