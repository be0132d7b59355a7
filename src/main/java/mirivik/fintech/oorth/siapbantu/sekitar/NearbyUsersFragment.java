/*
 * Shows a map of other users around the camera center and lets the signed-in account act on them.
 * When the map is ready, it places a marker for the account's own position and moves the camera
 * there; that position comes from coordinates stored in App, or from a fixed default. Every time
 * the camera settles, its center is posted to a radius endpoint, and each returned user not yet
 * known gets a marker and an entry in nearbyUsers. Tapping a marker looks up the entry whose
 * getCategory() equals the marker snippet and fills the profile card, whose buttons open a
 * profile, send a follow request or open a chat. The location button refreshes the own marker
 * after permission, GPS and location-mode checks, and lifecycle callbacks are forwarded to the
 * MapView and the LocationTracker.
 */
package mirivik.fintech.oorth.siapbantu.sekitar;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import androidx.core.content.ContextCompat;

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

import mirivik.fintech.oorth.LocationTracker;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.OorthItem;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * googleMap and userMarker stay null until onMapReady runs, while the card views are bound in
 * onCreateView. Code that touches the map is reached only from map callbacks or after the null
 * check on userMarker in the location button.
 */
public class NearbyUsersFragment extends Fragment {

    /**
     * Receives the fragment's lifecycle calls and is created with the saved state in onCreateView.
     */
    private MapView mapView;
    /**
     * Set in onMapReady and null before that.
     */
    private GoogleMap googleMap;

    /**
     * Hidden at start and on any tap on empty map; shown by showUserProfile.
     */
    private CardView profileCard;
    private TextView fullnameView;
    private TextView usernameView;
    private CircularImageView photoView;
    private Button chatButton;
    private Button viewProfileButton;
    private View rootView;
    /**
     * The last settled camera center as text, written together with selectedLng by onCameraIdle.
     */
    private String selectedLat;
    private String selectedLng;
    /**
     * Own marker position in degrees: 0 when App holds a value that does not parse as a double, or
     * the fixed default when App holds none.
     */
    private double userLat;
    private double userLng;
    /**
     * Users shown on the map, kept across loads, with one marker added per entry; after the first
     * stored item, a user id already present is not added again.
     */
    private ArrayList<OorthItem> nearbyUsers = new ArrayList<>();
    private Marker userMarker;
    /**
     * Number of items in the latest response, reset to 0 before each parse.
     */
    private int userCount;
    private LoadingDialog loadingDialog;
    /**
     * Initial camera at the own position with zoom 16, built in onMapReady.
     */
    private CameraPosition cameraPosition;
    private ImageButton myLocationButton;
    /**
     * 0 until the first user item of a response is stored, then 1 until onCreateView resets it.
     * While it is 0, a response clears nearbyUsers first and adds items without a duplicate check.
     */
    private int pageIndex = 0;
    /**
     * Started in onStart, resumed in onResume and stopped in onDestroy.
     */
    private LocationTracker locationHelper;

