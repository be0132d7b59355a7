/*
 * Shows groups on a map around a point and lets the user open or join one. Once the map is ready,
 * a marker goes at the stored or default user position, and each time the camera callback fires,
 * loadNearbyGroups posts that point to the radius endpoint. New items are appended to groups and
 * drawn as markers. A marker tap looks up groups and fills the profile card through showGroupCard,
 * whose join button calls followGroup. The my-location button walks permission, GPS and
 * location-mode checks before recentring on coordinates held by App, and lifecycle callbacks drive
 * the LocationTracker.
 */
package mirivik.fintech.oorth.siapbantu.sekitar;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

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
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.LocationTracker;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.LocationItem;
import mirivik.fintech.oorth.util.ApiRequest;

public class LocationGroupFragment extends Fragment {

    private View rootView;

    private MapView mapView;
    private GoogleMap googleMap;
    private LocationTracker locationHelper;
    private LoadingDialog loadingHelper;
    /**
     * Created in onMapReady and moved by the my-location button; it stays null until the map is
     * ready.
     */
    private Marker myLocationMarker;
    /**
     * Taken from App's stored coordinates in onCreateView, where a parse failure gives 0, or from
     * the fixed default centre; refreshed by the my-location button.
     */
    private double userLat, userLng;
    private CameraPosition cameraPosition;

    private ImageButton myLocationButton;

    private String selectedLat, selectedLng;
    /**
     * Shared by loadNearbyGroups, which appends to it and removes duplicates by code, and by the
     * marker click listener, which scans it. Every entry added here also gets a marker.
     */
    private ArrayList<LocationItem> groups = new ArrayList<>();
    /**
     * 0 until the first item is added, then 1. While it is 0, the next response clears groups and
     * adds its first item without a duplicate check. onCreateView resets it to 0.
     */
    private int initialLoadDone = 0;
    /**
     * Reset to 0 at the start of each parsed response and set to the items array size only on the
     * branch where response.getBoolean("error") is false.
     */
    private int groupCount;

    private CardView profileCard;
    private TextView fullnameText, usernameText;
    private CircularImageView profileImage;
    private Button joinButton, viewProfileButton;

