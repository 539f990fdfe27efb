/*
 * Checks the calls the route screen makes to its web page, using a WebView shadow that records
 * every loaded URL. With a GPS fix available, finishing the map page makes the screen centre the
 * map on the device, set the start and end, and calculate the route, in that order. With GPS and
 * network both off, an alert leads to the location settings, and a load error swaps in the offline
 * page.
 */
package com.talrinia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The route page gets the device location and the venue; no location or no page. */
@Config(shadows = RouteTest.RecordingWebView.class)
public class RouteTest extends AppTestBase {

    /** Robolectric keeps only the last URL a WebView loaded; this keeps them all. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Every URL passed to loadUrl, in call order, javascript: calls included.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Calls through so that getLastLoadedUrl and the rest of the shadow keep working.
            super.loadUrl(url);
        }
    }

    /** Opens the route to the stadium as EventActivity's route button does. */
    private static RouteActivity openRoute() {
        // The coordinates are strings, as the route extras are elsewhere.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("place_lat", "41.7230").putExtra("place_lon", "44.7890");
        return Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
    }

    private static LocationManager locationManager() {
        // Grants fine location before the manager is fetched, so the screen's location calls are
        // permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void routeGoesFromDeviceLocationToVenue() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.7);
        here.setLongitude(44.8);
        LocationManager manager = locationManager();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        WebView web = (WebView) openRoute().findViewById(R.id.routeWebView);
        RecordingWebView shadow = (RecordingWebView) shadowOf(web);
        String page = "file:///android_asset/routemap.html";
        // The page-finished callback is called by hand with the map page; the expected list shows
        // the screen loaded that page first.
        shadow.getWebViewClient().onPageFinished(web, page);
        // moveCenter and setStart get the device's 41.7,44.8, and setEnd gets the venue's strings
        // exactly as passed; calcRoute must come last.
        assertEquals(List.of(page, "javascript:moveCenter(41.7,44.8);", "javascript:setStart(\"41.7,44.8\");",
                "javascript:setEnd(\"41.7230,44.7890\");", "javascript:calcRoute();"), shadow.urls);
    }

    /** No provider: the settings alert leads to the location settings; a load error: the offline page. */
    @Test
    public void noLocationAlertsAndLoadErrorShowsOfflinePage() {
        // GPS and network are both turned off.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        RouteActivity route = openRoute();
        AlertDialog alert = null;
        // The screen may also show a progress dialog, so the last shown dialog that is not a
        // ProgressDialog is taken as the alert.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof ProgressDialog)) {
                alert = (AlertDialog) d;
            }
        }
        assertNotNull(alert);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(route).getNextStartedActivity().getAction());

        WebView web = (WebView) route.findViewById(R.id.routeWebView);
        // Reports error code -2 through the older onReceivedError; the screen then loads the
        // offline asset.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "file:///android_asset/routemap.html");
        assertEquals("file:///android_asset/nointernet.html", shadowOf(web).getLastLoadedUrl());
    }
}
