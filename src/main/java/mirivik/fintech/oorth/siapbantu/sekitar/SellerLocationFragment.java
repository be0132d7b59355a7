/*
 * Shows a map of nearby sellers around the map's camera centre, plus one marker for the user's own
 * position. onCreateView builds the map, and each time the camera stops moving a POST request
 * fetches sellers near the new centre. The response handler turns each seller into a SaleItem and
 * a map marker, skipping ids it already holds. Tapping a seller marker fills a card with that
 * seller's data, and the card's button opens the item screen. The my-location button checks
 * permissions, the GPS provider and the location mode before it recentres on the coordinates App
 * holds.
 */
package mirivik.fintech.oorth.siapbantu.sekitar;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.LocationTracker;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.SaleItem;
import mirivik.fintech.oorth.util.ApiRequest;

public class SellerLocationFragment extends Fragment {
    private LocationTracker locationTracker;
    /**
     * The single user marker; it stays null until onMapReady adds it, and the my-location button
     * moves it rather than adding another.
     */
    private Marker marker;
    private MapView mapView;
    private CameraPosition cameraPosition;
    /**
     * Set only inside onMapReady; loadNearbySellers uses it without a null check, so it depends on
     * being called from the camera-idle listener registered there.
     */
    private GoogleMap googleMap;
    /**
     * User coordinates, taken from App's stored strings or from the fixed fallback in
     * onCreateView, and updated by the my-location button.
     */
    private double userLongitude;
    private double userLatitude;
    private String cameraLatitude;
    private String cameraLongitude;
    private CardView itemCard;
    private TextView categoryText;
    private TextView descriptionText;
    private TextView priceText;
    private Button kirimPesanButton;
    private int itemCount;
    private View rootView;
    private ImageButton myLocationButton;


    /**
     * A value of 0 means the next response clears items and adds its first seller without a
     * duplicate check; that seller sets it to 1. onCreateView resets it to 0.
     */
    private int hasLoadedItems = 0;
    /**
     * Every seller that already has a marker; the response handler searches it for duplicate ids
     * and the marker click listener searches it for matches.
     */
    private ArrayList<SaleItem> items = new ArrayList<SaleItem>();

