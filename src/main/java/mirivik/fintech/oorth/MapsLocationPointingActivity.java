/*
 * Lets the user pick a position on a map and hand it back to the caller as text, or, when started
 * with pinByLatLng, only shows a given position. onCreate chooses the starting coordinates from
 * the intent or from the latitude and longitude strings held by App, then builds the map
 * asynchronously and places a marker there that reports drags. latitudeText and longitudeText are
 * the shared state: startup, the drag listener and the my-location button all write them, and the
 * save button returns them as result extras. The lifecycle callbacks drive both the
 * LocationTracker and the map view.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import mirivik.fintech.oorth.app.App;

public class MapsLocationPointingActivity extends AppCompatActivity {
    private ImageButton myLocationButton;
    private GoogleMap googleMap;
    private MapView mapView;
    private Marker marker;
    private Button saveButton;
    private Toolbar toolbar;

    /**
     * Coordinates as strings, returned unchanged in the result intent. They start as App's strings
     * or "0.000", and marker drags and the my-location button overwrite them. They stay null in
     * pinByLatLng mode.
     */
    private String latitudeText;
    private String longitudeText;

    /**
     * Numeric position used to place the marker and the camera. A drag does not change these
     * values; it updates only the text fields.
     */
    private double latitude;
    private double longitude;

    private LocationTracker locationTracker;

    private CameraPosition cameraPosition;

    /**
     * True when the caller supplies the coordinates to show. App's stored location is then ignored
     * and the save button is hidden.
     */
    private boolean pinByLatLng = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location_maps);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.lokasi));

        // toolbar font
        toolbar.setTitleTextAppearance(this, R.style.FontTebal);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));


        saveButton = findViewById(R.id.simpan);

        // Created here because onStart, onResume and onDestroy all call into it.
        locationTracker = new LocationTracker(MapsLocationPointingActivity.this);

        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();

            if (b.containsKey("from")) {
                String from = b.getString("from");
            }

            // A missing flag means picking mode. A missing latitude or longitude extra below falls
            // back to 0.
            pinByLatLng = (b.containsKey("pinByLatLng")) ? b.getBoolean("pinByLatLng") : false;

            if (pinByLatLng) {
                latitude = (b.containsKey("latitude")) ? b.getDouble("latitude") : 0;
                longitude = (b.containsKey("longitude")) ? b.getDouble("longitude") : 0;

                saveButton.setVisibility(View.GONE);
            }
        }

        if (!pinByLatLng) {
            // Each coordinate is parsed separately, so one bad string does not discard the other.
            // For example, latitude "abc" with longitude "110.5" gives (0.0, 110.5), with text
            // "0.000" and "110.5".
            if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
                try {
                    latitude = Double.parseDouble(App.getInstance().getLat());
                    latitudeText = App.getInstance().getLat();
                } catch (NumberFormatException e) {
                    latitude = 0.0;
                    latitudeText = "0.000";
                }

                try {
                    longitude = Double.parseDouble(App.getInstance().getLng());
                    longitudeText = App.getInstance().getLng();
                } catch (NumberFormatException e) {
                    longitude = 0.0;
                    longitudeText = "0.000";
                }
            } else {
                // With no stored location, the map centres on this fixed point, but the text
                // fields stay "0.000". Saving without dragging or locating therefore returns
                // "0.000", not these numbers.
                latitude = -7.566967;
                longitude = 110.811211;
                latitudeText = "0.000";
                longitudeText = "0.000";
            }
        }

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // A failure here is only printed, and setup continues with getMapAsync.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs after onCreate has returned, so googleMap and marker stay null until
        // it fires. latitude and longitude are read at that later time.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapsLocationPointingActivity.this.googleMap = googleMap;

                // The marker is kept in a field so the my-location handler can move it instead of
                // adding a second one.
                marker = MapsLocationPointingActivity.this.googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .title(getString(R.string.lokasi))
                        .snippet(getString(R.string.label_lokasi_anda))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        .draggable(true));


                // The camera is centred on the same starting point as the marker. The my-location
                // handler repeats this pattern with the new position.
                CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
                cameraBuilder.target(new LatLng(latitude, longitude));
                cameraBuilder.zoom(16);
                cameraPosition = cameraBuilder.build();

                MapsLocationPointingActivity.this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                MapsLocationPointingActivity.this.googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {

                    }

                    // Of the three drag callbacks, only this one acts. It copies the marker's
                    // position into the text fields as strings and leaves the double fields
                    // untouched.
                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        LatLng l = marker.getPosition();

                        MapsLocationPointingActivity.this.latitudeText = String.valueOf(l.latitude);
                        MapsLocationPointingActivity.this.longitudeText = String.valueOf(l.longitude);
                    }
                });

            }
        }); // Updating gmap

        myLocationButton = (ImageButton) findViewById(R.id.getMyLocation);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A permission request is made only when both fine and coarse are denied; if
                // either is granted, the code moves on to the GPS check. After the request is
                // shown, this tap does nothing more.
                int fineResult = ContextCompat.checkSelfPermission(MapsLocationPointingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                int coarseResult = ContextCompat.checkSelfPermission(MapsLocationPointingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

                if (fineResult == PackageManager.PERMISSION_DENIED && coarseResult == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(MapsLocationPointingActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            101);
                } else {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // Only the GPS provider is checked. If it is off, a dialog offers to open the
                    // system location source settings, and the negative button just cancels it.
                    boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    if (!gps_enabled) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MapsLocationPointingActivity.this);
                        dialog.setMessage(getString(R.string.askgps));
                        dialog.setCancelable(false);

                        dialog.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });

                        dialog.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        dialog.create().show();
                    } else {
                        // Locating goes ahead only in high-accuracy mode. Any other mode,
                        // including the fallback from getLocationMode, shows a toast instead.
                        if (MapsLocationPointingActivity.this.getLocationMode() == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                            // App's stored strings are read straight after these calls, within the
                            // same click.
                            locationTracker.requestUpdates();
                            locationTracker.fetchLastLocation();

                            // Parsing falls back to 0.0 for each coordinate, as at startup. Here,
                            // though, the raw strings are copied to the text fields even when
                            // parsing fails.
                            if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
                                try {
                                    MapsLocationPointingActivity.this.latitude = Double.parseDouble(App.getInstance().getLat());
                                } catch (NumberFormatException e) {
                                    MapsLocationPointingActivity.this.latitude = 0.0;
                                }

                                try {
                                    MapsLocationPointingActivity.this.longitude = Double.parseDouble(App.getInstance().getLng());
                                } catch (NumberFormatException e) {
                                    MapsLocationPointingActivity.this.longitude = 0.0;
                                }

                                MapsLocationPointingActivity.this.latitudeText = App.getInstance().getLat();
                                MapsLocationPointingActivity.this.longitudeText = App.getInstance().getLng();

                                // Moves the existing marker and recentres the camera. Both marker
                                // and googleMap come from the map callback, so this path runs only
                                // once the map is ready.
                                if (marker != null && MapsLocationPointingActivity.this.googleMap != null) {
                                    marker.setPosition(new LatLng(MapsLocationPointingActivity.this.latitude, MapsLocationPointingActivity.this.longitude));

                                    CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
                                    cameraBuilder.target(new LatLng(MapsLocationPointingActivity.this.latitude, MapsLocationPointingActivity.this.longitude));
                                    cameraBuilder.zoom(16);
                                    CameraPosition cameraPosition = cameraBuilder.build();

                                    MapsLocationPointingActivity.this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                            }
                        } else {
                            Toast.makeText(MapsLocationPointingActivity.this, getString(R.string.askgps2), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the text fields, not the doubles, so the result is whatever startup, the
                // last drag or the last my-location tap wrote.
                Intent i = new Intent();
                i.putExtra("latitude", latitudeText);
                i.putExtra("longitude", longitudeText);
                setResult(1000, i); //1000 = success untuk dapat data lat, lng dari activity pointing maps
                finish();
            }
        });

        saveButton.setText(getString(R.string.action_send));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tracker calls pair with the lifecycle: start in onStart, resume in onResume, stop only
        // here. onPause leaves the tracker alone.
        locationTracker.stopTracking();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            // The up arrow closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationTracker.resumeTracking();
        // This is the same map-view call that onCreate makes during map setup, so on first launch
        // it runs twice.
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        locationTracker.startTracking();
    }

    /**
     * Reads the system location-mode setting. If the setting is not found, it reports battery
     * saving, which makes the my-location button show the toast instead of locating.
     */
    public int getLocationMode() {
        int locationMode;

        try {
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
        }

        return locationMode;
    }
}
