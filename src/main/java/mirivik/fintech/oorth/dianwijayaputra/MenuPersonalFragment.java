/*
 * Builds a personal menu screen. onCreateView inflates the layout, binds every view field, fills
 * the name and verification status from App state, and wires each menu tile to start an activity.
 * It then queues a profile request, draws the avatar and calls loadUserPoint. Later, onStart
 * fetches the wallet balance and onResume redraws the avatar. Volley listeners write their results
 * straight into the view fields, so those fields must be bound before any request is queued.
 * Point, badge and balance text are filled first from App preferences and replaced when the
 * responses arrive.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.FriendsActivity;
import mirivik.fintech.oorth.GalleryActivity;
import mirivik.fintech.oorth.MissionActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatActivity;
import mirivik.fintech.oorth.RiwayatEventActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasikuActivity;
import mirivik.fintech.oorth.marketplace.ProdukJualankuActivity;
import mirivik.fintech.oorth.marketplace.RiwayatTransaksiActivity;
import mirivik.fintech.oorth.marketplace.UbahAlamatMarketPlaceActivity;
import mirivik.fintech.oorth.siapbantu.riwayat.RiwayatBantuanActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class MenuPersonalFragment extends Fragment{

    private LinearLayout pointLayout;
    private LinearLayout achievementLayout;
    private LinearLayout qrLayout;
    private LinearLayout nearbyButton;
    private LinearLayout skypayButton;
    private LinearLayout purchaseButton;
    private LinearLayout friendsButton;
    private LinearLayout albumButton;
    private LinearLayout settingsButton;
    private LinearLayout bankButton;
    private LinearLayout languageButton;
    private LinearLayout communityButton;


    private LinearLayout donasiHistoryButton;
    private LinearLayout donasiButton;
    private LinearLayout helpHistoryButton;
    private LinearLayout eventHistoryButton;
    private TextView balanceText;

    private LinearLayout sellProductButton;
    private LinearLayout shoppingHistoryButton;
    private LinearLayout addressButton;
    private TextView verificationText;
    private TextView pointText;
    private TextView badgeText;

    private CircularImageView logoImage;
    private TextView nameText;
    private TextView communityCountText;
    private TextView friendsCountText;
    private ImageView badgeImage;

    /**
     * Created in onCreateView. The listeners of the point request call hideDialog on both success
     * and error.
     */
    private LoadingDialog loadingDialog;
    /**
     * Profile parsed from the profile response. Its info and details are copied into App rather
     * than read back from this field.
     */
    private UserProfile4 userData;

    private View rootView;


    /**
     * Fetches total point and badge for the current account and caches both through App.setPreference
     * so the next onCreateView can show them before this call returns.
     */
    private void loadUserPoint() {
        // POST request (method 1)
        ApiRequest point = new ApiRequest(Request.Method.POST, "https://point.wallet.example/point/user-info", null,
                new Response.Listener<JSONObject>() {
                    // Runs with the response of the point request, on the thread Volley delivers
                    // responses to, and may arrive after the view has been replaced.
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        jsonObject.toString();
                        try {
                            if ((jsonObject != null)) {

                                // Returns when the fragment is detached, because getString below
                                // needs an attached context. Returning here also skips the
                                // hideDialog call at the end.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (!jsonObject.getBoolean("error")){
                                    // The server sends the string "null" when there is no user
                                    // record, so only a real object is parsed. For example,
                                    // total_point 120 is shown and cached under badge_point as
                                    // "120 " followed by the R.string.poin text.
                                    if(!jsonObject.getString("user").equals("null")){
                                        JSONObject user = jsonObject.getJSONObject("user");
                                        pointText.setText(user.getString("total_point")+" "+getString(R.string.poin));
                                        App.setPreference("badge_point", user.getString("total_point")+" "+getString(R.string.poin));
                                    }

                                    // A badge object updates badgeText and is cached under
                                    // badge_name, so the next onCreateView shows it before this
                                    // request returns.
                                    if(!jsonObject.getString("badge").equals("null")){
                                        JSONObject badgeObject =  jsonObject.getJSONObject("badge");
                                        badgeText.setText(badgeObject.getString("badge"));
                                        App.setPreference("badge_name", badgeObject.getString("badge"));

                                        if(badgeObject.getString("img") != null){
                                            // Only values containing "http" are loaded; anything
                                            // else leaves badgeImage unchanged. If Picasso fails
                                            // to load the URL, it shows medali_oorth instead.
                                            if(badgeObject.getString("img").contains("http")) {
                                                RequestCreator image = Picasso.get().load(badgeObject.getString("img"));
                                                image.error(R.drawable.medali_oorth);
                                                image.into(badgeImage);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e2) {
                            // A missing or mistyped field stops parsing at that point. Fields
                            // already set keep their new values, and the dialog is still hidden
                            // below.
                            e2.printStackTrace();
                        }

                        loadingDialog.hideDialog();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error, the cached point and badge text from
                        // onCreateView stay visible.
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("userId", String.valueOf(App.getInstance().getId()));
                String.valueOf(App.getInstance().getId());
                return header;
            }
        };
        // Adding request to request queue
        App.getInstance().addToRequestQueue(point);
    }


    /**
     * Fetches the wallet amount for the current account and shows it as "Rp. " plus
     * App.formatNumber of wallet_amount. Nothing here writes the saldo_skypay preference that
     * onCreateView reads.
     */
    private void loadBalance() {
        // POST request (method 1)
        ApiRequest balance = new ApiRequest(Request.Method.POST, "https://wallet-id.example/api/v2/method/account.getAmount", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        jsonObject.toString();
                        try {
                            if ((jsonObject != null)) {

                                // Only a response with error false changes the text. A missing
                                // wallet_amount throws, and the previous balance stays.
                                if (!jsonObject.getBoolean("error")) {

                                    balanceText.setText("Rp. "+App.formatNumber(jsonObject.getString("wallet_amount")));
                                }
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    // Failures are ignored, and balanceText keeps the cached or previous value.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends accountId and accessToken from App. The request is built anew on each
                // onStart, so it always uses the current token.
                Map<String, String> header = new HashMap<String, String>();
                header.put("accountId", Long.toString(App.getInstance().getId()));
                header.put("accessToken", App.getInstance().getAccessToken());
                return header;
            }
        };
        // Adding request to request queue
        App.getInstance().addToRequestQueue(balance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container, which supplies only the layout parameters; the
        // fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_menu_personal, container, false);

        // Bound to the hosting activity. A new dialog is created each time the view is recreated.
        loadingDialog = new LoadingDialog(getActivity());

        nearbyButton = (LinearLayout) rootView.findViewById(R.id.buttonSekitar);
        skypayButton = (LinearLayout) rootView.findViewById(R.id.buttonSkypay);
        purchaseButton = (LinearLayout) rootView.findViewById(R.id.buttonPembelian);
        friendsButton = (LinearLayout) rootView.findViewById(R.id.buttonDaftarTeman);
        albumButton = (LinearLayout) rootView.findViewById(R.id.buttonAlbum);
        settingsButton = (LinearLayout) rootView.findViewById(R.id.buttonPengaturan);
        bankButton = (LinearLayout) rootView.findViewById(R.id.buttonBank);
        languageButton = (LinearLayout) rootView.findViewById(R.id.buttonLanguage);
        communityButton = (LinearLayout) rootView.findViewById(R.id.buttonDaftarKomunitas);



        donasiHistoryButton = rootView.findViewById(R.id.riwayat_donasi);
        donasiButton = (LinearLayout) rootView.findViewById(R.id.btnDonasiku);
        helpHistoryButton = (LinearLayout) rootView.findViewById(R.id.buttonRiwayatBantuan);
        eventHistoryButton = (LinearLayout) rootView.findViewById(R.id.buttonRiwayatEVent);

        balanceText = (TextView) rootView.findViewById(R.id.tvSaldoSkyPay);

        sellProductButton = (LinearLayout) rootView.findViewById(R.id.produkjualanmu);
        shoppingHistoryButton = (LinearLayout) rootView.findViewById(R.id.riwayatbelanja);
        addressButton = (LinearLayout) rootView.findViewById(R.id.pengaturanalamat);

        verificationText = (TextView) rootView.findViewById(R.id.statusverifikasi);
        nameText = (TextView) rootView.findViewById(R.id.nama);
        communityCountText = (TextView) rootView.findViewById(R.id.jumlahkomunitas);
        friendsCountText = (TextView) rootView.findViewById(R.id.jumlahteman);
        qrLayout = (LinearLayout) rootView.findViewById(R.id.layoutQr);
        pointLayout = (LinearLayout) rootView.findViewById(R.id.poin);
        achievementLayout = (LinearLayout) rootView.findViewById(R.id.achievement);
        pointText = (TextView) rootView.findViewById(R.id.Tpoin);
        badgeText = (TextView) rootView.findViewById(R.id.Tbadge);
        badgeImage = (ImageView) rootView.findViewById(R.id.logobadge);

        pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent point = new Intent(getActivity(), MissionActivity.class);
                startActivity(point);
            }
        });


        logoImage = (CircularImageView) rootView.findViewById(R.id.logo);

        // Name and verification status come from App state, not from the profile response queued
        // below. A verify value of 1 shows the verified text; any other value shows the unverified
        // text.
        nameText.setText(App.getInstance().getFullname());
        if(App.getInstance().getVerify() == 1){
            verificationText.setText(getString(R.string.terverifikasi));
        }else{
            verificationText.setText(getString(R.string.belumterverifikasi));
        }

        // Show the user's QR code in a dialog
        qrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // encode turns App's QR string into a 512 by 512 BitMatrix and throws
                // WriterException on failure. The catch below then logs it, and no dialog appears.
                QRCodeWriter barcodeWriter = new QRCodeWriter();
                try {
                    BitMatrix bitMatrix = barcodeWriter.encode(App.getInstance().getQrCode(), BarcodeFormat.QR_CODE, 512, 512);
                    int width = bitMatrix.getWidth();
                    int height = bitMatrix.getHeight();
                    // RGB_565 uses 2 bytes per pixel, enough for pure black and white: 512 × 512 ×
                    // 2 = 524,288 bytes for this bitmap.
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    // Copies the matrix one pixel at a time: set bits become black modules and
                    // clear bits become white.
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }

                    // Uses the platform android.app.AlertDialog, unlike the androidx dialog inside
                    // LoadingDialog. The dialog is built again on every tap.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialogqr, null);
                    dialogBuilder.setView(dialogView);
                    final AlertDialog alertDialog = dialogBuilder.create();
                    final ImageView image = (ImageView) dialogView.findViewById(R.id.image);
                    image.setImageBitmap(bmp);
                    Button dialogButton = (Button) dialogView.findViewById(R.id.dialogButtonOK);
                    final TextView tvFullname = (TextView) dialogView.findViewById(R.id.tvFullname);
                    final TextView tvUsername = (TextView) dialogView.findViewById(R.id.tvUsername);
                    tvFullname.setText(App.getInstance().getFullname());
                    // The username is shown with a leading "@" under the full name, both read from
                    // App.
                    tvUsername.setText("@"+App.getInstance().getUsername());

                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    // The transparent background lets the dialog layout draw its own frame. The OK
                    // button dismisses the dialog and is its only control here.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                } catch (Exception e) {
                    // Any failure, in encoding or in building the dialog, is only logged.
                    e.printStackTrace();
                }
            }
        });


        // POST request (method 1)
        ApiRequest profile = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/node/method/profile.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        jsonObject.toString();
                        // Returns before parsing when the fragment is detached, because getString
                        // below needs an attached context.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            if ((jsonObject != null)) {

                                if (!jsonObject.getBoolean("error")) {

                                    // UserProfile4 parses the whole response, and its info and
                                    // details are stored in App before the counts. If
                                    // jumlah_komunitas or friendsCount is missing, getInt throws.
                                    // Neither count label then changes, though the profile info is
                                    // already stored.
                                    userData = new UserProfile4(jsonObject);

                                    App.getInstance().setProfileInfo(userData.getProfileInfo());
                                    App.getInstance().setProfileDetails(userData.getProfileDetails());
                                    App.getInstance().setCommunityCount(jsonObject.getInt("jumlah_komunitas"));

                                    App.getInstance().setFriendsCount(jsonObject.getInt("friendsCount"));

                                    // Counts are read back from App after being stored. For
                                    // example, 3 communities shows "3 " followed by the
                                    // R.string.komunitas text.
                                    communityCountText.setText(App.getInstance().getCommunityCount() + " "+getString(R.string.komunitas));
                                    friendsCountText.setText(App.getInstance().getFriendsCount() + " "+getString(R.string.friends));
                                }
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            e2.toString();
                        }
                    }

                },
                new Response.ErrorListener() {
                    // Errors are ignored, so the count labels keep whatever text they had.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("accountId",Long.toString(App.getInstance().getId()));
                header.put("accessToken", App.getInstance().getAccessToken());
                header.put("profileId",Long.toString(App.getInstance().getId()));
                return header;
            }
        };
        // Adding request to request queue
        App.getInstance().addToRequestQueue(profile);
        // Draws the avatar from App's stored photo URL right away, not from this response.
        // onResume draws it again.
        loadAvatar();


        
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile = new Intent(getActivity(), ProfileActivity.class);
                startActivity(profile);
            }
        });

        nearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sekitar = new Intent(getActivity(), NearbyActivity.class);
                startActivity(sekitar);
            }
        });

        skypayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dompet = new Intent(getActivity(), ActivityDompet.class);
                startActivity(dompet);
            }
        });

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent beli = new Intent(getActivity(), PembelianActivity.class);
                startActivity(beli);
            }
        });

        friendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent friends = new Intent(getActivity(), FriendsActivity.class);
                startActivity(friends);
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gallery = new Intent(getActivity(), GalleryActivity.class);
                // Resets App's gallery item, gallery account and gallery account id to empty
                // values before opening the gallery.
                App.getInstance().setGalleryItemId(0L);
                App.getInstance().setGalleryAccount(new UserAccount());
                App.getInstance().setGalleryAccountId(0L);
                startActivity(gallery);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent akun = new Intent(getActivity(), PengaturanProfileActivity.class);
                startActivity(akun);
            }
        });
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bahasa = new Intent(getActivity(), PengaturanBahasaActivity.class);
                startActivity(bahasa);
            }
        });

        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent akun = new Intent(getActivity(), UpdateRekeningActivity.class);
                startActivity(akun);
            }
        });

        communityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent community = new Intent(getActivity(), KomunitaskuActivity.class);
                startActivity(community);
            }
        });
        donasiHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RiwayatActivity.class);
                startActivity(intent);
            }
        });

        donasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), DonasikuActivity.class));
            }
        });

        helpHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RiwayatBantuanActivity.class);
                startActivity(intent);
            }
        });

        sellProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sell = new Intent(getActivity(), ProdukJualankuActivity.class);
                startActivity(sell);
            }
        });

        shoppingHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RiwayatTransaksiActivity.class);
                startActivity(intent);
            }
        });

        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UbahAlamatMarketPlaceActivity.class);
                // Passes the flag finishActivityOnAddressClick as false.
                intent.putExtra("finishActivityOnAddressClick", false);
                startActivity(intent);
            }
        });

        eventHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RiwayatEventActivity.class);
                startActivity(intent);
            }
        });



        // Shows values cached in App preferences first. loadUserPoint replaces the point and badge
        // text when its response arrives, and loadBalance in onStart replaces the balance.
        balanceText.setText(App.getPreference("saldo_skypay"));
        badgeText.setText(App.getPreference("badge_name"));
        pointText.setText(App.getPreference("badge_point"));
        // Called last, so pointText, badgeText and badgeImage are already bound when the listener
        // runs.
        loadUserPoint();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes to App's photo URL or sex value made
        // elsewhere are picked up.
        loadAvatar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so balanceText is bound before the response can arrive.
        // The balance is fetched again on every start.
        loadBalance();
    }


    /**
     * Shows the profile photo, or a default avatar chosen by gender.
     */
    public void loadAvatar() {
        // Any exception, such as a NullPointerException when getSex returns null, is swallowed,
        // and the previous image stays.
        try {
            // With no URL or an empty one, a local drawable is used: sex "1" gives the male image,
            // "2" the female image, and any other value the male image.
            if (App.getInstance().getPhotoUrl() == null || App.getInstance().getPhotoUrl().equals("")) {
                if(App.getInstance().getSex().equals("1")){

                    logoImage.setImageResource(R.drawable.default_male);
                }else if(App.getInstance().getSex().equals("2")) {

                    logoImage.setImageResource(R.drawable.default_female);
                }else {

                    logoImage.setImageResource(R.drawable.default_male);
                }
            }else {

                // With a URL, the same sex rule picks the placeholder shown while Picasso loads
                // and the image shown if the load fails.
                if(App.getInstance().getSex().equals("1")){
                    RequestCreator image = Picasso.get().load(App.getInstance().getPhotoUrl());
                    image.placeholder(R.drawable.default_male);
                    image.error(R.drawable.default_male);
                    image.into(logoImage);
                }else if(App.getInstance().getSex().equals("2")) {
                    RequestCreator image = Picasso.get().load(App.getInstance().getPhotoUrl());
                    image.placeholder(R.drawable.default_female);
                    image.error(R.drawable.default_female);
                    image.into(logoImage);
                }else {
                    RequestCreator image = Picasso.get().load(App.getInstance().getPhotoUrl());
                    image.placeholder(R.drawable.default_male);
                    image.error(R.drawable.default_male);
                    image.into(logoImage);
                }
            }

        } catch (Exception e) {
        }

    }
}