    /**
     * Fetches the details of an existing chat by id and opens ChatActivity with them, showing the
     * loading dialog while the request runs. chatId must be a decimal integer string because it is
     * parsed with Integer.parseInt for the intent; showUserProfile passes String.valueOf of a
     * positive int.
     */
    private void openChat(String chatId) {
        loadingDialog.showDialog();
        ApiRequest chatRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/dialogs_get_chat",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                // Always 0 here, so the chat screen receives no particular message to jump to.
                int goToMessageId=0;
                if (response != null) {
                    try {
                        // When error is true, no activity is started and only the dialog is
                        // closed.
                        if (!response.getBoolean("error")) {
                            org.json.JSONArray chatArray = response.getJSONArray("chats");
                            org.json.JSONObject chatObj;

                            // Each element of chats starts its own ChatActivity, and an empty
                            // array starts none.
                            for (int i = 0; i < chatArray.length(); i++) {

                                chatObj = (org.json.JSONObject) chatArray.get(i);
                                String chat_id = chatObj.has("id") ? chatObj.getString("id") : "";
                                String fullname = chatObj.has("withUserFullname") ? chatObj.getString("withUserFullname") : "";
                                String username2 = chatObj.has("friendUserUsername") ? chatObj.getString("friendUserUsername") : "";
                                // Missing user ids default to 0.
                                long friendId   = chatObj.has("toUserId") ? chatObj.getLong("toUserId") : 0;
                                long profileId  = chatObj.has("fromUserId") ? chatObj.getLong("fromUserId") : 0;
                                String photoUrl = chatObj.has("withUserPhotoUrl") ? chatObj.getString("withUserPhotoUrl") : "";
                                boolean onlineStatus = chatObj.has("online") ? chatObj.getBoolean("online") : false;
                                String waktuPesan= chatObj.has("timeAgo") ? chatObj.getString("timeAgo") : "";
                                // toUserId is sent both as profileId and as toUserId, while
                                // fromUserId is sent as fromUserId.
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                intent.putExtra("position", 0);
                                intent.putExtra("chatId", Integer.parseInt(chatId));
                                intent.putExtra("profileId", friendId);
                                intent.putExtra("withProfile", fullname);
                                // blocked is always passed as false from this screen.
                                intent.putExtra("blocked", false);
                                intent.putExtra("fromUserId", profileId);
                                intent.putExtra("toUserId", friendId);
                                intent.putExtra("goToMessageId", goToMessageId);
                                intent.putExtra("urlphoto", photoUrl);
                                intent.putExtra("isOnline", onlineStatus);
                                intent.putExtra("timeAgo", waktuPesan);
                                startActivity(intent);
                            }

                        }
                        // Closes the dialog whether or not the response reported an error.
                        loadingDialog.hideDialog();
                    } catch (org.json.JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure only closes the dialog, and nothing is opened.
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // POST form fields: the account id and token from App identify the caller, and
                // chatId names the chat.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("chatId", chatId);
                return params;
            }
        };
        // The request runs asynchronously, and the listeners above are called when it completes.
        App.getInstance().addToRequestQueue(chatRequest);
    }


