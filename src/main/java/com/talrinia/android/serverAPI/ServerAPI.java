/*
 * Keeps the local content-provider tables in step with the server. makeVersionsReq fetches the
 * server's per-table version list, compares each entry with the version rows held in LocalData,
 * and calls the matching update method for any table whose version differs. Each update method
 * requests that table's full list, deletes every local row, inserts the received rows, writes the
 * new number into the table's version row and reloads LocalData from the database, so the next
 * comparison sees it. All network work goes through AppController's request queue and its results
 * arrive in Volley listeners. Some updates also show a loader dialog or refresh visible screens,
 * which requires the context to be the MainActivity.
 */
package com.talrinia.android.serverAPI;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talrinia.android.FragmentLoaderDialog;
import com.talrinia.android.MainActivity;
import com.talrinia.android.TableActivity;
import com.talrinia.android.app.AppController;
import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.fragments.TimerFragment;
import com.talrinia.android.fragments.UserFragment;
import com.talrinia.android.item.VersionTable;
import com.talrinia.android.utils.Const;
import com.talrinia.android.utils.LocalData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAPI {
    /**
     * Used for every content-resolver call and cast to MainActivity by the update methods that
     * touch the UI, so it must be that activity for the users, tables and events updates.
     */
    private Context context;
    private Activity activity;
    private final String TAG = "Volley";
    /**
     * Each request is queued with the tag for its kind, so requests of one kind share a label in
     * AppController's queue.
     */
    private final String TAG_PLACES_REQ = "places_req";
    private final String TAG_TABLES_REQ = "tables_req";
    private final String TAG_EVENTS_REQ = "events_req";
    private final String TAG_USERS_REQ = "users_req";
    private final String TAG_MEDALS_REQ = "medals_req";
    private final String TAG_VERSIONS_REQ = "versions_req";
    /**
     * Content-provider addresses of the local tables that the update methods clear and refill.
     */
    final Uri PLACES_URI = Uri.parse("content://com.talrinia.android.providers.Places/places");
    final Uri TABLE_URI = Uri.parse("content://com.talrinia.android.providers.Tables/m_table");
    final Uri USERS_URI = Uri.parse("content://com.talrinia.android.providers.Users/users");
    final Uri EVENTS_URI = Uri.parse("content://com.talrinia.android.providers.Events/events");
    final Uri MEDALS_URI = Uri.parse("content://com.talrinia.android.providers.Medals/medals");
    /**
     * Holds one row per synced table, keyed by table_name, with the version last stored; each
     * update method writes its own row here.
     */
    final Uri VERSIONS_URI = Uri.parse("content://com.talrinia.android.providers.Versions/versions");
    /**
     * Loads the stored version rows into LocalData first, so makeVersionsReq has a baseline before
     * any answer arrives; the context must also be an Activity, or the cast below throws
     * ClassCastException.
     */
    ServerAPI(Context context)
    {
        this.context = context;
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        LocalData.getInstance().setCurrentVersionTables(dataBaseManager.getVersionsTabs());
        activity = (Activity)context;

    }

    /**
     * Queues one GET for the server's version list and returns; the comparison and any table
     * updates happen later in the listener.
     */
    public void makeVersionsReq()
    {
        //GET NEW VERSIONS
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, Const.getUrlVersions(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Read when the answer arrives, so it reflects any update that finished after the
                // request was queued.
                ArrayList<VersionTable> currentVersionTables = LocalData.getInstance().getCurrentVersionTables();
                try {
                    JSONArray array = response.getJSONArray("VERSIONS");
                    for (int i = 0; i < array.length(); i++) {
                        // Remote and local lists are paired by position, so the loop covers only
                        // as many entries as the shorter list; with 5 local rows and 7 remote
                        // entries, entries 5 and 6 are never looked at.
                        if (i == currentVersionTables.size()) break;
                        Log.i("SERVER", currentVersionTables.get(i).getTableName() + " REMOTE NAME:" + array.getJSONObject(i).getString("table_name")
                                + " VERSION vnew:" + array.getJSONObject(i).getString("version") + " vold:" + currentVersionTables.get(i).getTableVersion());
                        // An update runs only when the names at the same index match after
                        // trimming and the version strings differ. Local ('users', "5") against
                        // remote ('users', "6") calls updateUsers(6), while local 'users' against
                        // remote 'places' is skipped whatever the versions. Versions are compared
                        // as text, so "6" and "06" count as different.
                        if (currentVersionTables.get(i).getTableName().trim().equals(array.getJSONObject(i).getString("table_name").trim()) &&
                                !currentVersionTables.get(i).getTableVersion().equals(array.getJSONObject(i).getString("version"))) {
                            Log.i("SERVER", "SWITCHING");
                            // Dispatches on the local name; a name other than the five cases below
                            // matches nothing, and no update runs.
                            switch (currentVersionTables.get(i).getTableName()) {
                                case "tables":
                                    Log.i("SERVER", "NEW TABLES RECEIVING");
                                    // getInt turns the version into a number for the update
                                    // method; if it cannot, the JSONException ends the whole loop
                                    // and later entries go unchecked.
                                    updateTables(array.getJSONObject(i).getInt("version"));
                                    break;
                                case "users":
                                    Log.i("SERVER", "NEW USERS RECEIVING vnew:"+array.getJSONObject(i).getString("table_name") + "vold:"+currentVersionTables.get(i).getTableVersion());
                                    updateUsers(array.getJSONObject(i).getInt("version"));
                                    break;
                                case "places":
                                    Log.i("SERVER", "NEW PLACES RECEIVING");
                                    updatePlaces(array.getJSONObject(i).getInt("version"));
                                    break;
                                case "events":
                                    Log.i("SERVER", "NEW EVENTS RECEIVING");
                                    updateEvents(array.getJSONObject(i).getInt("version"));
                                    break;
                                case "medals":
                                    Log.i("SERVER", "MEDALS UPDATE");
                                    updateMedals(array.getJSONObject(i).getInt("version"));
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing field or malformed entry lands here and leaves the remaining
                    // entries unchecked until the next call.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs; no table changes and the stored versions stay as
                // they were, so the next call starts over.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        // The request runs asynchronously, queued with the tag for version requests.
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG_VERSIONS_REQ);
    }


    /**
     * newVersion is the server's version for the places table. The answer replaces the whole table
     * rather than merging with it.
     */
    public void updatePlaces(int newVersion) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, Const.getUrlPlaces(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                LocalData.getInstance().getCurrentVersionTables();

                try {
                    JSONArray array = response.getJSONArray("PLACES");
                    // All old rows go before any new row is read, so a missing field in entry k
                    // leaves only entries 0 to k-1 in the table; an empty PLACES array empties the
                    // table and still records the version.
                    context.getContentResolver().delete(PLACES_URI, null, null);
                    for (int i = 0; i < array.length(); i++) {
                        ContentValues cv = new ContentValues();
                        // Android's JSONObject.getString converts numbers to text, so coordinates
                        // and codes are stored as strings whatever their JSON type.
                        cv.put("place_code",array.getJSONObject(i).getString("place_code"));
                        cv.put("place_title",array.getJSONObject(i).getString("place_title"));
                        cv.put("place_title_ge",array.getJSONObject(i).getString("place_title_ge"));
                        cv.put("place_text",array.getJSONObject(i).getString("place_text"));
                        cv.put("place_text_ge",array.getJSONObject(i).getString("place_text_ge"));
                        cv.put("place_address",array.getJSONObject(i).getString("place_address"));
                        cv.put("place_address_ge",array.getJSONObject(i).getString("place_address_ge"));
                        cv.put("place_lat",array.getJSONObject(i).getString("place_lat"));
                        cv.put("place_lon",array.getJSONObject(i).getString("place_lon"));
                        context.getContentResolver().insert(PLACES_URI, cv);
                    }

                    // The version row is chosen by its literal table name, so updatePlaces(7) sets
                    // version = 7 on the 'places' row. It is recorded only once the rows are
                    // stored, so a failed answer leaves the old version and the next round asks
                    // again.
                    ContentValues cvV = new ContentValues();
                    cvV.put("version", newVersion);
                    context.getContentResolver().update(VERSIONS_URI, cvV, "table_name='places'",null);

                    // Rereading the version rows from the database refreshes LocalData, so a later
                    // makeVersionsReq compares against the number just written and does not fetch
                    // places again.
                    DataBaseManager dataBaseManager = new DataBaseManager (context);

                    LocalData.getInstance().setCurrentVersionTables(dataBaseManager.getVersionsTabs());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG_PLACES_REQ);
    }

    /**
     * Same replace-all flow as updatePlaces for the users table, with a loader dialog shown while
     * the request runs and the user screen refreshed at the end.
     */
    public void updateUsers(int newVersion) {
        final FragmentLoaderDialog fragmentLoaderDialog  = new  FragmentLoaderDialog();
        // Shown before the request is queued; each outcome below (rows stored, malformed answer,
        // request error) dismisses it.
        fragmentLoaderDialog.show(((MainActivity) context).getFragmentManager(), "loader");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, Const.getUrlUsers(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                LocalData.getInstance().getCurrentVersionTables();

                try {
                    JSONArray array = response.getJSONArray("USERS");
                    // Clearing first means a malformed entry leaves a partial users table and no
                    // version change.
                    context.getContentResolver().delete(USERS_URI, null, null);

                    for (int i = 0; i < array.length(); i++) {
                        ContentValues cv = new ContentValues();
                        cv.put("user_code", array.getJSONObject(i).getString("user_code"));
                        cv.put("country_code", array.getJSONObject(i).getString("country_code"));
                        cv.put("country_name", array.getJSONObject(i).getString("country_name"));
                        cv.put("type_code", array.getJSONObject(i).getString("type_code"));
                        cv.put("subtype_code", array.getJSONObject(i).getString("subtype_code"));
                        cv.put("first_name", array.getJSONObject(i).getString("first_name"));
                        cv.put("second_name", array.getJSONObject(i).getString("second_name"));
                        cv.put("param1", array.getJSONObject(i).getString("param1"));
                        cv.put("param2", array.getJSONObject(i).getString("param2"));
                        cv.put("param3", array.getJSONObject(i).getString("param3"));
                        cv.put("param4", array.getJSONObject(i).getString("param4"));
                        cv.put("param5", array.getJSONObject(i).getString("param5"));
                        cv.put("param6", array.getJSONObject(i).getString("param6"));
                        cv.put("param7", array.getJSONObject(i).getString("param7"));
                        cv.put("param8", array.getJSONObject(i).getString("param8"));
                        context.getContentResolver().insert(USERS_URI, cv);
                    }
                    ContentValues cvV = new ContentValues();
                    // Marks the 'users' row with newVersion once the rows are stored and then
                    // reloads LocalData, as in updatePlaces.
                    cvV.put("version", newVersion);
                    Log.i("SERVER", "USERS UPDATE 2"+VERSIONS_URI);
                    context.getContentResolver().update(VERSIONS_URI, cvV, "table_name='users'",null);
                    DataBaseManager dataBaseManager = new DataBaseManager(context);
                    LocalData.getInstance().setCurrentVersionTables(dataBaseManager.getVersionsTabs());
                    ((MainActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Finds the screen by its fragment tag and calls its update once the
                            // new rows and version are stored.
                            UserFragment userFragment = (UserFragment)((MainActivity)context).getFragmentManager().findFragmentByTag("UserFragment");
                            userFragment.update();
                            fragmentLoaderDialog.dismiss();
                        }
                    });
                } catch (JSONException e) {
                    fragmentLoaderDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves the users table untouched; only the dialog is closed and
                // the error logged.
                fragmentLoaderDialog.dismiss();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        Log.i("SERVER", "USERS UPDATE 1 v:"+Integer.toString(newVersion));
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG_USERS_REQ);
    }


    /**
     * Replaces the m_table rows with the TABLES answer and records newVersion on the 'tables' row,
     * then refreshes whichever of the two screens showing this data is visible.
     */
    public void updateTables(int newVersion) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, Const.getUrlTables(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                LocalData.getInstance().getCurrentVersionTables();

                try {
                    JSONArray array = response.getJSONArray("TABLES");
                    // As in updatePlaces, the table is emptied first, so a bad entry leaves only
                    // the entries before it.
                    context.getContentResolver().delete(TABLE_URI, null, null);
                    for (int i = 0; i < array.length(); i++) {
                        ContentValues cv = new ContentValues();
                        cv.put("parent_id", array.getJSONObject(i).getString("parent_id"));
                        cv.put("title", array.getJSONObject(i).getString("title"));
                        cv.put("title_ge", array.getJSONObject(i).getString("title_ge"));
                        cv.put("mg", array.getJSONObject(i).getString("mg"));
                        cv.put("ms", array.getJSONObject(i).getString("ms"));
                        cv.put("mb", array.getJSONObject(i).getString("mb"));
                        cv.put("total", array.getJSONObject(i).getString("total"));
                        cv.put("country_code", array.getJSONObject(i).getString("country_code"));
                        cv.put("level", array.getJSONObject(i).getString("level"));
                        context.getContentResolver().insert(TABLE_URI, cv);
                    }

                    ContentValues cvV =  new ContentValues();
                    cvV.put ("version",newVersion);
                    context.getContentResolver().update(VERSIONS_URI,cvV,"table_name='tables'",null);

                    DataBaseManager dataBaseManager = new DataBaseManager (context);

                    LocalData.getInstance().setCurrentVersionTables(dataBaseManager.getVersionsTabs());

                    // The fragment tagged 'title' is refreshed only while it is visible, with its
                    // update posted to the UI thread.
                    if(((MainActivity)context).getFragmentManager().findFragmentByTag("title").isVisible()) {
                        ((MainActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TimerFragment timerFragment = (TimerFragment)((MainActivity)context).getFragmentManager().findFragmentByTag("title");
                                timerFragment.update();
                            }
                        });
                    }

                    // LocalData tracks whether the table screen is showing and keeps its context;
                    // that context is used as a TableActivity and refreshed on its own UI thread.
                    if (LocalData.getInstance().isTableActivityVisible()) {
                        final TableActivity tableActivity = (TableActivity) LocalData.getInstance().getContextTable();
                        tableActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tableActivity.update();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG_TABLES_REQ);

    }


    /**
     * Replaces the events table from the EVENTS answer and records newVersion on the 'events' row,
     * with a loader dialog shown while the request runs.
     */
    public void updateEvents(int newVersion) {
        final FragmentLoaderDialog fragmentLoaderDialog  = new  FragmentLoaderDialog();
        // Every path below dismisses the dialog: after the rows are inserted, in the JSON catch,
        // and on a request error.
        fragmentLoaderDialog.show(((MainActivity)context).getFragmentManager(), "loader");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, Const.getUrlEvents(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LocalData.getInstance().getCurrentVersionTables();
                try {
                    Log.i("SERVER", "EVENTS1");
                    JSONArray array = response.getJSONArray("EVENTS");
                    // The delete runs before any entry is read, so a malformed entry leaves only
                    // the earlier events stored.
                    context.getContentResolver().delete(EVENTS_URI, null, null);
                    for (int i = 0; i < array.length(); i++) {
                        ContentValues cv = new ContentValues();
                        cv.put("event_time", array.getJSONObject(i).getString("event_time"));
                        cv.put("event_code", array.getJSONObject(i).getString("event_code"));
                        cv.put("event_name", array.getJSONObject(i).getString("event_name"));
                        cv.put("event_type", array.getJSONObject(i).getString("event_type"));
                        cv.put("place_code", array.getJSONObject(i).getString("place_code"));
                        context.getContentResolver().insert(EVENTS_URI, cv);
                    }
                    // Dismissed after the loop, so an empty list closes the loader too.
                    fragmentLoaderDialog.dismiss();

                    ContentValues cvV =  new ContentValues();
                    cvV.put ("version",newVersion);
                    context.getContentResolver().update(VERSIONS_URI,cvV,"table_name='events'",null);
                    DataBaseManager dataBaseManager = new DataBaseManager (context);

                    LocalData.getInstance().setCurrentVersionTables(dataBaseManager.getVersionsTabs());
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragmentLoaderDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The events table is untouched on a request error; closing the loader here keeps
                // it from staying on screen.
                fragmentLoaderDialog.dismiss();

                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG_EVENTS_REQ);
    }


    /**
     * Replaces the medals table from the MEDALS answer and records newVersion on the 'medals' row;
     * it shows no dialog and refreshes no screen.
     */
    public void updateMedals(int newVersion) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, Const.getUrlMedals(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                LocalData.getInstance().getCurrentVersionTables();

                try {
                    Log.i("SERVER", "MEDALS");
                    JSONArray array = response.getJSONArray("MEDALS");
                    // Cleared first like the other tables; a bad entry leaves the rows before it
                    // and keeps the old version, so the next round fetches again.
                    context.getContentResolver().delete(MEDALS_URI, null, null);
                    for (int i = 0; i < array.length(); i++) {
                        ContentValues cv = new ContentValues();
                        cv.put("athlet_id", array.getJSONObject(i).getString("athlet_id"));
                        cv.put("which", array.getJSONObject(i).getString("which"));
                        cv.put("sport_code", array.getJSONObject(i).getString("sport_code"));
                        cv.put("why", array.getJSONObject(i).getString("why"));
                        context.getContentResolver().insert(MEDALS_URI, cv);
                    }

                    ContentValues cvV =  new ContentValues();
                    cvV.put ("version",newVersion);
                    // The where clause names the row literally, so each update method only
                    // advances its own table's version.
                    context.getContentResolver().update(VERSIONS_URI,cvV,"table_name='medals'",null);
                    DataBaseManager dataBaseManager = new DataBaseManager (context);

                    // Reloading LocalData here is what stops the next version check from
                    // requesting medals again.
                    LocalData.getInstance().setCurrentVersionTables(dataBaseManager.getVersionsTabs());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG_MEDALS_REQ);
    }

}