    /**
     * Posts the centre coordinates, passed as strings, and adds a marker for each returned seller
     * not yet in items; markers are only added, never removed, so they pile up as the user pans.
     */
    private void loadNearbySellers(final String lat, final String lng) {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/radius.sellonfeed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return; // the screen was left: the markers need its resources
                (response).toString();
                if (response != null) {
                    // The first response after the view is created starts from an empty list;
                    // later responses add to it.
                    if (hasLoadedItems == 0) {
                        items.clear();
                    }
                    ;

                    try {
                        // Reset before parsing, so an error response or a JSONException leaves it
                        // at 0 or at the size of the last parsed array.
                        itemCount = 0;
                        // An error flag of true in the body skips every item; getBoolean throws
                        // when the key is missing, and the catch below then ignores the whole
                        // response.
                        if (!response.getBoolean("error")) {
                            JSONArray itemsArray = response.getJSONArray("items");
                            itemCount = itemsArray.length();

                            if (itemCount > 0) {
                                for (int i = 0; i < itemsArray.length(); i++) {

                                    JSONObject post = (JSONObject) itemsArray.get(i);
                                    // Each field falls back to a default when its key is absent,
                                    // so a sparse item still yields a SaleItem; a present but
                                    // mistyped value throws and ends the loop for the rest.
                                    String itemId = "";
                                    if (post.has("id"))
                                        itemId = post.getString("id");

                                    String nama = "";
                                    if (post.has("fullname"))
                                        nama = post.getString("fullname");

                                    String deskripsi = "";
                                    if (post.has("post"))
                                        deskripsi = post.getString("post");

                                    String gambar = "";
                                    if (post.has("fromUserPhoto"))
                                        gambar = post.getString("fromUserPhoto");

                                    // A seller with no lat or lng key is placed at 0.0 on that
                                    // axis.
                                    double latitude = 0.0;
                                    if (post.has("lat"))
                                        latitude = post.getDouble("lat");

                                    double longitude = 0.0;
                                    if (post.has("lng"))
                                        longitude = post.getDouble("lng");

                                    boolean isOnline = false;
                                    if (post.has("online"))
                                        isOnline = post.getBoolean("online");

                                    boolean isFriend = false;
                                    if (post.has("friend"))
                                        isFriend = post.getBoolean("friend");

                                    int chatId = 0;
                                    if (post.has("chatId"))
                                        chatId = post.getInt("chatId");

                                    String hargaStr = "";
                                    if (post.has("harga"))
                                        hargaStr = post.getString("harga");

                                    String jenisKelamin = "";
                                    if (post.has("sex"))
                                        jenisKelamin = post.getString("sex");

                                    String namaKomunitas = "";
                                    if (post.has("nama_komunitas"))
                                        namaKomunitas = post.getString("nama_komunitas");

                                    boolean isEmployee = false;
                                    if (post.has("is_employee"))
                                        isEmployee = post.getBoolean("is_employee");

                                    // Example: a first response with ids a, b, a adds a here,
                                    // which sets the flag; b then goes through the duplicate check
                                    // and is added, and the second a is found and skipped.
                                    if (hasLoadedItems == 0) {
                                        SaleItem saleItem = new SaleItem(itemId, nama, deskripsi, gambar, latitude, longitude, isOnline, chatId, hargaStr, isFriend, jenisKelamin, namaKomunitas, isEmployee);
                                        items.add(saleItem);

                                        // Loaded and scaled again for every marker; the marker
                                        // icon is drawn at 85 by 85 pixels.
                                        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_jualan);
                                        Bitmap b = bitmapdraw.getBitmap();
                                        Bitmap smallMarker = Bitmap.createScaledBitmap(b, 85, 85, false);

                                        LatLng posisiLatLng = new LatLng(latitude, longitude);
                                        googleMap.addMarker(new MarkerOptions()
                                                .position(posisiLatLng)
                                                .title(nama)
                                                .snippet(deskripsi)
                                                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
                                        hasLoadedItems = 1;

                                    } else {
                                        // Only add items that are not on the map yet
                                        boolean alreadyAdded = false;
                                        // Linear search by id: each new item scans the whole list,
                                        // so a response of n items against m held ones costs about
                                        // n times m comparisons.
                                        for (int j = 0; j < items.size(); j++) {
                                            if (items.get(j).getId().equals(itemId)) {
                                                alreadyAdded = true;
                                                break;
                                            }
                                        }
                                        if (!alreadyAdded) {
                                            SaleItem saleItem = new SaleItem(itemId, nama, deskripsi, gambar, latitude, longitude, isOnline, chatId, hargaStr, isFriend, jenisKelamin, namaKomunitas, isEmployee);
                                            items.add(saleItem);

                                            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_jualan);
                                            Bitmap b = bitmapdraw.getBitmap();
                                            Bitmap smallMarker = Bitmap.createScaledBitmap(b, 85, 85, false);

                                            LatLng posisiLatLng = new LatLng(latitude, longitude);
                                            googleMap.addMarker(new MarkerOptions()
                                                    .position(posisiLatLng)
                                                    .title(nama)
                                                    .snippet(deskripsi)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        (e).toString();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                (error).toString();
            }
        }) {
            // Volley sends these as form fields of the POST body; accountId and profileId both
            // carry App's id.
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
        // Sent through App's shared queue, so the response arrives later on the main thread, and
        // the isAdded guard above covers a screen left in between.
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the card views, picks the start coordinates, starts the map and wires the my-location
     * button; nothing is fetched here, since the first seller load comes from the camera-idle
     * listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lokasi_jualan, container, false);

        // The tracker is started, resumed and stopped by onStart, onResume and onDestroy below.
        locationTracker = new LocationTracker(getActivity());

        LoadingDialog loadingDialog = new LoadingDialog(getActivity());

        myLocationButton = (ImageButton) rootView.findViewById(R.id.getMyLocation);

        itemCard = (CardView) rootView.findViewById(R.id.cardProfil);

        categoryText = (TextView) rootView.findViewById(R.id.kategori);
        descriptionText = (TextView) rootView.findViewById(R.id.deskripsi);
        priceText = (TextView) rootView.findViewById(R.id.harga);

        // App's stored coordinates are strings; a value that fails to parse becomes 0 on that axis
        // only, while the fixed fallback applies only when either value is null.
        if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
            try {
                userLatitude = Double.parseDouble(App.getInstance().getLat());
            } catch (NumberFormatException e) {
                userLatitude = 0;
            }
            try {
                userLongitude = Double.parseDouble(App.getInstance().getLng());
            } catch (NumberFormatException e) {
                userLongitude = 0;
            }
        } else {
            userLatitude = -7.566967;
            userLongitude = 110.811211;
        }

        // A re-created view gets a fresh map with no seller markers, so the next response must
        // rebuild items from scratch.
        hasLoadedItems = 0;

        mapView = (MapView) rootView.findViewById(R.id.map);
        // MapView needs its lifecycle forwarded by hand; onCreate and onResume are called here,
        // and the overrides at the end forward pause, resume, low memory and destroy.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // Any failure is only printed, and setup goes on.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap mMap) {
                googleMap = mMap;
                // Matches the tapped marker to a seller by comparing each item's title with the
                // marker's snippet, which held the description text when the marker was made.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        marker.getSnippet();
                        // Every match calls showItemCard, so when several sellers share the same
                        // text the card shows the last one; the user marker matches none and
                        // leaves the card as it is.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getTitle().equals(marker.getSnippet())) {
                                showItemCard(items.get(i).getId(), items.get(i).getFullName(), items.get(i).getTitle(), items.get(i).getPhotoUrl(), items.get(i).getChatId(), items.get(i).isOnline(), items.get(i).getPrice(), items.get(i).isFriend(), items.get(i).getGender());
                            }
                        }
                        // Returning true consumes the tap, so the Maps SDK neither opens the info
                        // window nor centres the camera on the marker.
                        return true;
                    }
                });

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tap on empty map hides the card.
                        itemCard.setVisibility(View.GONE);
                    }
                });

                // Hue 0 gives the red default pin; the marker shows the user's own location, not a
                // seller.
                marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(userLatitude, userLongitude))
                        .title(getString(R.string.lokasi))
                        .snippet(getString(R.string.label_lokasi_anda))
                        .icon(BitmapDescriptorFactory.defaultMarker(0))
                        .draggable(false));

                // Zoom 16 is used both here and for the my-location button.
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(userLatitude, userLongitude))
                        // sets the zoom
                        .zoom(16)
                        .build();

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Fires whenever the camera stops moving, including after moveCamera calls, so
                // each pan or recentre sends a new seller request for the new centre.
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // A local that shadows the field; the field keeps the start position.
                        CameraPosition cameraPosition = googleMap.getCameraPosition();

                        cameraLatitude = String.valueOf(cameraPosition.target.latitude);
                        cameraLongitude = String.valueOf(cameraPosition.target.longitude);

                        String str = cameraPosition.target.latitude
                                + " | " + cameraPosition.target.longitude;
                        loadNearbySellers(String.valueOf(cameraPosition.target.latitude), String.valueOf(cameraPosition.target.longitude));
                    }
                });
            }
        });

        // Checks run in order: both location permissions, then the GPS provider, then
        // high-accuracy mode, and only then are App's coordinates read and the camera moved.
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check Permissions Now
                int fineLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                int coarseLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                // A request is made only when both permissions are denied; one granted permission
                // is enough to go on. The result for code 101 goes to the activity, and the user
                // must tap again afterwards.
                if (fineLocationPermission == PackageManager.PERMISSION_DENIED && coarseLocationPermission == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            101
                    );
                } else {
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // With GPS off, the dialog can only be closed by its buttons; yes opens the
                    // system location settings and no just closes it.
                    if (!isGpsEnabled) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.askgps));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                        builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {

                        // Final Check
                        if (getLocationMode() == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                            // Request Location
                            locationTracker.requestUpdates();
                            // The coordinates are read from App right after these calls, so the
                            // camera moves to whatever App holds at that moment.
                            locationTracker.fetchLastLocation();

                            // When App has no stored coordinates nothing moves, and no message is
                            // shown.
                            if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
                                try {
                                    userLatitude = Double.parseDouble(App.getInstance().getLat());
                                } catch (NumberFormatException e) {
                                    userLatitude = 0;
                                }
                                try {
                                    userLongitude = Double.parseDouble(App.getInstance().getLng());
                                } catch (NumberFormatException e) {
                                    userLongitude = 0;
                                }
                                // Moves the existing user marker instead of adding a new one, so
                                // only one user marker stays on the map. Before the map is ready,
                                // onMapReady places it at the coordinates just read.
                                if (marker == null) return;
                                marker.setPosition(new LatLng(userLatitude, userLongitude));

                                CameraPosition position = new CameraPosition.Builder()
                                        .target(new LatLng(userLatitude, userLongitude))
                                        // sets the zoom
                                        .zoom(16)
                                        .build();

                                // Moving the camera fires the idle listener, which loads sellers
                                // around the user's position.
                                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                            }
                        } else Toast.makeText(getActivity(), getString(R.string.askgps2), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Asks for location permissions as soon as the view is built, apart from the button's own
        // check.
        LocationTracker.requestPermissions(getActivity());

        kirimPesanButton = (Button) rootView.findViewById(R.id.kirimpesan);

        // The card stays hidden until a seller marker is tapped.
        itemCard.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Fills the card with name, text and price; the other parameters are accepted but not
     * displayed.
     */
    private void showItemCard(final String itemId, String fullName, String title, String photoUrl,
                              int chatId, boolean online, String price, boolean friend, String gender) {
        itemCard.setVisibility(View.VISIBLE);
        categoryText.setText(fullName);
        descriptionText.setText(title);
        // Example: a price string of 150000 is shown as "Rp. " followed by whatever
        // App.formatNumber returns for it.
        priceText.setText("Rp. "+App.formatNumber(price));

        // Replaces the previous listener on each call, so the button always opens the seller last
        // shown.
        kirimPesanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                // The id must parse as a long; Long.valueOf throws NumberFormatException
                // otherwise, including on the empty default used when the id key is missing.
                intent.putExtra("itemId", Long.valueOf(itemId));
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the system location mode; the button goes on only when this equals high accuracy.
     */
    public int getLocationMode() {
        try {
            return Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing setting is reported as battery saving, which fails the high-accuracy check
            // and shows the askgps2 toast.
            return Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tracking stops only here, in onDestroy; onPause doesn't stop it.
        locationTracker.stopTracking();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded so the map can free its caches.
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
        // Tracking resumes together with the map each time the fragment returns to the foreground.
        locationTracker.resumeTracking();
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking starts at onStart, before onResume resumes it.
        locationTracker.startTracking();
    }
}
