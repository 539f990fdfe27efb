/*
 * Lists events from DataBaseManager in one of two modes, fixed at construction. In day mode the
 * constructor keeps events whose date token equals currentDate, and getView shows time, name and
 * sport icon. In favourite mode it keeps events that AppUtils.loadEvent finds under the key
 * eventTime + eventName, and getView adds delete and add-to-calendar buttons that report to the
 * registered listeners. notifyEventAdapter rebuilds the favourite selection, and both it and the
 * constructor hand the current list to LocalData.
 */
package com.talrinia.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinia.android.R;
import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.item.EventsItem;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.LocalData;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EventsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * All events, loaded once in the constructor. The constructor and notifyEventAdapter both
     * filter from this list, so database changes made after construction do not appear here.
     */
    private ArrayList<EventsItem> eventsListItems = null;
    /**
     * The rows actually shown; getCount, getItem and getView all index into this list.
     */
    private ArrayList<EventsItem> eventsItems = new ArrayList<>();
    private boolean isFavouriteEvents = false;
    private OnItemDeleteListener mOnItemDeleteListener;
    private OnItemAddToUserListener mOnItemAddToUserListener;
    private AppUtils appUtils;


    /**
     * Receives the key eventTime + eventName of the row whose delete button was pressed.
     */
    public interface OnItemDeleteListener {
        public void onItemDelete(String EventCode);
    }

    /**
     * Receives the name and the time as separate strings, name first.
     */
    public interface OnItemAddToUserListener {
        public void onItemAddToUser(String name, String timeAdd);
    }


    public EventsAdapter(Context context, String currentDate, boolean isFavouriteEvents) {

        Log.i("MyLogs", "I AM HERE 1 in EventsAdapter");
        this.context = context;
        this.isFavouriteEvents = isFavouriteEvents;

        Log.i("MyLogs", "I AM HERE 1.1 in EventsAdapter" + (isFavouriteEvents ? "FAVO_TRUE" : "FAVO_FALSE"));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataBaseManager databaseManager = new DataBaseManager(context);

        eventsListItems = databaseManager.getEventsListItem();

        appUtils = new AppUtils(context);


        if (isFavouriteEvents) {
            Log.i("MyLogs", "I AM HERE 2 in EventsAdapter");

            for (EventsItem eventsItem : eventsListItems) {

                // The saved-event key is the time string followed directly by the name, with no
                // separator. An event counts as a favourite only when a stored entry exists and
                // its ID equals that key.
                AppUtils.EventDescription event = appUtils.loadEvent(eventsItem.getEventTime() + eventsItem.getEventName());

                if (event != null) {
                    if (  (eventsItem.getEventTime()+ eventsItem.getEventName()).equals(event.getEventID())   ) {
                        eventsItems.add(eventsItem);
                        Log.i("MyLogs", "I AM HERE 2.1 in EventsAdapter" + eventsItem.getEventTime() + eventsItem.getEventName() + event.getEventID());
                    }
                }

            }


        } else {
            Log.i("MyLogs", "I AM HERE 3 in EventsAdapter");
            for (int i = 0; i < eventsListItems.size(); i++) {
                // eventTime is split on whitespace. Its first token is the date compared with
                // currentDate, and its second, used in getView, is the time of day. An empty
                // eventTime throws NoSuchElementException here.
                StringTokenizer stokens = new StringTokenizer(eventsListItems.get(i).getEventTime());
                String date = stokens.nextToken();

                if (currentDate.equals(date)) {

                    eventsItems.add(eventsListItems.get(i));

                }


            }
        }
        Log.i("MyLogs", "I AM HERE 4 in EventsAdapter");

        // LocalData receives the list built here, and notifyEventAdapter hands on each new list.
        LocalData.getInstance().setEventsItems(eventsItems);
        Log.i("MyLogs", "I AM HERE 5 in EventsAdapter");


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("MyLogs", "I AM HERE 6 in EventsAdapter" + (isFavouriteEvents ? "FAVO_TRUE" : "FAVO_FALSE"));

        ViewHolder viewHolder;
        if (!isFavouriteEvents) {
            Log.i("MyLogs", "I AM HERE 6.1 in EventsAdapter");
            // Day rows are inflated fresh on each call and convertView is not reused.
            convertView = inflater.inflate(R.layout.events_item, null);

            if (convertView != null) {

                if (eventsItems.size() > 0) {

                    viewHolder = new ViewHolder(convertView);
                    StringTokenizer stokens = new StringTokenizer(eventsItems.get(position).getEventTime());
                    // skip the date token
                    stokens.nextToken();
                    String hhmm = stokens.nextToken();

                    // A time token "14:30:00" splits into "14", "30", "00" and is shown as
                    // "14:30". The token needs at least one colon, or index 1 is out of range.
                    String[] parsed = hhmm.split(":");

                    if (eventsItems.get(position).getEventCode() != null) {
                        // Codes are upper-cased before matching, so "kb" and "KB" both resolve to
                        // "basketball" and the icon_color_basketball drawable. An unmatched code
                        // leaves the suffix empty and looks up "icon_color_", and getIdentifier
                        // returns 0 when no drawable has the name.
                        String type_code_ = eventsItems.get(position).getEventCode().toUpperCase();
                        String type_code = "";

                        if (type_code_.equals("TA")) {
                            type_code = "athletics";
                        } else if (type_code_.equals("KB")) {
                            type_code = "basketball";
                        } else if (type_code_.equals("YC")) {
                            type_code = "cycling";
                        } else if (type_code_.equals("AG")) {
                            type_code = "gymnastics";
                        } else if (type_code_.equals("BH")) {
                            type_code = "handball";
                        } else if (type_code_.equals("UJ")) {
                            type_code = "judo";
                        } else if (type_code_.equals("WS")) {
                            type_code = "swimming";
                        } else if (type_code_.equals("ET")) {
                            type_code = "tennis";
                        } else if (type_code_.equals("OV")) {
                            type_code = "volleyball";
                        } else if (type_code_.equals("TBL")) {
                            type_code = "tbilisi2015";
                        }
                        Resources res = context.getResources();
                        int resourceId = res.getIdentifier("icon_color_" + type_code, "drawable", context.getPackageName());
                        viewHolder.eventSport.setImageResource(resourceId);

                    }

                    viewHolder.eventTime.setText(parsed[0] + ":" + parsed[1]);
                    viewHolder.eventName.setText(eventsItems.get(position).getEventName());

                }

            }

        } else {

            // Favourite rows use a different layout, and no time is set on them.
            convertView = inflater.inflate(R.layout.favourite_events_list, null);

            if (eventsItems.size() > 0) {

                viewHolder = new ViewHolder(convertView);
                viewHolder.eventName.setText(eventsItems.get(position).getEventName());

                if (eventsItems.get(position).getEventCode() != null) {
                    String type_code_ = eventsItems.get(position).getEventCode().toUpperCase();
                    String type_code = "";

                    if (type_code_.equals("TA")) {
                        type_code = "athletics";
                    } else if (type_code_.equals("KB")) {
                        type_code = "basketball";
                    } else if (type_code_.equals("YC")) {
                        type_code = "cycling";
                    } else if (type_code_.equals("AG")) {
                        type_code = "gymnastics";
                    } else if (type_code_.equals("BH")) {
                        type_code = "handball";
                    } else if (type_code_.equals("UJ")) {
                        type_code = "judo";
                    } else if (type_code_.equals("WS")) {
                        type_code = "swimming";
                    } else if (type_code_.equals("ET")) {
                        type_code = "tennis";
                    } else if (type_code_.equals("OV")) {
                        type_code = "volleyball";
                    } else if (type_code_.equals("TBL")) {
                        type_code = "tbilisi2015";
                    }
                    Resources res = context.getResources();
                    int resourceId = res.getIdentifier("icon_color_" + type_code, "drawable", context.getPackageName());
                    viewHolder.eventSport.setImageResource(resourceId);

                }

                // The listeners read eventsItems at tap time, not bind time. After
                // notifyEventAdapter replaces the list, a tapped position is resolved against the
                // new list.
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        invokeOnItemDeleteListener(eventsItems.get(position).getEventTime() + eventsItems.get(position).getEventName());


                    }
                });


                viewHolder.addToUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        invokeOnItemAddToUserListener(eventsItems.get(position).getEventName(), eventsItems.get(position).getEventTime());

                    }
                });


            }
        }
        return convertView;
    }


    /**
     * Rebuilds eventsItems with the favourite rule whichever mode the adapter was built in, then
     * gives the new list to LocalData and redraws. A new list is created rather than cleared, so a
     * reference taken before the call still holds the old rows.
     */
    public void notifyEventAdapter() {

        eventsItems = new ArrayList<>();

        for (EventsItem eventsItem : eventsListItems) {
            AppUtils.EventDescription event = appUtils.loadEvent(eventsItem.getEventTime()+eventsItem.getEventName());
            if (event != null) {
                if ((eventsItem.getEventTime()+eventsItem.getEventName()).equals(event.getEventID())) {
                    eventsItems.add(eventsItem);

                }
            }
        }
        LocalData.getInstance().setEventsItems(eventsItems);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return eventsItems.size();

    }

    @Override
    public Object getItem(int position) {
        return eventsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView eventTime;
        TextView eventName;
        TextView eventType;
        ImageView eventSport;
        ImageView delete;
        ImageView addToUser;

        /**
         * Each getView branch uses only some of these views. Day rows use time, name and sport
         * icon. Favourite rows use name, sport icon, delete and add-to-calendar.
         */
        ViewHolder(View v) {
            eventTime = (TextView) v.findViewById(R.id.event_time);
            eventName = (TextView) v.findViewById(R.id.event_name);
            eventSport = (ImageView) v.findViewById(R.id.event_sport);
            delete = (ImageView) v.findViewById(R.id.delete_event);
            addToUser = (ImageView) v.findViewById(R.id.add_event_to_use_calendar);

        }
    }


    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {

        mOnItemDeleteListener = onItemDeleteListener;
    }

    private void invokeOnItemDeleteListener(String data) {
        // With no listener registered, a delete tap does nothing.
        if (mOnItemDeleteListener != null) {
            mOnItemDeleteListener.onItemDelete(data);
        }

    }

    public void setOnItemAddToUserListener(OnItemAddToUserListener onItemAddToUserListener) {
        mOnItemAddToUserListener = onItemAddToUserListener;
    }

    private void invokeOnItemAddToUserListener(String name, String timeAdd) {
        // With no listener registered, an add-to-calendar tap does nothing.
        if (mOnItemAddToUserListener != null) {
            mOnItemAddToUserListener.onItemAddToUser(name, timeAdd);
        }

    }


}
