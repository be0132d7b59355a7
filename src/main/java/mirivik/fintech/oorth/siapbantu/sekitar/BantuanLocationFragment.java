/*
 * Shows a map of nearby help offers and lets the user request help from one of them. When the map
 * is ready it centres on the user's stored or default position. Each time the camera settles,
 * loadNearbyHelpers posts the camera target and adds a marker for each helper not yet in
 * helperItems. Tapping a marker fills the profile card through showInfoCard; the card's button
 * calls loadHelpDetail, which opens showHelpDialog, and that dialog's button posts the request
 * through sendHelpRequest. Lifecycle callbacks forward to the MapView and the LocationTracker.
 */
package mirivik.fintech.oorth.siapbantu.sekitar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.LocationTracker;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.model.OorthItem;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class BantuanLocationFragment extends Fragment {

    /**
     * Created in onCreateView, started in onStart, resumed in onResume and stopped in onDestroy;
     * the location button also asks it for updates when the device is in high-accuracy mode.
     */
    private LocationTracker locationHelper;
    private MapView mapView;
    /**
     * Null until onMapReady runs. loadNearbyHelpers is only called from the camera idle listener,
     * which is registered inside onMapReady, so the map is always set by the time markers are
     * added.
     */
    private com.google.android.gms.maps.GoogleMap googleMap;
    private TextView jenisBantuanText, namaText, deskripsiText;
    /**
     * Starting camera position built in onMapReady from latitude and longitude at zoom 16.
     */
    private CameraPosition cameraPosition;
    private CardView profileCard;
    private View rootView;

    private ImageButton myLocationButton;
    /**
     * The user's own marker, added once in onMapReady; the location button moves it instead of
     * adding another.
     */
    private com.google.android.gms.maps.model.Marker userMarker;
    /**
     * Assigned near the end of onCreateView. showInfoCard shows or hides it by transaction status,
     * and a successful sendHelpRequest hides it.
     */
    private Button sendMessageButton;

    /**
     * Item count of the last radius response, reset to 0 at the start of each parse and left at 0
     * when the response carries error=true.
     */
    private int helperCount;

    /**
     * Camera target of the last idle event, kept as the same strings that were sent to the radius
     * endpoint.
     */
    private String latitudeText;
    private String longitudeText;

    /**
     * Position of the user's own marker and of the starting camera: parsed from App's stored
     * values, 0.0 when a value does not parse, or fixed default coordinates when none is stored.
     */
    private double latitude;
    private double longitude;

    /**
     * Every helper that has a marker on the current map. The marker click handler searches it by
     * snippet, and loadNearbyHelpers searches it by user id so that repeated camera moves do not
     * add duplicate markers.
     */
    private ArrayList<OorthItem> helperItems = new ArrayList<OorthItem>();
    /**
     * 0 means the next radius response starts from an empty list; the first added item sets it to
     * 1. onCreateView resets it to 0 for each new view.
     */
    private int hasLoadedHelpers = 0;

    /**
     * Posts a help request for one offer and reports the outcome in a toast; the dialog is passed
     * in so that only a successful request closes it.
     */
    private void sendHelpRequest(long helpId, AlertDialog dialog) {

        // Volley delivers the response on the main thread, so the toast and view changes below run
        // on the UI thread.
        @SuppressWarnings("unchecked") ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://helpapp.example/api/v2/method/bantuan_add_transaksi", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                if (response != null) {
                    try {
                        if (response.has("response")) {
                            response.getString("response");
                        }
                        // error=true shows the provider-busy message and leaves the dialog open.
                        // Otherwise the card's request button is hidden, so the same offer cannot
                        // be requested again from the card, and the dialog is dismissed.
                        if (response.getBoolean("error")) {
                            Toast.makeText(getActivity(), R.string.penyedia_bantuan_sedang_membantu_orang_lain, Toast.LENGTH_LONG).show();
                        } else {
                            sendMessageButton.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.permintaan_bantuan_telah_dikirim, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    } catch (org.json.JSONException e) {
                        // A response without an "error" key lands here, and the dialog stays open
                        // with no message.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are ignored, so the dialog stays open and the user sees no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields: the caller's account id and access token, plus the offer id, e.g.
                // helpId 42 is sent as itemId "42".
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", helpId + "");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Maps a type-of-help code to its marker drawable: "1" to "7" each have their own icon, and
     * any other code, including the "0" default from loadNearbyHelpers, gets the same icon as "1".
     * The cast needs each drawable to be a bitmap resource; anything else throws
     * ClassCastException.
     */
    private BitmapDrawable getMarkerIcon(String s) {
        BitmapDrawable bitmap = null;

        switch (s) {
            case "1":
                bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_tokokelontong);
                break;
            case "2":
                bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_makanan);
                break;
            case "3":
                bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_tutor);
                break;
            case "4":
                bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_sevice_kendaraan);
                break;
            case "5":
                bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_service_elektronik);
                break;
            case "6":
                bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_market_antarjemput);
                break;
            case "7":
                bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_siapbantu_kurir);
                break;
            default:
                bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_tokokelontong);
                break;
        }
        return bitmap;
    }

    /**
     * Fetches helpers around the given coordinates and adds a marker and a helperItems entry for
     * each one not already listed. It is called from the camera idle listener with the camera
     * target.
     */
    private void loadNearbyHelpers(final String lat, final String lng) {

        @SuppressWarnings("unchecked") ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://helpapp.example/api/v2/method/bantuan.getRadius", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                if (response != null) {

                    // Only a fresh load (flag 0) empties the list; later responses keep earlier
                    // helpers so the new ones can be checked against them.
                    if (hasLoadedHelpers == 0) {
                        helperItems.clear();
                    }

                    try {
                        helperCount = 0;

                        // On error=true nothing is added and the markers already on the map stay.
                        if (!response.getBoolean("error")) {
                            org.json.JSONArray arrayHelperItems = response.getJSONArray("items");

                            helperCount = arrayHelperItems.length();

                            if (helperCount > 0) {

                                // A missing "items" array or a non-object element throws
                                // JSONException, which the empty catch at the end swallows. Items
                                // handled before the throw keep their markers.
                                for (int i = 0; i < arrayHelperItems.length(); i++) {
                                    org.json.JSONObject item = (org.json.JSONObject) arrayHelperItems.get(i);
                                    item.toString();
                                    String userId = "", communityName = "";
                                    String fullName = "";
                                    String profilePicture = "";
                                    // Defaults for absent keys: an item without lat/lng is placed
                                    // at 0,0; status "-1" is a state showInfoCard treats as
                                    // requestable; type "0" gets the default icon.
                                    double itemLat = 0.0, itemLng = 0.0;
                                    boolean isOnline = false;
                                    int chatId = 0;
                                    String fullNameEnglish = "";
                                    String description = "";
                                    String helpId = "0";
                                    String transactionStatus = "-1";
                                    String typeOfHelp = "0";
                                    boolean isEmployee = false;

                                    String fullNameIndonesian = "";

                                    if (item.has("user_id"))
                                        userId = item.getString("user_id");

                                    if (item.has("fullname"))
                                        fullName = item.getString("fullname");

                                    if (item.has("nama_eng"))
                                        fullNameEnglish = item.getString("nama_eng");

                                    if (item.has("lowPhotoUrl"))
                                        profilePicture = item.getString("lowPhotoUrl");

                                    if (item.has("lat"))
                                        itemLat = item.getDouble("lat");

                                    if (item.has("lng"))
                                        itemLng = item.getDouble("lng");

                                    if (item.has("online"))
                                        isOnline = item.getBoolean("online");

                                    if (item.has("chatId"))
                                        chatId = item.getInt("chatId");

                                    if (item.has("deskripsi"))
                                        description = item.getString("deskripsi");

                                    if (item.has("nama_ind"))
                                        fullNameIndonesian = item.getString("nama_ind");

                                    if (item.has("id"))
                                        helpId = item.getString("id");

                                    if (item.has("status_transaksi"))
                                        transactionStatus = item.getString("status_transaksi");

                                    if (item.has("nama_komunitas")) {
                                        communityName = item.getString("nama_komunitas");
                                    }

                                    //jenis bantuan
                                    if (item.has("jenis_bantuan"))
                                        typeOfHelp = item.getString("jenis_bantuan");

                                    if (item.has("is_employee")) {
                                        isEmployee = item.getBoolean("is_employee");
                                    }


                                    // Only the first item after a fresh load takes this branch,
                                    // because it sets the flag to 1. For example, with three items
                                    // on a fresh load, item 0 is added directly and items 1 and 2
                                    // go through the duplicate check.
                                    if (hasLoadedHelpers == 0) {
                                        OorthItem oorthItem = new OorthItem(userId, fullName, fullNameEnglish, profilePicture, itemLat, itemLng, isOnline, chatId, description, false, fullNameIndonesian, communityName, isEmployee);
                                        // The offer id and transaction status are stored through
                                        // setTitle and setDescription; the marker click handler
                                        // later passes getTitle() and getDescription() to
                                        // showInfoCard in the helpId and transactionStatus
                                        // positions.
                                        oorthItem.setTitle(helpId);
                                        oorthItem.setDescription(transactionStatus);

                                        helperItems.add(oorthItem);

                                        //create map marker
                                        Bitmap b = getMarkerIcon(typeOfHelp).getBitmap();
                                        // Icons are scaled to 85x85 pixels without filtering,
                                        // whatever the source size.
                                        Bitmap smallMarker = Bitmap.createScaledBitmap(b, 85, 85, false);
                                        LatLng latLng = new LatLng(itemLat, itemLng);
                                        // The marker's snippet is the English name; the marker
                                        // click handler matches this snippet against helperItems,
                                        // so it must match the value read back there.
                                        googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                                                .position(latLng)
                                                .title(fullName)
                                                .snippet(fullNameEnglish)
                                                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(smallMarker))
                                        );
                                        hasLoadedHelpers = 1;

                                    } else {
                                        int havePersonId = 0;
                                        // Linear scan comparing each stored item's getCode() with
                                        // the incoming user id; a match sets havePersonId and
                                        // skips the item.
                                        for (int Response = 0; Response < helperItems.size(); Response++) {

                                            if (helperItems.get(Response).getCode().equals(userId)) {
                                                havePersonId = 1;
                                                break;
                                            }

                                        }

                                        // only add helpers that are not on the map yet
                                        if (havePersonId == 0) {
                                            OorthItem oorthItem = new OorthItem(userId, fullName, fullNameEnglish, profilePicture, itemLat, itemLng, isOnline, chatId, description, false, fullNameIndonesian, communityName, isEmployee);
                                            oorthItem.setTitle(helpId);
                                            oorthItem.setDescription(transactionStatus);

                                            helperItems.add(oorthItem);

                                            //create map marker
                                            Bitmap b = getMarkerIcon(typeOfHelp).getBitmap();
                                            Bitmap smallMarker = Bitmap.createScaledBitmap(b, 85, 85, false);
                                            LatLng latLng = new LatLng(itemLat, itemLng);
                                            googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                                                    .position(latLng)
                                                    .title(fullName)
                                                    .snippet(fullNameEnglish)
                                                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(smallMarker))
                                            );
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
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the caller's id as both accountId and profileId, together with the access
                // token and the coordinates as decimal strings.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("lat", lat);
                params.put("lng", lng);
                return params;
            }
        };

        // Each camera idle event queues its own request, so a pan followed by a zoom sends two
        // requests. Each response only adds helpers that are still missing.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Fills and shows the profile card for a tapped helper and points its button at this offer's
     * detail.
     */
    private void showInfoCard(String userId, String fullName, String typeOfHelp, String photoUrl, int chatId,
                              boolean isOnline, String description, String typeOfHelpIndonesian, String helpId, String transactionStatus, String communityName, boolean isEmployee) {

        profileCard.setVisibility(View.VISIBLE);

        // The English type text is shown only when the app language is "en"; every other language
        // gets the Indonesian text.
        if (App.getInstance().getLanguage().equals("en")){
            jenisBantuanText.setText(typeOfHelp);
        }else{
            jenisBantuanText.setText(typeOfHelpIndonesian);
        }

        // Long descriptions are cut at 160 characters: a 200-character text shows its first 160
        // characters plus "[...]", 165 in all. A text of exactly 160 characters is shown as is.
        if (description.length() > 160) {
            deskripsiText.setText(description.substring(0, 160) + "[...]");
        } else {
            deskripsiText.setText(description);
        }

        // Offers posted on behalf of a community show the community name instead of the person's
        // name.
        if (isEmployee) {
            namaText.setText(communityName);
        } else {
            namaText.setText(fullName);
        }

        // Status "-1", "2", "3" or null allow a request and "0" or "1" hide the button. Any other
        // value leaves the button as the last card or successful request left it.
        if (transactionStatus == null) {
            sendMessageButton.setVisibility(View.VISIBLE);
        } else {

            if (transactionStatus.equalsIgnoreCase("-1") | transactionStatus.equalsIgnoreCase("2") | transactionStatus.equalsIgnoreCase("3")) {
                sendMessageButton.setVisibility(View.VISIBLE);
            } else if (transactionStatus.equalsIgnoreCase("0") | transactionStatus.equalsIgnoreCase("1")) {
                sendMessageButton.setVisibility(View.GONE);
            }

        }

        // The listener is replaced on every call, so the button always loads the offer last shown.
        // The status argument passed here is not used by loadHelpDetail.
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHelpDetail(helpId, "");
            }
        });

    }

    /**
     * Builds and shows the offer dialog: type, description, author or community, photo, a star
     * rating, an optional community row and the request button.
     */
    private void showHelpDialog(HelpRequest helpRequest) {
        // START: POPUP CUSTOM LAYOUT
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogLayout = inflater.inflate(R.layout.dialog_minta_bantuan, null);
        builder.setView(dialogLayout);
        Button requestButton = (Button) dialogLayout.findViewById(R.id.btnMintabantuan);
        ImageView closeButton = (ImageView) dialogLayout.findViewById(R.id.btnCloseDialog);
        TextView typeOfHelp = (TextView) dialogLayout.findViewById(R.id.tvJenisBantuan);
        TextView description = (EmojiconTextView) dialogLayout.findViewById(R.id.tvDeskripsiBantuan);
        TextView authorName = (TextView) dialogLayout.findViewById(R.id.tvNamaAuthorBantuan);
        CircularImageView profilePhoto = (CircularImageView) dialogLayout.findViewById(R.id.imgProfile);
        TextView communityName = (TextView) dialogLayout.findViewById(R.id.tvNamaKomunitas);
        LinearLayout linearLayout = (LinearLayout) dialogLayout.findViewById(R.id.layoutKomunitas);
        TextView authorName2 = (TextView) dialogLayout.findViewById(R.id.tvNamaAuthorBantuan2);

        ImageView ratingStar1 = (ImageView) dialogLayout.findViewById(R.id.bintang1);
        ImageView ratingStar2 = (ImageView) dialogLayout.findViewById(R.id.bintang2);
        ImageView ratingStar3 = (ImageView) dialogLayout.findViewById(R.id.bintang3);
        ImageView ratingStar4 = (ImageView) dialogLayout.findViewById(R.id.bintang4);
        ImageView ratingStar5 = (ImageView) dialogLayout.findViewById(R.id.bintang5);

        Button btnPositive = (Button) dialogLayout.findViewById(R.id.btnPositive);
        ImageView imgClose = (ImageView) dialogLayout.findViewById(R.id.imgCloseDialog);

        // The rating must be a numeric string, or Integer.valueOf throws NumberFormatException.
        // Each star at or below the rating is drawn full; for example "3" fills stars 1 to 3, and
        // stars 4 and 5 keep the layout's image.
        if (Integer.valueOf(helpRequest.getRating()) >= 1)
            ratingStar1.setImageResource(R.drawable.ic_star_full);

        if (Integer.valueOf(helpRequest.getRating()) >= 2)
            ratingStar2.setImageResource(R.drawable.ic_star_full);

        if (Integer.valueOf(helpRequest.getRating()) >= 3)
            ratingStar3.setImageResource(R.drawable.ic_star_full);

        if (Integer.valueOf(helpRequest.getRating()) >= 4)
            ratingStar4.setImageResource(R.drawable.ic_star_full);

        if (Integer.valueOf(helpRequest.getRating()) >= 5)
            ratingStar5.setImageResource(R.drawable.ic_star_full);

        // The type is shown by its Indonesian name whatever the app language, unlike the card in
        // showInfoCard.
        typeOfHelp.setText(helpRequest.getNameIndonesian());
        description.setText(helpRequest.getDescription());
        authorName.setText(helpRequest.getFullname() + " ?");

        // Community offers show the community as author and link the photo to the group screen;
        // personal offers show the person and link to the profile screen.
        if (helpRequest.isEmployee()) {
            authorName.setText(getString(R.string.komunitas) + "\n" + helpRequest.getCommunityName());
            authorName2.setText(getString(R.string.komunitas) + "\n" + helpRequest.getCommunityName() + " ?");
            // A non-empty community photo URL is loaded with the community avatar as placeholder
            // and error image; otherwise the avatar itself is loaded.
            if (helpRequest.getPhotoKomunitas() != null && !helpRequest.getPhotoKomunitas().equalsIgnoreCase("")) {
                Picasso.get().load(helpRequest.getPhotoKomunitas()).placeholder(R.drawable.avatar_komunitas).error(R.drawable.avatar_komunitas).into(profilePhoto);
            } else {
                Picasso.get().load(R.drawable.avatar_komunitas).placeholder(R.drawable.avatar_komunitas).error(R.drawable.avatar_komunitas).into(profilePhoto);
            }

            profilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The community id must parse as a long, or Long.valueOf throws when the photo
                    // is tapped.
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", Long.valueOf(helpRequest.getCommunityId()));
                    startActivity(intent);
                }
            });

        } else {
            authorName.setText(helpRequest.getFullname());
            authorName2.setText(helpRequest.getFullname() + " ?");
            if (helpRequest.getLowPhotoUrl() != null && !helpRequest.getLowPhotoUrl().equalsIgnoreCase("")) {
                // Sex "2" selects the female avatar and any other value the male avatar, used as
                // placeholder, error image and fallback when there is no photo URL.
                Picasso.get().load(helpRequest.getLowPhotoUrl()).placeholder(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar).error(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar).into(profilePhoto);
            } else {
                Picasso.get().load(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar).placeholder(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar).error(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar).into(profilePhoto);
            }

            profilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id must parse as a long, or Long.valueOf throws when the photo is
                    // tapped.
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", Long.valueOf(helpRequest.getUserId()));
                    startActivity(intent);
                }
            });

        }

        // The community row is hidden when there is no community (id "0"), and also for community
        // offers, whose author line already names the community.
        if (helpRequest.getCommunityId().equalsIgnoreCase("0")) {
            linearLayout.setVisibility(View.GONE);
        } else {
            if (helpRequest.isEmployee()) {
                linearLayout.setVisibility(View.GONE);
                communityName.setText(helpRequest.getCommunityName());
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                communityName.setText(helpRequest.getCommunityName());
            }
        }

        // The dialog is created before the listeners are attached because the close and request
        // handlers capture it.
        final AlertDialog dialog = builder.create();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help id must parse as a long; the dialog is passed on so that only a
                // successful request closes it.
                sendHelpRequest(Long.valueOf(helpRequest.getHelpId()), dialog);
            }
        });

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog.show();
        // END: POPUP CUSTOM LAYOUT
    }

    /**
     * Fetches one offer's detail and opens showHelpDialog for it. The status argument is not used
     * here.
     */
    public void loadHelpDetail(final String helpId, final String transactionStatus) {

        @SuppressWarnings("unchecked") ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://helpapp.example/api/v2/method/bantuan_detail", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                try {

                    // An error response ends here without a dialog or message, and so does a
                    // JSONException below.
                    if (response.getBoolean("error")) {
                        return;
                    }

                    org.json.JSONObject item = response.getJSONObject("data");
                    // The HelpRequest is built from the "data" object.
                    HelpRequest helpRequest = new HelpRequest(item);

                    // A non-numeric id only logs a stack trace here; the check below still decides
                    // whether the dialog opens.
                    if (helpRequest.getUserId() != null && !helpRequest.getUserId().equalsIgnoreCase("null")) {
                        try {
                            // only checks that the user id is numeric
                            Long.valueOf(helpRequest.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // no dialog for the user's own help offer, nor for one whose detail could not
                    // be read (its fields stay null)
                    if (helpRequest.getUserId() != null && !helpRequest.getUserId().equalsIgnoreCase(Long.toString(App.getInstance().getId()))) {
                        showHelpDialog(helpRequest);
                    }

                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                } finally {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The offer id is sent as given, with the caller's account id and token.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", helpId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Reads the system location mode; the location button accepts only mode 3, which is
     * Settings.Secure.LOCATION_MODE_HIGH_ACCURACY.
     */
    public int getLocationMode() {
        try {
            return Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing setting counts as mode 2, battery saving, so the location button shows its
            // high-accuracy prompt instead of updating.
            return 2;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, reads the starting position, sets up the map and wires the location
        // button; the card starts hidden.
        rootView = inflater.inflate(R.layout.fragment_lokasi_bantuan, container, false);

        locationHelper = new LocationTracker(getActivity());
        new LoadingDialog(getActivity());

        myLocationButton = (ImageButton) rootView.findViewById(R.id.getMyLocation);
        profileCard = (CardView) rootView.findViewById(R.id.cardProfil);
        jenisBantuanText = (TextView) rootView.findViewById(R.id.jenisbantuan);
        namaText = (TextView) rootView.findViewById(R.id.nama);
        deskripsiText = (TextView) rootView.findViewById(R.id.deskripsi);

        // Both stored values must be present to use them; each one falls back to 0.0 by itself
        // when it does not parse.
        if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
            try {
                latitude = Double.parseDouble(App.getInstance().getLat());
            } catch (NumberFormatException e) {
                latitude = 0.00;
            }

            try {
                longitude = Double.parseDouble(App.getInstance().getLng());
            } catch (NumberFormatException e) {
                longitude = 0.00;
            }
        } else {
            // default location
            latitude = -7.566967;
            longitude = 110.811211;
        }

        // A new view starts with a fresh helper list on its first radius response.
        hasLoadedHelpers = 0;

        mapView = (MapView) rootView.findViewById(R.id.map);
        // MapView needs the fragment's lifecycle calls forwarded to it; onResume is called right
        // away so the map renders without waiting for the fragment's onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            // A failed initialisation is only logged and getMapAsync is still called.
            com.google.android.gms.maps.MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything that touches the map is set up inside this callback, because googleMap is
        // null until it runs.
        mapView.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                googleMap = map;

                // Returning true consumes the tap, so the default info window and camera move do
                // not happen.
                googleMap.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {

                        marker.getSnippet();
                        for (int i = 0; i < helperItems.size(); i++) {
                            // There is no break, so every entry whose getCategory() equals the
                            // snippet calls showInfoCard, and the card keeps the values of the
                            // last match.
                            if (helperItems.get(i).getCategory().equals(marker.getSnippet())) {
                                showInfoCard(helperItems.get(i).getCode(),
                                        helperItems.get(i).getLabel(),
                                        helperItems.get(i).getCategory(),
                                        helperItems.get(i).getOwner(),
                                        helperItems.get(i).getLevel(),
                                        helperItems.get(i).isActive(),
                                        helperItems.get(i).getType(),
                                        helperItems.get(i).getUrl(),
                                        helperItems.get(i).getTitle(),
                                        helperItems.get(i).getDescription(),
                                        helperItems.get(i).getNote(),
                                        helperItems.get(i).isEnabled());
                            }
                        }

                        return true;
                    }
                });

                // Tapping empty map hides the card; a marker tap does not reach this listener.
                googleMap.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        profileCard.setVisibility(View.GONE);
                    }
                });

                // marker for the user's own location
                userMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .title(getString(R.string.lokasi))
                        .snippet(getString(R.string.label_lokasi_anda))
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0.0F))
                        .draggable(false)
                );

                // The camera jumps without animation to the starting position at zoom 16; when it
                // settles, the idle listener runs the first helper load around it.
                CameraPosition.Builder builder;
                builder = new CameraPosition.Builder();
                builder.target(new LatLng(latitude, longitude));
                builder.zoom(16);
                cameraPosition = builder.build();
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Fires after every pan, zoom or programmatic move, so each settled camera
                // position triggers one radius request around its target.
                googleMap.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        CameraPosition cameraPosition = map.getCameraPosition();
                        latitudeText = String.valueOf(cameraPosition.target.latitude);
                        longitudeText = String.valueOf(cameraPosition.target.longitude);
                        String latlong = cameraPosition.target.latitude + " | " + cameraPosition.target.longitude;

                        loadNearbyHelpers(String.valueOf(cameraPosition.target.latitude), String.valueOf(cameraPosition.target.longitude));
                    }
                });
            }
        });

        // Asks for location permission, then for GPS, then for high-accuracy mode, and only then
        // moves the user marker and camera to App's stored position.
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int permission1 = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                int permission2 = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

                // The request is made only when both fine and coarse permissions are denied;
                // holding either one is enough to continue. The request code is 101.
                if (permission1 == PackageManager.PERMISSION_DENIED && permission2 == PackageManager
                        .PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.
                            permission.ACCESS_COARSE_LOCATION}, 101);

                } else {

                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // With the GPS provider off, a non-cancelable dialog offers to open the system
                    // location settings; No just closes it.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.askgps));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                        builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                        final androidx.appcompat.app.AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        // requires the high accuracy location mode
                        if (getLocationMode() == 3) {
                            // Tracking updates are requested, then App's coordinates are read
                            // straight away, so the camera moves to whatever position App holds at
                            // this moment.
                            locationHelper.requestUpdates();
                            locationHelper.fetchLastLocation();

                            if (App.getInstance().getLat() != null && App.getInstance().getLng() != null) {
                                try {
                                    latitude = Double.parseDouble(App.getInstance().getLat());
                                } catch (NumberFormatException e) {
                                    latitude = 0.00;
                                }

                                try {
                                    longitude = Double.parseDouble(App.getInstance().getLng());
                                } catch (NumberFormatException e) {
                                    longitude = 0.00;
                                }

                                // userMarker is assigned in onMapReady; before the map is ready,
                                // onMapReady places it at the coordinates just read.
                                if (userMarker == null) return;
                                userMarker.setPosition(new LatLng(latitude, longitude));

                                CameraPosition.Builder builder;
                                builder = new CameraPosition.Builder();
                                builder.target(new LatLng(latitude, longitude));
                                builder.zoom(16);
                                CameraPosition setCameraPosition = builder.build();
                                // Moving the camera fires the idle listener, which loads helpers
                                // around the user's position.
                                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(setCameraPosition));
                            }


                        } else {
                            // Shown when location is on but not in high-accuracy mode.
                            Toast.makeText(getActivity(), getString(R.string.askgps2), Toast.LENGTH_SHORT).show();
                        }

                    }

                }

            }
        });

        // Asked every time the view is created, in addition to the check on the location button.
        LocationTracker.requestPermissions(getActivity());

        // Assigned before the view is returned, so it exists before any marker tap can reach
        // showInfoCard.
        sendMessageButton = (Button) rootView.findViewById(R.id.kirimpesan);
        sendMessageButton.setText(getActivity().getString(R.string.mintabantuan));
        // The card stays hidden until a marker tap.
        profileCard.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Stops location tracking and releases the MapView when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        locationHelper.stopTracking();
        mapView.onDestroy();
    }

    /**
     * Forwards the low-memory signal to the MapView.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Pauses the MapView together with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Resumes tracking and the MapView together with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        locationHelper.resumeTracking();
        mapView.onResume();
    }

    /**
     * Tracking starts on each start of the fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        locationHelper.startTracking();
    }

}
