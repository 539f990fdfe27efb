/*
 * Tracks the device's position through Android's LocationManager and keeps the newest fix in one
 * field. The constructor runs getLocation, which registers this object for updates from each
 * enabled provider and seeds the field from their last known fixes. onLocationChanged then
 * overwrites the field as fixes arrive. Callers read coordinates through getLatitude and
 * getLongitude and end the updates with stopUsingGPS, while showSettingsAlert sends the user to
 * the system location settings.
 */
package com.talrinia.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device location from the GPS or the network provider: the last known fix, kept up to date
 * while in use.
 */
public class GPSTracker implements LocationListener {

    /**
     * Passed to requestLocationUpdates as minTime and minDistance, so updates are asked for no
     * more often than every 60 000 ms and only after moves of at least 10 m.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context context;
    private LocationManager locationManager;
    private Location location;

    /**
     * True when the GPS or the network provider is on.
     */
    public boolean canGetLocation = false;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Set only here, so it reflects the providers' state at the last getLocation call; the
        // empty provider callbacks below never change it.
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        // Network comes before GPS, so when both have a last known fix the GPS one is kept. If
        // neither has one, the previous location stays.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                }
            }
        }
        return location;
    }

    public double getLatitude() {
        // Both coordinates read 0 until any fix is known.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void stopUsingGPS() {
        // Drops every update request made with this listener, on both providers.
        locationManager.removeUpdates(this);
    }

    /**
     * Offers the location settings when no provider is on.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes from either provider replace the stored one in the order they arrive.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
