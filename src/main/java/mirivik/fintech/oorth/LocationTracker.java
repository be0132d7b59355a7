/*
 * Keeps the latest known latitude and longitude in App for other screens to read.
 * onLocationChanged is the only place that writes them; both the one-off lookup and live updates
 * pass through it. The tracking flag remembers that startTracking ran, so resumeTracking can
 * register updates again, and the updating flag tells requestUpdates not to register twice and
 * tells stopTracking whether there is anything to remove.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import mirivik.fintech.oorth.app.App;

/**
 * Follows the device location while a screen is open and keeps the latest fix in App, where the
 * screens read it. startTracking/resumeTracking/stopTracking follow the host's lifecycle;
 * requestUpdates asks for fresh fixes and fetchLastLocation takes the newest known one at once.
 * Without a location permission every call does nothing.
 */
public class LocationTracker implements LocationListener {

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Set by startTracking and cleared by stopTracking; only resumeTracking reads it.
     */
    private boolean tracking = false;
    /**
     * True once this listener is registered with at least one provider, until stopTracking removes
     * it.
     */
    private boolean updating = false;

    public LocationTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean hasLocationPermissions(Context context) {
        // Either permission is enough; coarse alone still allows the network-based provider.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the location permissions (request code 101) unless one is already granted. */
    public static void requestPermissions(Activity activity) {
        if (!hasLocationPermissions(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    /**
     * Takes only the last known fix; live updates begin when resumeTracking or requestUpdates
     * runs, so call this before resumeTracking.
     */
    public void startTracking() {
        tracking = true;
        fetchLastLocation();
    }

    public void resumeTracking() {
        if (tracking) {
            requestUpdates();
        }
    }

    public void stopTracking() {
        tracking = false;
        if (updating) {
            // Unregisters this listener from every provider it was registered with in one call.
            locationManager.removeUpdates(this);
            updating = false;
        }
    }

    @SuppressLint("MissingPermission")
    public void requestUpdates() {
        // Returning when already updating keeps this listener from being registered twice with the
        // same providers.
        if (!hasLocationPermissions(context) || updating) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            // Asks each enabled provider for a fix at most every 10000 ms and after 10 m of
            // movement, delivered on the main looper. With no enabled provider, updating stays
            // false so a later call can try again.
            locationManager.requestLocationUpdates(provider, 10000L, 10f, this, Looper.getMainLooper());
            updating = true;
        }
    }

    @SuppressLint("MissingPermission")
    public void fetchLastLocation() {
        if (!hasLocationPermissions(context)) {
            return;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by time: a GPS fix from 5 minutes ago loses to a network fix
            // from 1 minute ago.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            // Goes through the same path as a live update, so App is written in only one place.
            onLocationChanged(best);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the coordinates are stored; time, accuracy and provider are dropped.
        App.getInstance().setLat(location.getLatitude());
        App.getInstance().setLng(location.getLongitude());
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