    /**
     * Posts a map center to the radius endpoint and adds a marker and a nearbyUsers entry for each
     * returned user. It is called only from onCameraIdle, so googleMap is already set. Markers
     * already on the map are never removed here, so the map keeps accumulating users as the camera
     * moves.
     */
    private void loadNearbyUsers(String latitude, String longitude) {
        ApiRequest radiusUserRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/radiusAllUsers.get",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                if (!isAdded()) return; // the screen was left: the markers need its resources
                if (response != null) {
                    // Only a response arriving while no item has been stored yet clears the list;
                    // later responses merge into it.
                    if (pageIndex == 0) {
                        nearbyUsers.clear();
                    }
                    try {
                        // Reset before parsing, so an error response leaves it at 0.
                        userCount = 0;
                        // A response with error true adds nothing and keeps the existing markers.
                        if (!response.getBoolean("error")) {
                            org.json.JSONArray itemArray = response.getJSONArray("items");
                            userCount = itemArray.length();
                            if (userCount > 0) {
                                org.json.JSONObject itemObj;
                                for (int i = 0; i < itemArray.length(); i++) {
                                    // Missing fields fall back to empty strings, 0.0, 0 or false,
                                    // so a user without lat and lng is placed at 0.0, 0.0.
                                    itemObj = (org.json.JSONObject) itemArray.get(i);
                                    String userCode = itemObj.has("id") ? itemObj.getString("id") : "";
                                    String fullname = itemObj.has("fullname") ? itemObj.getString("fullname") : "";
                                    String username = itemObj.has("username") ? itemObj.getString("username") : "";
                                    String userPhoto = itemObj.has("lowPhotoUrl") ? itemObj.getString("lowPhotoUrl") : "";
                                    double lat = itemObj.has("lat") ? itemObj.getDouble("lat") : 0.0;
                                    double lng = itemObj.has("lng") ? itemObj.getDouble("lng") : 0.0;
                                    boolean isOnline = itemObj.has("online") ? itemObj.getBoolean("online") : false;
                                    boolean isFriend = itemObj.has("friend") ? itemObj.getBoolean("friend") : false;
                                    int chatId = itemObj.has("chatId") ? itemObj.getInt("chatId") : 0;
                                    String waktuuser = itemObj.has("timeAgo") ? itemObj.getString("timeAgo") : "";
                                    String sex = itemObj.has("sex") ? itemObj.getString("sex") : "";
                                    String kategori = itemObj.has("nama_komunitas") ? itemObj.getString("nama_komunitas") : "";
                                    boolean status = itemObj.has("is_employee") ? itemObj.getBoolean("is_employee") : false;
                                    // Example: a first response with users 5 and 7 stores 5 here
                                    // and sets pageIndex to 1, so 7 already goes through the
                                    // duplicate check below. A later response with 7 and 9 then
                                    // adds only 9.
                                    if (pageIndex == 0) {
                                        OorthItem poiItem = new OorthItem(userCode, fullname, username, userPhoto, lat, lng, isOnline, chatId, waktuuser, isFriend, sex, kategori, status);
                                        nearbyUsers.add(poiItem);
                                        if (isFriend) {
                                            // Friends get the friends icon and others the
                                            // add-friend icon; both bitmaps are scaled to 85 by 85
                                            // pixels with filtering off.
                                            Drawable friendWithMarker = getResources().getDrawable(R.drawable.ic_marker_friends);
                                            Bitmap mMarkerFriends = ((BitmapDrawable) friendWithMarker).getBitmap();
                                            mMarkerFriends = Bitmap.createScaledBitmap(mMarkerFriends, 85, 85, false);
                                            LatLng mPoiLokasi = new LatLng(lat, lng);

                                            // The marker title is the full name and the snippet is
                                            // the username. The marker click handler finds the
                                            // user again through marker.getSnippet(), so these two values
                                            // must stay in step with that lookup.
                                            googleMap.addMarker(new MarkerOptions().position(mPoiLokasi).title(fullname).snippet(username)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(mMarkerFriends)));
                                        } else {
                                            Drawable userwithMarker = getResources().getDrawable(R.drawable.ic_marker_add_friends);
                                            Bitmap mMarker = ((BitmapDrawable) userwithMarker).getBitmap();
                                            mMarker = Bitmap.createScaledBitmap(mMarker, 85, 85, false);
                                            LatLng mPoiLokasi = new LatLng(lat, lng);

                                            googleMap.addMarker(new MarkerOptions().position(mPoiLokasi).title(fullname).snippet(username)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(mMarker)));
                                        }
                                        // Set after every stored item on this path, so it only
                                        // changes value on the first one.
                                        pageIndex = 1;
                                    } else {

                                        boolean found = false;

                                        // Linear search by id string, so its cost grows with the
                                        // number of users already loaded.
                                        for (int j = 0; j < nearbyUsers.size(); j++) {
                                            if (nearbyUsers.get(j).getCode().equals(userCode)) {
                                                found = true;
                                                break;
                                            }
                                        }

                                        // A user returned again keeps its first marker and entry,
                                        // even if the new response gives another position or
                                        // friend status.
                                        if (!found) {
                                            OorthItem poiItem = new OorthItem(userCode, fullname, username, userPhoto, lat, lng, isOnline, chatId, waktuuser, isFriend, sex, kategori, status);
                                            nearbyUsers.add(poiItem);
                                            if (isFriend) {
                                                Drawable friendWithMarker = getResources().getDrawable(R.drawable.ic_marker_friends);
                                                Bitmap mMarkerFriends = ((BitmapDrawable) friendWithMarker).getBitmap();
                                                mMarkerFriends = Bitmap.createScaledBitmap(mMarkerFriends, 85, 85, false);
                                                LatLng mPoiLokasi = new LatLng(lat, lng);

                                                googleMap.addMarker(new MarkerOptions().position(mPoiLokasi).title(fullname).snippet(username)
                                                        .icon(BitmapDescriptorFactory.fromBitmap(mMarkerFriends)));
                                            } else {
                                                Drawable userwithMarker = getResources().getDrawable(R.drawable.ic_marker_add_friends);
                                                Bitmap mMarker = ((BitmapDrawable) userwithMarker).getBitmap();
                                                mMarker = Bitmap.createScaledBitmap(mMarker, 85, 85, false);
                                                LatLng mPoiLokasi = new LatLng(lat, lng);

                                                googleMap.addMarker(new MarkerOptions().position(mPoiLokasi).title(fullname).snippet(username)
                                                        .icon(BitmapDescriptorFactory.fromBitmap(mMarker)));
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    } catch (org.json.JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the map keeps what it has and the next camera idle sends a
            // new request.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                // accountId and profileId both carry the signed-in account's id.
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Coordinates are sent as produced by String.valueOf(double), for example
                // "-7.566967".
                params.put("lat", latitude);
                params.put("lng", longitude);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(radiusUserRequest);

    }

    /**
     * Fills and shows the profile card for one user and wires its buttons to that user. Each call
     * replaces the previous listeners, so the buttons act on the last user shown. userCode must
     * parse as a long for the profile and new-chat actions, and sex must be non-null when photoUrl
     * is empty.
     */
    private void showUserProfile(final String userCode, final String fullname, String username, final String photoUrl, final int chatId,
                                 final boolean isOnline, final String timeAgo, boolean isFriend, String sex) {
        profileCard.setVisibility(View.VISIBLE);
        fullnameView.setText(fullname);
        usernameView.setText(username);

        // A null or empty URL skips Picasso and picks a local default image by sex.
        if(photoUrl!=null && !photoUrl.equals("")){
            RequestCreator imageCreator = Picasso.get().load(photoUrl);
            // The placeholder shows while loading, and a failed download falls back to the male
            // default regardless of sex.
            imageCreator.placeholder(R.drawable.loadingimage);
            imageCreator.error(R.drawable.default_male);
            imageCreator.into(photoView);
        }else{
            // "2" selects the female default; any other value, including an empty one, selects the
            // male default.
            if(sex.equals("2")){
                photoView.setImageResource(R.drawable.default_female);
            }else{
                photoView.setImageResource(R.drawable.default_male);
            }
        }

        // Friends get a view-profile button; others get an add-friend button that sends a follow
        // request via addFriend.
        if(isFriend){
            viewProfileButton.setText(getString(R.string.lihatprofil));
            viewProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ProfileActivity.class);
                    i.putExtra("profileId", Long.valueOf(userCode));
                    startActivity(i);
                }
            });
        }else{
            viewProfileButton.setText(getString(R.string.tambahteman));
            viewProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFriend(userCode);
                }
            });
        }

