/*
 * Lets the user pick a point on a map and hands its coordinates back to the screen that opened it.
 * onCreate seeds the coordinates from the App singleton, or from fixed fallback coordinates, then
 * builds the map asynchronously with one marker. It also wires the my-location and save buttons.
 * Two forms of each coordinate are kept: the doubles place the marker and camera, while
 * latitudeText and longitudeText are what the save button writes out. Drags and the my-location
 * button update the text. The "from" extra decides whether BasecampForm or GroupSettingsFragment
 * receives the result.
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

public class GetLocationMapsActivity extends AppCompatActivity {

    /**
     * Used to place the marker and camera. They change only in onCreate and in the my-location
     * click, never on a drag.
     */
    private double longitude, latitude;
    private MapView mapView;
    private GoogleMap googleMap;
    private CameraPosition cameraPosition;
    private Marker marker;
    private ImageButton myLocationButton;
    private LocationTracker locationHelper;
    /**
     * Values written out on save. They start as the App strings, "0.000" when those are unparsable
     * or the fallback point when they are missing, and follow the marker after a drag.
     */
    private String latitudeText, longitudeText;
    private Button saveButton;
    /**
     * Overwritten from the "from" extra. "new" routes the result to BasecampForm and any other
     * value to GroupSettingsFragment.
     */
    private String source = "";
    private Toolbar toolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location_maps);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.lokasi));
        toolbar.setTitleTextAppearance(this, R.style.FontTebal);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        Intent intent = getIntent();
        // The extras are read without a check, so callers must start this activity with a Bundle
        // that carries "from".
        source = intent.getExtras().getString("from");

        // Each coordinate is parsed on its own, so one bad value falls back to 0.0 and "0.000"
        // without touching the other. For example, latitude "abc" with longitude "110.5" gives the
        // pair (0.0, 110.5).
        if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
            try {
                latitude = Double.parseDouble(App.getInstance().getLat());
                latitudeText = App.getInstance().getLat();
            } catch (NumberFormatException nfe) {
                latitude = 0.0;
                latitudeText = "0.000";
            }

            try {
                longitude = Double.parseDouble(App.getInstance().getLng());
                longitudeText = App.getInstance().getLng();
            } catch (NumberFormatException nfe) {
                longitude = 0.0;
                longitudeText = "0.000";
            }
        } else {
            // With no stored location the map centres on these fixed coordinates, and the text
            // follows them, so saving without moving the marker reports the point it shows.
            latitude = -7.566967;
            longitude = 110.811211;
            latitudeText = String.valueOf(latitude);
            longitudeText = String.valueOf(longitude);
        }

        // Created here and then driven by onStart, onResume and onDestroy below.
        locationHelper = new LocationTracker(GetLocationMapsActivity.this);

        mapView = (MapView) findViewById(R.id.map);

        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // A failure here is only logged, and the map is still requested below.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // googleMap and marker stay null until this callback runs, and the my-location click
        // handler uses both.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                GetLocationMapsActivity.this.googleMap = googleMap;

                // adding a new marker to map
                marker = GetLocationMapsActivity.this.googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .title(getString(R.string.lokasi))
                        .snippet(getString(R.string.label_lokasi_anda))
                        .icon(BitmapDescriptorFactory.defaultMarker(0.0F))
                        .draggable(true));

                // Move the camera to the location with a zoom level.
                CameraPosition.Builder builder = new CameraPosition.Builder();
                // Starts at zoom 16 on the seeded point. The my-location button later zooms to 18.
                builder.target(new LatLng(latitude, longitude));
                builder.zoom(16.0F);
                cameraPosition = builder.build();
                GetLocationMapsActivity.this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Only onMarkerDragEnd has a body. It copies the marker's LatLng into the text fields but leaves
                // the doubles as they are, so a later save sends the dragged point.
                GetLocationMapsActivity.this.googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {
                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        LatLng markerLocation = marker.getPosition();
                        latitudeText = String.valueOf(markerLocation.latitude);
                        longitudeText = String.valueOf(markerLocation.longitude);
                    }
                });
            }
        });

        myLocationButton = (ImageButton) findViewById(R.id.getMyLocation);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permission1 = ContextCompat.checkSelfPermission(GetLocationMapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                int permission2 = ContextCompat.checkSelfPermission(GetLocationMapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

                // Permission is requested, with request code 101, only when fine and coarse are
                // both denied. Holding either one lets the lookup go ahead.
                if ((permission1 == PackageManager.PERMISSION_DENIED) && (permission2 == PackageManager.PERMISSION_DENIED)) {
                    // we do not have the permission..
                    ActivityCompat.requestPermissions(GetLocationMapsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                } else {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    // When the GPS provider is off, the user is asked first. Yes opens the system
                    // location settings and No just dismisses, and no location is fetched on this
                    // click either way.
                    if (!statusOfGPS) {
                        // notify user
                        AlertDialog.Builder dialog = new AlertDialog.Builder(GetLocationMapsActivity.this);
                        dialog.setMessage(getString(R.string.askgps));
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
                        dialog.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    } else {
                        // Only high-accuracy mode fetches a location. Any other mode, including
                        // the fallback value from getLocationMode, shows the askgps2 toast
                        // instead.
                        if (getLocationMode() == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                            locationHelper.requestUpdates();
                            locationHelper.fetchLastLocation();

                            // After asking for updates and a fetch, the handler reads at once
                            // whatever coordinates App holds. If either one is null, nothing
                            // moves.
                            if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
                                try {
                                    latitude = Double.parseDouble(App.getInstance().getLat());
                                } catch (NumberFormatException nfe) {
                                    latitude = 0.0;
                                }

                                try {
                                    longitude = Double.parseDouble(App.getInstance().getLng());
                                } catch (NumberFormatException nfe) {
                                    longitude = 0.0;
                                }

                                // The text takes the raw App strings even when parsing fell back
                                // to 0.0 above.
                                latitudeText = App.getInstance().getLat();
                                longitudeText = App.getInstance().getLng();

                                // The marker and camera move together, this time at zoom 18.
                                if (marker != null && googleMap != null) {
                                    marker.setPosition(new LatLng(latitude, longitude));

                                    // Move the camera to the location with a zoom level.
                                    CameraPosition.Builder builder = new CameraPosition.Builder();
                                    builder.target(new LatLng(latitude, longitude));
                                    builder.zoom(18.0F);
                                    CameraPosition position = builder.build();
                                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                                }
                            }

                        } else {
                            Toast.makeText(GetLocationMapsActivity.this, getString(R.string.askgps2), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        saveButton = (Button) findViewById(R.id.simpan);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes to the opener's static fields and static label, then finishes. For
                // example, text "1.5" and "2.5" makes the label read "<label>. (1.5, 2.5)".
                if (source.equals("new")) {
                    BasecampForm.selectedLatitude = latitudeText;
                    BasecampForm.selectedLongitude = longitudeText;

                    BasecampForm.locationLabel.setText(getString(R.string.pilih_lokasi_basecampmu_di_map) + ". (" + latitudeText + ", " + longitudeText + ")");
                    finish();
                } else {
                    GroupSettingsFragment.latitude = latitudeText;
                    GroupSettingsFragment.longitude = longitudeText;

                    GroupSettingsFragment.locationLabel.setText(getString(R.string.label_ubah_basecamp) + ". (" + latitudeText + ", " + longitudeText + ")");
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with start in onStart and resume in onResume.
        locationHelper.stopTracking();

        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * The home item closes the screen without writing anything. Only the save button hands back a
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        locationHelper.resumeTracking();

        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        locationHelper.startTracking();
    }

    /**
     * Reads the system location mode. If the setting is missing, it logs the error and returns 2,
     * which is not LOCATION_MODE_HIGH_ACCURACY, so the my-location button then shows a toast.
     */
    public int getLocationMode() {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            locationMode = 2;
        }

        return locationMode;
    }
}