    /**
     * Posts the account id (also sent as profileId), the access token and the given coordinates to
     * the radius endpoint, then turns each returned item into a LocationItem and a marker.
     * googleMap must already be set; this holds because the only caller is the camera callback
     * registered inside onMapReady.
     */
    private void loadNearbyGroups(final String lat, final String lng) {

        ApiRequest postRequest = new ApiRequest(
                Request.Method.POST,
                "https://api.example/api/v2/method/radius_komunitas.get",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        if (!isAdded()) return; // the screen was left: the markers need its resources
                        if (response != null) {

                            String personCode;
                            String label;
                            String url;
                            String category;
                            String privacyText;
                            String owner;
                            double xCoord = 0, yCoord = 0;
                            boolean accept = false;
                            boolean isActive = false;


                            // Clearing only happens before anything has been added, so later
                            // responses accumulate instead of replacing the list.
                            if (initialLoadDone == 0)
                                groups.clear();

                            try {
                                groupCount = 0;
                                String nameCommunity;
                                boolean isEmployee;
                                if (!response.getBoolean("error")) {
                                    org.json.JSONArray array = response.getJSONArray("items");

                                    groupCount = array.length();

                                    if (groupCount > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            org.json.JSONObject object = (org.json.JSONObject) array.get(i);
                                            // Each ternary's second branch supplies the fallback:
                                            // "" for text, 0 for coordinates and false for the two
                                            // flags. An item lacking a key still produces a
                                            // LocationItem.
                                            personCode = object.has("id") ? object.getString("id") : "";
                                            label = object.has("fullname") ? object.getString("fullname") : "";
                                            category = object.has("username") ? object.getString("username") : "";
                                            url = object.has("lowPhotoUrl") ? object.getString("lowPhotoUrl") : "";
                                            xCoord = object.has("lat") ? object.getDouble("lat") : 0;
                                            yCoord = object.has("lng") ? object.getDouble("lng") : 0;
                                            accept = object.has("follow") && object.getBoolean("follow");
                                            owner = object.has("accountAuthor") ? object.getString("accountAuthor") : "";
                                            // Kept as text rather than as a boolean like follow.
                                            privacyText = object.has("accept") ? object.getString("accept") : "";
                                            nameCommunity = object.has("nama_komunitas") ? object.getString("nama_komunitas") : "";
                                            isEmployee = object.has("is_employee") && object.getBoolean("is_employee");


                                            // Only the first item after a reset takes this branch.
                                            // It is added without a duplicate check and sets
                                            // initialLoadDone to 1. Example: a first response with
                                            // A, B and C adds A here, and B and C go through the
                                            // duplicate check below. A later response with B and D
                                            // adds only D.
                                            if (initialLoadDone == 0) {

                                                // For every item built here, level is always 0 and
                                                // isActive is always false.
                                                LocationItem item = new LocationItem(
                                                        personCode,
                                                        label,
                                                        category,
                                                        url,
                                                        xCoord,
                                                        yCoord,
                                                        accept,
                                                        0,
                                                        privacyText,
                                                        isActive,
                                                        owner,
                                                        nameCommunity,
                                                        isEmployee);

                                                groups.add(item);

                                                // The group icon is scaled to 85 by 85 pixels with
                                                // bitmap filtering off.
                                                BitmapDrawable draw = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_group);
                                                Bitmap d = draw.getBitmap();
                                                int width = 85;
                                                int height = 85;

                                                Bitmap bm = Bitmap.createScaledBitmap(d, width, height, false);

                                                LatLng markerLatLang = new LatLng(xCoord, yCoord);
                                                // No reference to the returned marker is kept, so
                                                // this class never removes markers.
                                                googleMap.addMarker(new MarkerOptions().position(markerLatLang).title(label).snippet(category).icon(BitmapDescriptorFactory.fromBitmap(bm)));

                                                initialLoadDone = 1;
                                            } else {

                                                // only add groups that are not on the map yet
                                                boolean alreadyAdded = false;
                                                // Linear scan by code, so each item costs one
                                                // comparison per stored group. A repeated id within
                                                // the same response is also skipped, because its
                                                // first copy is already appended.
                                                for (int j = 0; j < groups.size(); j++) {

                                                    if (groups.get(j).getCode().equals(personCode)) {
                                                        alreadyAdded = true;
                                                        break;
                                                    }
                                                }

                                                if (!alreadyAdded) {
                                                    LocationItem item = new LocationItem(
                                                            personCode,
                                                            label,
                                                            category,
                                                            url,
                                                            xCoord,
                                                            yCoord,
                                                            accept,
                                                            0,
                                                            privacyText,
                                                            isActive,
                                                            owner,
                                                            nameCommunity,
                                                            isEmployee);

                                                    groups.add(item);

                                                    BitmapDrawable draw = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_group);
                                                    Bitmap d = draw.getBitmap();
                                                    int w = 85;
                                                    int h = 85;
                                                    Bitmap bm = Bitmap.createScaledBitmap(d, w, h, false);

                                                    LatLng markerLatLang = new LatLng(xCoord, yCoord);
                                                    googleMap.addMarker(new MarkerOptions().position(markerLatLang).title(label).snippet(category).icon(BitmapDescriptorFactory.fromBitmap(bm)));
                                                }
                                            }
                                        }
                                    }

                                }

                            } catch (org.json.JSONException e) {
                                // A parse failure ends processing of this response. Items appended
                                // before the failure stay in groups and on the map.
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors leave groups and the markers unchanged.
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("lat", lat);
                params.put("lng", lng);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Shows the card, starts an image load when id_foto is non-empty, and rewires both buttons to
     * personCode. fullnameText receives username and usernameText receives nama, in that order.
     */
    private void showGroupCard(final String personCode, final String username, String nama, String id_foto, int level, boolean active, String accept, String accountAuthor) {
        profileCard.setVisibility(View.VISIBLE);
        fullnameText.setText(username);
        usernameText.setText(nama);

        // With a null or empty photo there is no else branch, so profileImage keeps whatever it
        // showed before.
        if (id_foto != null && !id_foto.equals("")) {
            RequestCreator requestCreator = Picasso.get().load(id_foto);
            requestCreator.placeholder(R.drawable.loadingimage);
            requestCreator.error(R.drawable.default_male);
            requestCreator.into(profileImage);
        }

        // Both listeners are replaced on every call, so the buttons always act on the most
        // recently shown code.
        viewProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupActivity.class);
                // Long.valueOf needs personCode to be a decimal number within long range.
                // Otherwise the tap throws NumberFormatException.
                intent.putExtra("groupId", Long.valueOf(personCode));
                startActivity(intent);
            }
        });

        // The join button is hidden for the item's own author and when accept is exactly "1". Any
        // other accept text, including "", shows it. accountAuthor and accept must be non-null, or
        // equals throws.
        if ((accountAuthor).equals(String.valueOf(App.getInstance().getId()))) {
            joinButton.setVisibility(View.GONE);
        } else {
            if (accept.equals("1")) {
                joinButton.setVisibility(View.GONE);
            } else {
                joinButton.setVisibility(View.VISIBLE);
            }
        }


        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followGroup(personCode);
            }
        });
    }

    /**
     * Shows the loading dialog, posts a follow request for code, and hides the dialog on every
     * outcome: after success, after a parse failure and on a network error. The confirmation toast
     * appears only where response.getBoolean("error") is false.
     */
    public void followGroup(final String code) {
        loadingHelper.showDialog();

        ApiRequest postRequest1 = new ApiRequest(
                Request.Method.POST,
                "https://api.example/api/v2/method/group.follow",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        try {
                            if (!response.getBoolean("error")) {
                                Toast.makeText(getActivity(), getString(R.string.label_permintaan_komunitas), Toast.LENGTH_SHORT).show();
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        loadingHelper.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingHelper.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", code);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(postRequest1);
    }

    /**
     * Returns 2 when the setting cannot be found. That differs from LOCATION_MODE_HIGH_ACCURACY,
     * so the my-location button then shows the askgps2 toast. getActivity() must be non-null when
     * this is called.
     */
    public int getLocationMode() {
        int locationMode = 2;
        try {
            locationMode = Settings.Secure.getInt(getActivity().getContentResolver(),
                    Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lokasi_komunitas, container, false);

        // Both helpers are bound to the current activity. The onStart and onResume callbacks rely
        // on them, which holds because onCreateView runs before both.
        locationHelper = new LocationTracker(getActivity());
        loadingHelper = new LoadingDialog(getActivity());

        myLocationButton = (ImageButton) rootView.findViewById(R.id.getMyLocation);

        profileCard = (CardView) rootView.findViewById(R.id.cardProfil);
        fullnameText = (TextView) rootView.findViewById(R.id.fullname);
        usernameText = (TextView) rootView.findViewById(R.id.username);

        // Stored values are only used when both are non-null. Each is parsed separately, so one
        // bad string zeroes only its own coordinate: "abc" and "110.8" give (0, 110.8).
        if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
            try {
                userLat = Double.parseDouble(App.getInstance().getLat());
            } catch (NumberFormatException e) {
                userLat = 0;
            }

            try {
                userLng = Double.parseDouble(App.getInstance().getLng());
            } catch (NumberFormatException e) {
                userLng = 0;
            }

        } else {
            // default map centre when no location is stored
            userLat = (-7.566967);
            userLng = (110.811211);
        }

        // Reset so that the first response after this view is created clears groups before adding.
        initialLoadDone = 0;

        mapView = (MapView) rootView.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // A failure here is only printed; getMapAsync below still runs.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything that touches googleMap is set up inside this callback, so group loading and
        // marker clicks can only start once the map exists.
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                // Walks all of groups and calls showGroupCard for each item whose getCategory()
                // equals marker.getSnippet(). With several matches the card is filled several times and the
                // last one wins. With no match, nothing changes on screen.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        String markerS = marker.getSnippet();
                        for (int i = 0; i < groups.size(); i++) {
                            if (groups.get(i).getCategory().equals(marker.getSnippet())) {

                                showGroupCard(
                                        groups.get(i).getCode(),
                                        groups.get(i).getLabel(),
                                        groups.get(i).getCategory(),
                                        groups.get(i).getOwner(),
                                        groups.get(i).getLevel(),
                                        groups.get(i).isActive(),
                                        groups.get(i).getType(),
                                        groups.get(i).getUrl());
                            }
                        }
                        // Returning true marks the click as handled, so the map's default marker
                        // behaviour, the info window and camera move, does not run.
                        return true;
                    }
                });

                // The onMapClick callback hides the profile card; it is shown again only through a marker
                // match.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        profileCard.setVisibility(View.GONE);
                    }
                });

                myLocationMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(userLat, userLng))
                        .title(getString(R.string.lokasi)).snippet(getString(R.string.label_lokasi_anda))
                        .icon(BitmapDescriptorFactory.defaultMarker(0.0F)).draggable(false));

                cameraPosition = new CameraPosition.Builder().target(new LatLng(userLat, userLng)).zoom(16).build();

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Each call of onCameraIdle reads map.getCameraPosition() and passes its target.latitude and
                // target.longitude as lat and lng to
                // loadNearbyGroups, so groups are fetched again around that point every time. The
                // code check keeps repeated items from getting a second marker.
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        final CameraPosition cameraPosition = map.getCameraPosition();

                        selectedLat = String.valueOf(cameraPosition.target.latitude);
                        selectedLng = String.valueOf(cameraPosition.target.longitude);

                        String Latlng = cameraPosition.target.latitude + " | " + cameraPosition.target.longitude;

                        loadNearbyGroups(String.valueOf(cameraPosition.target.latitude), String.valueOf(cameraPosition.target.longitude));
                    }
                });

            }
        });

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are requested with code 101 only when both checks return -1. If
                // either differs, the flow goes on to the GPS check.
                int hasSelfPermission0 = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
                int hasSelfPermission1 = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION");

                if (hasSelfPermission0 == -1 && hasSelfPermission1 == -1) {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            101
                    );
                } else {

                    final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                    // With the GPS provider off, a non-cancelable dialog offers the location
                    // settings screen. The user has to tap the button again afterwards to
                    // continue.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder
                                .setMessage(getString(R.string.askgps))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                })
                                .setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog mapps = alertDialogBuilder.create();
                        mapps.show();
                    } else {

                        // Any mode other than high accuracy, including the fallback 2 from
                        // getLocationMode, shows askgps2 and stops here.
                        if (getLocationMode() != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                            Toast.makeText(getActivity(), getString(R.string.askgps2), Toast.LENGTH_SHORT).show();
                        } else {

                            // Updates are requested before App's coordinates are read. The marker
                            // and camera move to whatever App holds at this moment, and nothing
                            // moves when either value is null.
                            locationHelper.requestUpdates();
                            locationHelper.fetchLastLocation();

                            if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
                                try {
                                    userLat = Double.parseDouble(App.getInstance().getLat());
                                } catch (NumberFormatException e) {
                                    userLat = 0;
                                }

                                try {
                                    userLng = Double.parseDouble(App.getInstance().getLng());
                                } catch (NumberFormatException e) {
                                    userLng = 0;
                                }

                                // myLocationMarker is assigned in onMapReady; before the map is
                                // ready, onMapReady places it at the coordinates just read.
                                if (myLocationMarker == null) return;
                                myLocationMarker.setPosition(new LatLng(userLat, userLng));
                                CameraPosition position = new CameraPosition.Builder().target(new LatLng(userLat, userLng)).zoom(16).build();
                                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                            }
                        }
                    }
                }
            }
        });

        LocationTracker.requestPermissions(getActivity());

        joinButton = (Button) rootView.findViewById(R.id.gabung);
        viewProfileButton = (Button) rootView.findViewById(R.id.lihatprofil);
        profileImage = (CircularImageView) rootView.findViewById(R.id.foto);

        // The card starts hidden and appears only through showGroupCard.
        profileCard.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Stops the tracker started in onStart and makes the final mapView call. Both objects were
     * created in onCreateView, which runs before this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        locationHelper.stopTracking();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTracking follows startTracking from onStart. The same mapView call is also made
        // once in onCreateView.
        locationHelper.resumeTracking();
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        locationHelper.startTracking();
    }
}