        // The photo opens the profile for friends and non-friends alike.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ProfileActivity.class);
                i.putExtra("profileId", Long.valueOf(userCode));
                startActivity(i);
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A chatId of 0 or less means no existing chat, so ChatActivity opens with only
                // the other user's details. Otherwise openChat fetches the chat first.
                if(chatId<=0){

                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("profileId", Long.valueOf(userCode));
                    intent.putExtra("withProfile", fullname);
                    intent.putExtra("urlphoto", photoUrl);
                    intent.putExtra("isOnline", isOnline);
                    intent.putExtra("timeAgo", timeAgo);
                    startActivity(intent);
                }
                else{
                    openChat(String.valueOf(chatId));
                }
            }
        });

    }



    /**
     * Sends a follow request for profileId and shows a success toast when the response reports no
     * error. The loading dialog is closed after any response or error.
     */
    public void addFriend(final String profileId) {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/profile.follow",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                try {
                    // When error is true, the dialog closes without a toast.
                    if (!response.getBoolean("error")) {
                        Toast.makeText(getActivity(), getString(R.string.successadd), Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so a parse exception still closes the dialog.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", profileId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Reads the system location mode, falling back to 2 when the setting is not found. The
     * location button proceeds only when this equals LOCATION_MODE_HIGH_ACCURACY; in any other
     * case it shows the askgps2 toast.
     */
    public int getLocationMode() {
        int location_mode = 2;
        try {
            location_mode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return location_mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the view, restores the own position and sets up the map and the location button; all
     * map-dependent work waits for onMapReady.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_semua, container, false);
        locationHelper = new LocationTracker(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        myLocationButton = (ImageButton) rootView.findViewById(R.id.getMyLocation);

        profileCard = (CardView) rootView.findViewById(R.id.cardProfil);
        fullnameView = (TextView) rootView.findViewById(R.id.fullname);
        usernameView = (TextView) rootView.findViewById(R.id.username);


        // Both values must be present, otherwise the fixed default is used. A value that does not
        // parse becomes 0: lat "abc" with lng "110.8" gives 0, 110.8.
        if(App.getInstance().getLat()!=null && App.getInstance().getLng()!=null){
            try {
                userLat = Double.parseDouble(App.getInstance().getLat());
            } catch (NumberFormatException nfe) {
                userLat = 0;
            }
            try {
                userLng = Double.parseDouble(App.getInstance().getLng());
            } catch (NumberFormatException nfe) {
                userLng = 0;
            }
        }
        else{
            userLat = -7.566967; // Default Lat
            userLng = 110.811211; // Default long
        }

        // Reset so the first response for this view clears users kept from an earlier view.
        pageIndex = 0;
        mapView = (MapView) rootView.findViewById(R.id.map);
        // MapView needs onCreate with the saved state before getMapAsync, and onResume before it
        // will draw.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // A failure is only printed, and setup continues.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // Stored in the field so loadNearbyUsers and the location button can reach the
                // map.
                NearbyUsersFragment.this.googleMap = googleMap;

//                simpan jika mau ada aksi marker click
                NearbyUsersFragment.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        String category= marker.getSnippet();

                        // Compares each entry's getCategory() with the marker snippet. The loop
                        // does not stop at a match, so with several matches the card ends up
                        // showing the last one. When nothing matches, the card is left as it was.
                        for (int i = 0; i < nearbyUsers.size(); i++) {
                            if (nearbyUsers.get(i).getCategory().equals(marker.getSnippet())) {
                                // The getters fill, in this order, userCode, fullname, username,
                                // photoUrl, chatId, isOnline, timeAgo, isFriend and sex.
                                showUserProfile(nearbyUsers.get(i).getCode(),  nearbyUsers.get(i).getLabel(), nearbyUsers.get(i).getCategory(), nearbyUsers.get(i).getOwner(), nearbyUsers.get(i).getLevel(), nearbyUsers.get(i).isActive(), nearbyUsers.get(i).getType(), nearbyUsers.get(i).isVerified(), nearbyUsers.get(i).getUrl());
                            }
                        }

                        // Returning true consumes the click, so the map neither opens the marker's
                        // info window nor centers on it.
                        return true;
                    }
                });

                NearbyUsersFragment.this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Any tap on empty map closes the card.
                        profileCard.setVisibility(View.GONE);
                    }
                });

