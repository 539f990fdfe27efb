/*
 * Shows a route from the device's current position to a place inside a WebView page from the app's
 * assets. onCreate reads the destination coordinates from the extras, reads the current position
 * through GPSTracker, then loads routemap.html. When a page finishes loading, JavaScript calls
 * centre the map, set the start and end points, and ask for the route. A load error swaps in an
 * offline asset page. onStop creates a GPSTracker and stops GPS use.
 */
package com.talrinia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class RouteActivity extends Activity {

    /**
     * Destination coordinates, kept as the strings received from PlaceDescription.
     */
    String placeLat;
    String placeLon;
    /**
     * Current position, filled only when getLocation can read a fix.
     */
    private String USER_LAT;
    private String USER_LON;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Bundle extras   = getIntent().getExtras();

        if (extras != null) {
            placeLat      = extras.getString("place_lat");
            placeLon      = extras.getString("place_lon");
            Log.i("LOC","TTT" + placeLat + "/" + placeLon);
        }
        else
        {
            Log.i("LOC","TTT2");
        }

        // This runs before the page loads, so the user's coordinates are set by the time
        // onPageFinished builds its scripts. Without a location they stay null, and concatenation
        // puts the text null into the calls.
        getLocation();
        initWebView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GPSTracker mGPS = new GPSTracker(this);
        mGPS.stopUsingGPS();
    }

    private void getLocation() {

        GPSTracker mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation ) {
            mGPS.getLocation();
            USER_LAT = Double.toString(mGPS.getLatitude());
            USER_LON = Double.toString(mGPS.getLongitude());
        } else {
            // With no location source available, the user is shown the settings prompt and the
            // coordinates stay unset.
            mGPS.showSettingsAlert();
            System.out.println("Unable");
        }
    }

    private void initWebView() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        final ProgressDialog progressBar = ProgressDialog.show(this, "", "Loading...", false, false);
        WebView webView    = (WebView) findViewById(R.id.routeWebView);
        // Uses a hardware layer on KitKat and later, and a software layer on older releases.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else{
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webViewList = webView.getSettings();
        // JavaScript must be on for routemap.html and for the javascript: calls in onPageFinished.
        webViewList.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/routemap.html");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("myLogs", "Processing webview url click...");
                // Loads tapped links inside this WebView. Returning true tells the WebView the URL
                // has been handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                   // Any SSL error cancels that load instead of proceeding.
                   handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Log.i("myLogs", "Finished loading URL: " + url);
                if (progressBar.isShowing()) progressBar.dismiss();
                // For example, with USER_LAT "41.7" and USER_LON "44.8" this sends
                // moveCenter(41.7,44.8) and then setStart("41.7,44.8"). calcRoute is sent last,
                // after both points are set.
                webView.loadUrl("javascript:moveCenter("+USER_LAT+","+USER_LON+");");
                webView.loadUrl("javascript:setStart(\"" + USER_LAT + "," + USER_LON + "\");");
                webView.loadUrl("javascript:setEnd(\"" + placeLat + "," + placeLon + "\");");
                webView.loadUrl("javascript:calcRoute();");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.e("myLogs", "Error: " + description);
                    // The nointernet page also fires onPageFinished, so the four script calls are
                    // sent to it as well.
                    webView.loadUrl("file:///android_asset/nointernet.html");
            }
        });


    }
}
