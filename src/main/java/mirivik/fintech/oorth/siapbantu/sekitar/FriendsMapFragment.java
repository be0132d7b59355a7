/*
 * Shows friends near a point on a map. The map opens on the user's stored coordinates. Each time
 * the camera comes to rest, the centre is posted to the nearby-friends method, and the friends it
 * returns become markers and entries in nearbyFriends. Tapping a marker finds its entry and fills
 * a profile card with buttons for the profile screen and chat, and tapping the map hides the card.
 * A location button checks permissions, GPS and the location mode before moving the own-location
 * marker and the camera to the coordinates held by App. googleMap and locationMarker stay null
 * until the asynchronous map callback runs, and MapView and LocationTracker follow the fragment's
 * lifecycle callbacks.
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
import androidx.core.content.ContextCompat;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.LocationTracker;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.NearbyItem;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class FriendsMapFragment extends Fragment {

    private MapView mapView;
    private GoogleMap googleMap;
    private CameraPosition cameraPosition;
    /**
     * Start point in degrees. onCreateView fills it from App's stored strings, or from the fixed
     * pair there when either string is null, and the location button reads it again. A string that
     * fails to parse becomes 0 for that axis only: lat "abc" with lng "110.8" gives (0, 110.8).
     */
    private double userLatitude, userLongitude;
    /**
     * Own-location marker, created in onMapReady. It is null until then, which the location button
     * checks before moving it.
     */
    private Marker locationMarker;
    private View rootView;
    private TextView fullnameView, usernameView;
    private String currentLatText, currentLngText;
    private ImageButton locationButton;
    /**
     * Card for the tapped friend. It is hidden on creation and on any map tap, and shown by
     * showFriendCard.
     */
    private CardView profileCard;
    private LoadingDialog loadingDialog;
    private Button chatButton, profileButton;
    private CircularImageView photoView;
    /**
     * Size of the "friends" array in the latest nearby response. It is reset to 0 before each
     * parse, so it stays 0 when the response reports an error.
     */
    private int nearbyCount;
    /**
     * Friends placed as markers, in arrival order. The marker click handler searches it, and
     * fetchNearbyFriends checks it so a friend is not added twice.
     */
    private ArrayList<NearbyItem> nearbyFriends = new ArrayList<NearbyItem>();
    /**
     * 0 until the first friend since view creation is placed, then 1. While it is 0, a response
     * first clears nearbyFriends. Once it is 1, friends are added only if their userId matches no
     * entry's getCode(), and the list is not cleared again until onCreateView sets this back to 0.
     */
    private int nearbyLoaded = 0;
    private LocationTracker locationHelper;

    /**
     * Public no-argument constructor that the framework needs to recreate the fragment.
     */
    public FriendsMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once per view creation: it reads the start point, sets up the MapView and its async
     * callback, and wires the location button and the card's views. Only the map callback and the
     * listeners run later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_teman, container, false);

        // onStart, onResume and onDestroy all run after this method, so the tracker exists when
        // they call it.
        locationHelper = new LocationTracker(getActivity());

        loadingDialog = new LoadingDialog(getActivity());

        locationButton = (ImageButton) rootView.findViewById(R.id.getMyLocation);
        profileCard = (CardView) rootView.findViewById(R.id.cardProfil);
        fullnameView = (TextView) rootView.findViewById(R.id.fullname);
        usernameView = (TextView) rootView.findViewById(R.id.username);

        // Both strings must be present; if either is null, the fixed fallback pair replaces both
        // coordinates.
        if ((App.getInstance().getLat() == null) || (App.getInstance().getLng() == null)) {
            userLatitude = -7.566967;
            userLongitude = 110.811211;
        } else {

            // Each axis is parsed on its own, so one bad string zeroes only that axis.
            try {
                userLatitude = Double.parseDouble(App.getInstance().getLat());
            } catch (NumberFormatException nfe) {
                userLatitude = 0;
            }

            try {

                userLongitude = Double.parseDouble(App.getInstance().getLng());
            } catch (NumberFormatException nfe) {
                userLongitude = 0;
            }

        }

        // A new view starts with an empty map, so the next nearby response must clear the list
        // before adding to it.
        nearbyLoaded = 0;

        mapView = (MapView) rootView.findViewById(R.id.map);
        // MapView needs the host lifecycle passed on: onCreate here with the saved state, and
        // onResume, onPause, onLowMemory and onDestroy from the matching fragment callbacks below.
        mapView.onCreate(savedInstanceState);

        // Resumed here so the map is already active while the view is set up, before the
        // fragment's own onResume runs.
        mapView.onResume();

        try {
            // A failure here is only logged; getMapAsync is still called below.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs later on the main thread, and googleMap and locationMarker are set
        // only inside it.
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
                    @Override
                    public boolean onMarkerClick(Marker marker){
                        // The snippet is the only link from a marker back to its entry. Friend
                        // markers get the username as snippet, and the own-location marker gets a
                        // label string. Each entry whose getCategory() equals the snippet fills
                        // the card. The loop does not stop at a match, so with several matches the
                        // last one shown wins, and with none the card stays as it was.
                        String id = marker.getSnippet();
                        for (int i = 0;i < nearbyFriends.size();i++){
                            if (nearbyFriends.get(i).getCategory().equals(id)){
                                showFriendCard(nearbyFriends.get(i).getCode(),
                                        nearbyFriends.get(i).getLabel(),
                                        nearbyFriends.get(i).getCategory(),
                                        nearbyFriends.get(i).getOwner(),
                                        nearbyFriends.get(i).getLevel(),
                                        nearbyFriends.get(i).isActive(),
                                        nearbyFriends.get(i).getType(),
                                        nearbyFriends.get(i).getUrl());

                            }
                        }
                        // Returning true consumes the click, so the map's default reaction of
                        // opening the info window and centring on the marker does not run.
                        return true;
                    }
                });

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
                    @Override
                    public void onMapClick(LatLng pos){
                        // Any tap on the map itself closes the card; marker taps are consumed
                        // above and do not reach this.
                        profileCard.setVisibility(View.GONE);
                    }
                });

                // marker for the user's own location
                locationMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(userLatitude, userLongitude))
                        .title(getString(R.string.lokasi))
                        .snippet(getString(R.string.label_lokasi_anda))
                        .icon(BitmapDescriptorFactory.defaultMarker(0)).draggable(false));

                // The camera starts centred on the start point at zoom 16. moveCamera jumps there
                // without animation.
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(new LatLng(userLatitude, userLongitude));
                builder.zoom(16);
                cameraPosition = builder.build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Each time the camera stops after a pan, zoom or programmatic move, the visible
                // centre goes to fetchNearbyFriends. Nothing throttles this, so every stop sends
                // one request.
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

                    @Override
                    public void onCameraIdle() {
                        CameraPosition cameraPosition = googleMap.getCameraPosition();

                        currentLatText = String.valueOf(cameraPosition.target.latitude);
                        currentLngText = String.valueOf(cameraPosition.target.longitude);

                        String locationText = cameraPosition.target.latitude + " | " + cameraPosition.target.longitude;

                        // Coordinates travel as the decimal strings made by String.valueOf, so
                        // -7.566967 is sent as "-7.566967".
                        fetchNearbyFriends(String.valueOf(cameraPosition.target.latitude), String.valueOf(cameraPosition.target.longitude));

                    }
                });
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // checkSelfPermission returns PackageManager.PERMISSION_DENIED (-1) or
                // PERMISSION_GRANTED (0).
                int permissionLocation = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionLocation2 = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION);

                // Permissions are requested only when both fine and coarse are denied; if either
                // is granted, the code goes on to the GPS check. The result goes to the activity
                // under request code 101, and nothing here repeats the action, so the user taps
                // again after granting.
                if (permissionLocation == -1 && permissionLocation2 == -1) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            101);

                } else {

                    final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // Only the GPS provider is checked. If it is off, the user is offered the
                    // system location settings instead of a location update.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.askgps));
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        builder.setCancelable(false);

                        builder.setPositiveButton(getString(R.string.action_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        // Opens the system location settings; nothing re-checks or
                                        // moves the map when the user returns.
                                        startActivity(new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });

                        builder.setNegativeButton(getString(R.string.action_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                                        final int id) {
                                        dialog.cancel();
                                    }
                                });

                        final AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        // 3 is Settings.Secure.LOCATION_MODE_HIGH_ACCURACY. Any other mode,
                        // including the fallback 2 from getLocationMode, shows a toast instead.
                        if (getLocationMode() == 3) {

                            // Tracking is requested and the last known fix fetched first. The
                            // coordinates read next are whatever App holds once these calls
                            // return.
                            locationHelper.requestUpdates();
                            locationHelper.fetchLastLocation();

                            // If either stored string is null, nothing moves, and userLatitude and
                            // userLongitude keep their previous values.
                            if ((App.getInstance().getLat() != null) && (App.getInstance().getLng() != null)) {

                                try {
                                    userLatitude = Double.parseDouble(App.getInstance().getLat());
                                } catch (NumberFormatException nfe) {
                                    userLatitude = 0;
                                }

                                try {
                                    userLongitude = Double.parseDouble(App.getInstance().getLng());
                                } catch (NumberFormatException nfe) {
                                    userLongitude = 0;
                                }

                                // The existing own-location marker is moved rather than a new one
                                // added, so only one own marker exists. Before the map is ready,
                                // onMapReady places it at the coordinates just read.
                                if (locationMarker == null) return;
                                locationMarker.setPosition(new LatLng(userLatitude, userLongitude));

                                // Uses zoom 16 like the first camera, so any zoom the user chose
                                // is replaced. The move ends in a camera-idle event, which fetches
                                // friends around the new point.
                                CameraPosition.Builder builder = new CameraPosition.Builder();
                                builder.target(new LatLng(userLatitude, userLongitude));
                                builder.zoom(16);
                                CameraPosition cameraPosition = builder.build();
                                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            }

                        } else {

                            Toast.makeText(getActivity(), getString(R.string.askgps2),
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });

        // Static permission request made on every view creation, separate from the button's own
        // check.
        LocationTracker.requestPermissions(getActivity());

        chatButton = (Button) rootView.findViewById(R.id.kirimpesan);
        profileButton = (Button) rootView.findViewById(R.id.lihatprofil);
        photoView = (CircularImageView) rootView.findViewById(R.id.foto);
        // The card stays hidden until a marker is tapped.
        profileCard.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Resumes tracking and passes onResume to the MapView again, after the first call in
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        locationHelper.resumeTracking();
        mapView.onResume();
    }

    /**
     * Starts location tracking, which onDestroy stops.
     */
    @Override
    public void onStart() {
        super.onStart();
        locationHelper.startTracking();
    }

    /**
     * Fetches the existing chats with the given friend and opens ChatActivity once for each chat
     * returned, with that chat's id as the "chatId" extra.
     */
    private void openChatWithFriend(final String friendId) {

        // The dialog is shown before the request. It is hidden after parsing, whether or not the
        // server set "error", and in the error listener.
        loadingDialog.showDialog();
        ApiRequest jsonReq = new ApiRequest(Request.Method.POST,
                "https://app-server.example/api/v2/method/dialogs_get_chat", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jObj) {

                        jObj.toString();

                        if (jObj != null) {

                            try {

                                // A true "error" flag skips the loop, so no chat opens.
                                if (!jObj.getBoolean("error")) {


                                    JSONArray jsonChatsArray = jObj.getJSONArray("chats");

                                    for (int k=0;k < jsonChatsArray.length();k++) {

                                        JSONObject jsonChatsObjectX = (JSONObject) jsonChatsArray.get(k);

                                        // Each field falls back to "", 0 or false when its key is
                                        // absent from the chat object.
                                        String chatId = jsonChatsObjectX.has("id") ? jsonChatsObjectX.getString("id") : "";
                                        String withUserFullname = jsonChatsObjectX.has("withUserFullname") ? jsonChatsObjectX.getString("withUserFullname") : "";
                                        String friendUserUsername = jsonChatsObjectX.has("friendUserUsername") ? jsonChatsObjectX.getString("friendUserUsername") : "";
                                        long toUserId = jsonChatsObjectX.has("toUserId") ? jsonChatsObjectX.getLong("toUserId") : 0;
                                        long fromUserId = jsonChatsObjectX.has("fromUserId") ? jsonChatsObjectX.getLong("fromUserId") : 0;
                                        String withUserPhotoUrl = jsonChatsObjectX.has("withUserPhotoUrl") ? jsonChatsObjectX.getString("withUserPhotoUrl") : "";
                                        boolean isOnline = jsonChatsObjectX.has("online") ? jsonChatsObjectX.getBoolean("online") : false;
                                        String timeAgo = jsonChatsObjectX.has("timeAgo") ? jsonChatsObjectX.getString("timeAgo") : "";

                                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                                        intent.putExtra("position", 0);
                                        // The id arrives as a string and is passed on as an int
                                        // extra, so "42" becomes 42.
                                        intent.putExtra("chatId", Integer.parseInt(chatId));
                                        // profileId and toUserId both carry the chat's toUserId.
                                        // position and goToMessageId are fixed at 0, and blocked
                                        // is always false.
                                        intent.putExtra("profileId", toUserId);
                                        intent.putExtra("withProfile", withUserFullname);
                                        intent.putExtra("blocked", false);
                                        intent.putExtra("fromUserId", fromUserId);
                                        intent.putExtra("toUserId", toUserId);
                                        intent.putExtra("goToMessageId", 0);
                                        intent.putExtra("urlphoto", withUserPhotoUrl);
                                        intent.putExtra("isOnline", isOnline);
                                        intent.putExtra("timeAgo", timeAgo);
                                        startActivity(intent);

                                    }

                                }

                                loadingDialog.hideDialog();

                            } catch (JSONException e) {
                                // JSON error

                            }


                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                loadingDialog.hideDialog();

            }
        }) {

            // Volley uses these as the POST parameters: the signed-in account id and access token
            // from App, plus the friend's id as given.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("friendId", friendId);

                return params;
            }
        };

        // Queued on App's shared request queue. Volley calls the listeners above on the main
        // thread when the request finishes.
        App.getInstance().addToRequestQueue(jsonReq);

    }

    /**
     * Posts a centre point and turns the returned friends into markers and nearbyFriends entries.
     * Calls come from the camera-idle listener, so several may be in flight at once, and each
     * response is handled against the list as it is when that response arrives.
     */
    private void fetchNearbyFriends(final String latX, final String lonX) {

        ApiRequest jsonReq = new ApiRequest(Request.Method.POST,
                "https://api.app-server.example/api/node/method/geo.getNearby", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jObj) {

                        if (!isAdded()) return; // the screen was left: the markers need its resources
                        jObj.toString();

                        if (jObj != null) {

                            // Clearing happens only while nearbyLoaded is 0, that is, before any
                            // friend has been placed since the view was created.
                            if (nearbyLoaded == 0) {
                                nearbyFriends.clear();
                            }

                            try {

                                // These holders are reused across iterations. Every key is read
                                // again for each friend, so no value carries over from the one
                                // before.
                                String userId = "";
                                String fullname = "";
                                String username = "";
                                String photoUrl = "";
                                double latitude = 0, longitude = 0;
                                boolean isOnline = false;
                                int chatId = 0;
                                String timeAgo = "";
                                String sex = "";
                                String communityName = "";
                                boolean isEmployee = false;

                                nearbyCount = 0;

                                // When "error" is true, nothing is added, and nearbyCount stays 0.
                                if (!jObj.getBoolean("error")) {

                                    JSONArray jsonPlacesArray = jObj.getJSONArray("friends");

                                    nearbyCount = jsonPlacesArray.length();
                                    if (nearbyCount > 0) {
                                        for (int k = 0; k < jsonPlacesArray.length(); k++) {

                                            JSONObject jsonPlacesObjectX = (JSONObject) jsonPlacesArray.get(k);

                                            userId = jsonPlacesObjectX.has("userId") ? jsonPlacesObjectX.getString("userId") : "";
                                            fullname = jsonPlacesObjectX.has("fullname") ? jsonPlacesObjectX.getString("fullname") : "";
                                            username = jsonPlacesObjectX.has("username") ? jsonPlacesObjectX.getString("username") : "";
                                            photoUrl = jsonPlacesObjectX.has("lowPhoto") ? jsonPlacesObjectX.getString("lowPhoto") : "";
                                            // A friend without coordinates is placed at latitude
                                            // 0, longitude 0.
                                            latitude = jsonPlacesObjectX.has("latitude") ? jsonPlacesObjectX.getDouble("latitude") : 0;
                                            longitude = jsonPlacesObjectX.has("longitude") ? jsonPlacesObjectX.getDouble("longitude") : 0;
                                            isOnline = jsonPlacesObjectX.has("online") ? jsonPlacesObjectX.getBoolean("online") : false;
                                            chatId = jsonPlacesObjectX.has("chatId") ? jsonPlacesObjectX.getInt("chatId") : 0;
                                            timeAgo = jsonPlacesObjectX.has("timeAgo") ? jsonPlacesObjectX.getString("timeAgo") : "";
                                            sex = jsonPlacesObjectX.has("sex") ? jsonPlacesObjectX.getString("sex") : "";
                                            communityName = jsonPlacesObjectX.has("nama_komunitas") ? jsonPlacesObjectX.getString("nama_komunitas") : "";
                                            isEmployee = jsonPlacesObjectX.has("is_employee") ? jsonPlacesObjectX.getBoolean("is_employee") : false;

                                            // Example: the first response holds A and B. A takes
                                            // the else branch and sets nearbyLoaded to 1, so B
                                            // already goes through this check. A later response
                                            // with B and C adds only C.
                                            if (nearbyLoaded != 0) {

                                                // only add friends that are not on the map yet
                                                boolean alreadyAdded = false;
                                                // Linear scan comparing each getCode() with the
                                                // incoming userId. Its cost grows with the list,
                                                // which only grows while the view lives.
                                                for (int r = 0; r < nearbyFriends.size(); r++) {
                                                    if (nearbyFriends.get(r).getCode().equals(userId)) {
                                                        alreadyAdded = true;
                                                        break;
                                                    }
                                                }

                                                if (!alreadyAdded) {
                                                    NearbyItem nearbyItem = new NearbyItem(userId, fullname, username,
                                                            photoUrl, latitude, longitude, isOnline, chatId, timeAgo, false, sex, communityName, isEmployee);
                                                    nearbyFriends.add(nearbyItem);

                                                    // The marker image is read from resources and scaled
                                                    // to 85 by 85 pixels for each new friend. Passing
                                                    // false turns off filtering while scaling.
                                                    Bitmap markerProfil = ((BitmapDrawable) getResources()
                                                            .getDrawable(R.drawable.ic_marker_friends))
                                                            .getBitmap();
                                                    Bitmap markerProfil_sized = Bitmap
                                                            .createScaledBitmap(markerProfil, 85, 85,
                                                                    false);

                                                    LatLng myLocation = new LatLng(latitude, longitude);

                                                    MarkerOptions markerOptions = new MarkerOptions();
                                                    markerOptions.position(myLocation);
                                                    markerOptions.title(fullname);
                                                    // The username goes into the snippet, which is the
                                                    // value the marker click handler matches against the
                                                    // list.
                                                    markerOptions.snippet(username);
                                                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerProfil_sized));

                                                    // googleMap is set here because this method is
                                                    // called only from the camera listener registered
                                                    // inside onMapReady. Markers are never removed, so a
                                                    // friend stays on the map after leaving later
                                                    // results.
                                                    googleMap.addMarker(markerOptions);
                                                }

                                            } else {
                                                // The first friend since view creation is added
                                                // without a check, because the list was just
                                                // cleared.
                                                NearbyItem nearbyItem = new NearbyItem(userId, fullname, username,
                                                        photoUrl, latitude, longitude, isOnline, chatId, timeAgo, false, sex, communityName, isEmployee);
                                                nearbyFriends.add(nearbyItem);

                                                Bitmap markerProfil = ((BitmapDrawable) getResources()
                                                        .getDrawable(R.drawable.ic_marker_friends))
                                                        .getBitmap();
                                                Bitmap markerProfil_sized = Bitmap
                                                        .createScaledBitmap(markerProfil, 85, 85,
                                                                false);

                                                LatLng myLocation = new LatLng(latitude, longitude);

                                                MarkerOptions markerOptions = new MarkerOptions();
                                                markerOptions.position(myLocation);
                                                markerOptions.title(fullname);
                                                markerOptions.snippet(username);
                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerProfil_sized));

                                                googleMap.addMarker(markerOptions);

                                                // Set after the first friend, so every later friend
                                                // in this and later responses goes through the
                                                // duplicate check.
                                                nearbyLoaded = 1;

                                            }

                                        }
                                    }


                                }

                            } catch (JSONException e) {
                                // JSON error

                            }


                        }

                    }
                }, new Response.ErrorListener() {

            // Network failures are ignored; the next camera stop sends a new request.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {

            // lat and lon are the centre strings. accountId and profileId both carry the signed-in
            // user's id, and nearbyType limits the query to "friends".
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("lat", latX);
                params.put("lon", lonX);
                params.put("nearbyType", "friends");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonReq);

    }

    /**
     * Fills and shows the card for one friend and rebinds its three click targets. The listeners
     * capture this call's arguments, and each call replaces the previous ones, so the buttons act
     * on the last friend shown. sex must be non-null when photoUrl is null or empty, because
     * equals is called on it.
     */
    private void showFriendCard(final String userId,
                                final String fullname,
                                final String username,
                                final String photoUrl,
                                final int chatId,
                                final boolean isOnline,
                                final String timeAgo,
                                final String sex) {

        profileCard.setVisibility(View.VISIBLE);

        fullnameView.setText(fullname);
        usernameView.setText(username);

        // A null or empty URL skips Picasso and picks a bundled image. A URL that fails to load
        // shows default_male whatever the sex value.
        if (photoUrl != null && !photoUrl.equals("")) {

            RequestCreator requestCreator = Picasso.get()
                    .load(photoUrl);
            requestCreator.placeholder(R.drawable.loadingimage);
            requestCreator.error(R.drawable.default_male);
            requestCreator.into(photoView);

        } else {
            // Only the exact string "2" selects default_female; any other value, including "",
            // gets default_male.
            if (sex.equals("2")) {
                photoView.setImageResource(R.drawable.default_female);
            } else {
                photoView.setImageResource(R.drawable.default_male);
            }
        }

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // Long.valueOf parses the id string, so "15" gives 15L. A non-numeric id throws
                // NumberFormatException here.
                intent.putExtra("profileId", Long.valueOf(userId));
                startActivity(intent);
            }
        });

        // The photo opens the same profile screen as the profile button.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", Long.valueOf(userId));
                startActivity(intent);
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive chatId sends the friend id to openChatWithFriend, which fetches and
                // opens the existing chats. A chatId of 0 or less opens ChatActivity directly with
                // the profile data and no chatId extra.
                if (chatId > 0) {
                    openChatWithFriend(String.valueOf(userId));
                } else {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("profileId", Long.valueOf(userId));
                    intent.putExtra("withProfile", fullname);
                    intent.putExtra("urlphoto", photoUrl);
                    intent.putExtra("isOnline", isOnline);
                    intent.putExtra("timeAgo", timeAgo);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Reads the system location mode. When the setting is missing, 2
     * (LOCATION_MODE_BATTERY_SAVING) is returned, so that case never passes the high-accuracy
     * check in the button handler.
     */
    public int getLocationMode() {
        int locationMode = 2;
        try {
            locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode;
    }

    /**
     * Tracking is stopped only here: onPause touches just the MapView, and there is no onStop
     * override.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        locationHelper.stopTracking();
        mapView.onDestroy();
    }

    /**
     * Passes the low-memory event on to the MapView.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Pauses the MapView only; location tracking keeps running until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

}