//                simpan untuk letak marker lokasi anda
                userMarker = NearbyUsersFragment.this.googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(userLat, userLng))
                            .title(getString(R.string.lokasi))
                            .snippet(getString(R.string.label_lokasi_anda))
                            .icon(BitmapDescriptorFactory.defaultMarker(0))
                            .draggable(false));


//                simpan untuk zoom peta dan kondisi awal saat di buka
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(new LatLng(userLat, userLng));
                builder.zoom(16);
                cameraPosition = builder.build();
                // Moving the camera ends in onCameraIdle, which sends the first loadNearbyUsers
                // request for this position.
                NearbyUsersFragment.this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Fires after each camera movement settles, whether it came from a gesture or from
                // moveCamera.
                NearbyUsersFragment.this.googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    //                simpan untuk mendapatkan titik tengah map
                    @Override
                    public void onCameraIdle() {
                        CameraPosition cameraPosition = googleMap.getCameraPosition();
                        // Kept as text in the fields, while the request below receives its own
                        // strings.
                        selectedLat = String.valueOf(cameraPosition.target.latitude);
                        selectedLng = String.valueOf(cameraPosition.target.longitude);
                        double latitude = cameraPosition.target.latitude;
                        double longitude = cameraPosition.target.longitude;

                        String latlng = latitude + " | " + longitude;

                        // Every settled camera position sends one request. Quick successive moves
                        // can leave several requests in flight, and each one merges into
                        // nearbyUsers when it returns.
                        loadNearbyUsers(String.valueOf(latitude), String.valueOf(longitude));
                    }
                });

            }
        });

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is PackageManager.PERMISSION_DENIED. Permissions are requested only when both
                // fine and coarse location are denied, and the click then ends without moving
                // anything.
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permissionCheck == -1 && permissionCheck2 == -1)
                    ActivityCompat.requestPermissions(getActivity(), new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION }, 101);
                else {
                    LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // With GPS off, a dialog that cannot be dismissed by back or an outside touch
                    // offers the system location settings.
                    if (!gps_enabled) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.askgps));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.action_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        startActivity(
                                                new Intent(
                                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.action_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Only high-accuracy mode refreshes the position; other modes show a
                        // toast.
                        if (getLocationMode() == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {

                            // Asks the tracker for updates; the coordinates read below are
                            // whatever App holds right after these calls.
                            locationHelper.requestUpdates();
                            locationHelper.fetchLastLocation();

                            // If App has no coordinates yet, the marker and camera stay where they
                            // are.
                            if(App.getInstance().getLat()!=null && App.getInstance().getLng()!=null){

                                try {
                                    userLat = Double.parseDouble(App.getInstance().getLat());
                                } catch (NumberFormatException nfe) {
                                    userLat = 0;
                                }
                                try {
                                    userLng = Double.parseDouble(App.getInstance().getLng());
                                } catch (NumberFormatException nfe) {
                                    userLng = 0;
                                }

                                // userMarker is assigned in onMapReady; before the map is ready,
                                // onMapReady places it at the coordinates just read.
                                if (userMarker == null) return;
                                // Moves the own marker, then recenters the camera at zoom 16. This
                                // in turn fires onCameraIdle and reloads users around the new
                                // center.
                                userMarker.setPosition(new LatLng(userLat, userLng));

                                CameraPosition.Builder builder = new CameraPosition.Builder();
                                builder.target(new LatLng(userLat, userLng));
                                builder.zoom(16);
                                CameraPosition position = builder.build();
                                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                            }


                        } else {
                            Toast.makeText(getActivity(), getString(R.string.askgps2), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });

        // Permissions are also requested each time the view is created, independently of the
        // button.
        LocationTracker.requestPermissions(getActivity());
        // These views are used only by showUserProfile, which runs from marker taps after this
        // method has returned.
        chatButton = (Button) rootView.findViewById(R.id.kirimpesan);
        viewProfileButton = (Button) rootView.findViewById(R.id.lihatprofil);
        photoView = (CircularImageView) rootView.findViewById(R.id.foto);
        // The card stays hidden until a marker with a matching user is tapped.
        profileCard.setVisibility(View.GONE);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in onStart, then releases the map.
        locationHelper.stopTracking();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards the low-memory signal to the map.
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView needs its lifecycle calls to mirror the fragment's.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking resumes together with the map.
        locationHelper.resumeTracking();
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking starts here, and onResume then resumes it.
        locationHelper.startTracking();
    }
}
