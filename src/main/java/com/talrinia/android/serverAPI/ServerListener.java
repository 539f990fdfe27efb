/*
 * Runs an endless background check: each round asks the server for its current app version, and
 * when the answer arrives it either opens ForceUpdateActivity, if the installed versionCode is
 * lower, or starts ServerAPI's table version check. The request is only queued, not awaited. The
 * task then sleeps SLEEP_TIME and starts a fresh ServerListener, whose constructor builds a new
 * ServerAPI that reloads the stored versions, so rounds repeat about every ten seconds.
 */
package com.talrinia.android.serverAPI;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talrinia.android.ForceUpdateActivity;
import com.talrinia.android.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListener extends AsyncTask<Void, Void, Void> {
    private ServerAPI serverAPI;
    private Context context;

    /**
     * Installed versionCode, read again for each APP entry; if the package lookup fails it keeps
     * its previous value, which is 0 on the first round.
     */
    private int LocalVersion;

    public ServerListener(Context context)
    {
        serverAPI = new ServerAPI(context);
        this.context = context;
        Log.i("SERVER","STARTED");

    }
    /**
     * Pause in milliseconds between queuing one round's request and starting the next round.
     */
    private static int SLEEP_TIME = 10000;
    private boolean updateinAction = false;

    @Override
    protected Void doInBackground(Void... params) {

        final Intent intentDialog = new Intent(context, ForceUpdateActivity.class);

        try {
                Log.i("SERVERX", "REQUEST VERSIONS");

            JsonObjectRequest jsonObjReqA = new JsonObjectRequest(Method.GET, "http://api.games-app.example/mobileapp/app_version.php", null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray array = response.getJSONArray("APP");
                        // Each entry in APP gets its own comparison, so an answer with several
                        // entries can both open the update screen and start a table check.
                        for (int i = 0; i < array.length(); i++) {
                            array.getJSONObject(i).getString("app_version");
                            try {
                                LocalVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

                            }catch (PackageManager.NameNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            // Compared as integers: installed 12 against remote "13" opens the
                            // update screen and skips the table check, while 13 or higher runs
                            // makeVersionsReq.
                            if(LocalVersion<Integer.valueOf(array.getJSONObject(i).getString("app_version")))
                            {
                                Log.i("APPV",array.getJSONObject(i).getString("app_version"));
                                context.startActivity(intentDialog);


                            }
                            else
                            {
                                serverAPI.makeVersionsReq();

                            }
                            Log.i("APPV",array.getJSONObject(i).getString("app_version"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("APP_VERSION", "Error: " + error.getMessage());
                }
            });
            // Every round uses AppController's shared queue, so no round leaves its own queue and
            // dispatcher threads behind.
            AppController.getInstance().addToRequestQueue(jsonObjReqA, null);

            Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The next task starts here even after an interrupt, which keeps the loop going; a slow
        // answer from this round may arrive after the next round is queued.
        new ServerListener(context).execute();
        return null;
    }

}
