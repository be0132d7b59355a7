/*
 * Builds the group menu screen. onCreateView inflates the layout and fills the group name, logo,
 * member count and verification status from state cached in the App singleton. It then wires each
 * menu row to open its screen or change mode, and finally queues two Volley POST requests whose
 * callbacks overwrite the balance and member count when the server answers. The view setup and
 * both requests read App's current group, so one must be set before the view is created. The
 * switch-to-personal row clears that group state and updates static views on MainActivity.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.GalleryGroupActivity;
import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatZISKomunitasActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.CropCircleTransformation;

public class GroupMenuFragment extends Fragment {
    private View rootView;
    private CircularImageView logoImage;
    private TextView groupNameView;
    private TextView memberCountView;
    private TextView verificationStatusView;
    private TextView balanceView;
    private CardView verificationCard;
    private CardView donationCard;
    /**
     * Filler card: set to INVISIBLE for unverified groups and to GONE for verified ones, so it is
     * never actually visible.
     */
    private CardView dummyCard;
    /**
     * Clickable menu rows; each gets a listener in onCreateView that starts one screen or changes
     * the app mode.
     */
    private LinearLayout memberListLayout, kasIuranLayout, inviteFriendLayout, donationLayout, albumLayout,
            switchPersonalLayout, zisHistoryLayout;


    /**
     * Shows the current group's amount as "Rp. " followed by App.formatNumber of that integer; for
     * example, an amount of 150000 shows the formatted form of "150000". A null response or an
     * error flag of true leaves the text as it was, and network errors are only logged.
     */
    private void loadBalance(){
        ApiRequest groupBalanceRequest = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/group.getAmount",
                null,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                if (!response.getBoolean("error")) {
                                    balanceView.setText("Rp. "+App.formatNumber("" + response.getInt("amount")));

                                }
                            }
                        } catch(org.json.JSONException e) {
                          // Reached when "error" or "amount" is missing or has the wrong type, so
                          // a malformed reply shows a zero balance instead of the previous text.
                          balanceView.setText("Rp. "+App.formatNumber("0"));
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the request body, so the account id, token and
                // group id are read when the request is sent, not when it is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",""+ Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup().getId()));

                String groupId = Long.toString(App.getInstance().getCurrentGroup().getId());
                // return params
                return params;
            }
        };

        // add the request to the RequestQueue
        App.getInstance().addToRequestQueue(groupBalanceRequest);
    }

    /**
     * Replaces the member count label with the server's "jumlah_anggota" value followed by the
     * localized member word; for example, a value of "12" shows "12 " plus R.string.member. If the
     * reply is an error, malformed, or never arrives, the cached count set in onCreateView stays
     * on screen.
     */
    public void loadMemberCount() {

        ApiRequest loadMemberCountRequest = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/group.get",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // getString needs an attached fragment, so a reply that arrives after the
                        // fragment has left its activity is dropped instead of throwing.
                        if (!isAdded()) return;
                        try {
                            if (!response.getBoolean("error")) {

                                memberCountView.setText(response.getString("jumlah_anggota") + " "+getString(R.string.member));

                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                // Error listener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",""+ Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup().getId()));
                return params;
            }
        };

        // Custom retry policy with a 5 second timeout
        loadMemberCountRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Rethrowing ends the request on its first failure, so each attempt waits at most
                // 5000 ms and no further attempt is made, whatever count getCurrentRetryCount
                // reports.
                throw volleyError;
            }
        });
        App.getInstance().addToRequestQueue(loadMemberCountRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate, so it runs once per fragment instance rather than each time the view
        // is recreated.
        App.getInstance().setCurrentFragment(GroupMenuFragment.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_menu_komunitas, container, false);

        verificationCard = (CardView) rootView.findViewById(R.id.buttonVerifikasiKomunitas);
        memberListLayout = (LinearLayout) rootView.findViewById(R.id.daftarAnggota);
        kasIuranLayout = (LinearLayout) rootView.findViewById(R.id.buttonKasIuran);
        inviteFriendLayout = (LinearLayout) rootView.findViewById(R.id.inviteFriend);
        donationLayout = (LinearLayout) rootView.findViewById(R.id.donasiKomunitas);
        albumLayout = (LinearLayout) rootView.findViewById(R.id.buttonAlbum);
        zisHistoryLayout = (LinearLayout) rootView.findViewById(R.id.buttonRiwayatZis);
        donationCard = (CardView) rootView.findViewById(R.id.cardDonasiKomunitas);
        dummyCard = (CardView) rootView.findViewById(R.id.cardDummy);

        balanceView = (TextView) rootView.findViewById(R.id.tvSaldoSkyPay);

        switchPersonalLayout = (LinearLayout) rootView.findViewById(R.id.linearSwitchPersonal);

        groupNameView = (TextView) rootView.findViewById(R.id.nama);
        memberCountView = (TextView) rootView.findViewById(R.id.jumlahanggota);
        verificationStatusView = (TextView) rootView.findViewById(R.id.statusverifikasi);
        // Shows the cached count straight away; loadMemberCount replaces it once the server
        // replies.
        memberCountView.setText(App.getInstance().getMemberCount() +" "+ getString(R.string.member));

        logoImage = (CircularImageView) rootView.findViewById(R.id.logo);

        // A group counts as verified when the verify flag is 1 or the account type equals the
        // string "4". Verified groups show the donation row and card and drop the filler card.
        // Unverified groups hide the donation row and card with GONE but keep the filler
        // INVISIBLE, so it still takes up layout space.
        if (App.getInstance().getVerify() ==1 || App.getInstance().getAccountType().equals("4")) {
            verificationStatusView.setText(getString(R.string.terverifikasi));
            donationLayout.setVisibility(View.VISIBLE);
            donationCard.setVisibility(View.VISIBLE);
            dummyCard.setVisibility(View.GONE);

        } else {
            verificationStatusView.setText(getString(R.string.belumterverifikasi));
            donationLayout.setVisibility(View.GONE);
            donationCard.setVisibility(View.GONE);
            dummyCard.setVisibility(View.INVISIBLE);
        }



        groupNameView.setText(App.getInstance().getCurrentGroup().getFullname());

        // A null or empty URL falls back to the default avatar without a network load. Otherwise
        // Picasso shows the loading placeholder and falls back to the same avatar if the load
        // fails.
        if (App.getInstance().getGroupPhotoUrl()!=null && !TextUtils.isEmpty(App.getInstance().getGroupPhotoUrl())) {
            Picasso.get().load(App.getInstance().getGroupPhotoUrl())
                    .placeholder(R.drawable.loadingimage)
                    .error(R.drawable.avatar_komunitas)
                    .into(logoImage);
        }else {
            logoImage.setImageResource(R.drawable.avatar_komunitas);
        }
        switchPersonalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves group mode: resets the static mode, zeroes the group and author ids, and
                // replaces the current group with a blank account. Group-scoped requests built
                // after this no longer carry the old group's id.
                MainActivity.currentMode = MainActivity.MODE_DEFAULT;
                App.getInstance().setGroupId(0L);
                App.getInstance().setCurrentGroup(new UserAccount());
                App.getInstance().setGroupAuthorId(0L);

               // Drives MainActivity's static bottom bar and profile image directly, so those
               // statics must already be initialised when this row is clicked.
               MainActivity.bottomBar.selectTab(0);
                // With no stored personal photo URL the default avatar is shown; otherwise the
                // photo is loaded and cropped to a circle.
                if (App.getInstance().getPhotoUrl()==null || App.getInstance().getPhotoUrl().equals("")) {
                    MainActivity.profileImage.setImageResource(R.drawable.avatar_komunitas);
                } else {
                    Picasso.get().load(App.getInstance().getPhotoUrl())
                            .placeholder(R.drawable.rsz_avatar_komunitas)
                            .transform(new CropCircleTransformation())
                            .into(MainActivity.profileImage);
                }
                Toast.makeText(getActivity(), getString(R.string.beralih)+" "+getString(R.string.personal), Toast.LENGTH_SHORT).show();
            }
        });


        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the group screen for the current group id, using request code 200.
                Intent main = new Intent(getActivity(), GroupActivity.class);
                main.putExtra("groupId", App.getInstance().getGroupId());
                startActivityForResult(main, 200);

            }
        });

        verificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), mirivik.fintech.oorth.dianwijayaputra.VerifikasiKomunitasActivity.class);
                // Repeats the verified test used above for the donation row, so changing one test
                // without the other would make the two disagree.
                i.putExtra("verified", App.getInstance().getVerify() ==1 || App.getInstance().getAccountType().equals("4"));
                startActivity(i);
            }
        });

        memberListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), mirivik.fintech.oorth.dianwijayaputra.MemberActivity.class);
                startActivity(i);
            }
        });

        kasIuranLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets App's current wallet to the group wallet before the wallet screen starts,
                // so any later read of the current wallet gets the group's wallet.
                App.getInstance().setCurrentWallet(App.getInstance().getGroupWallet());
                Intent i = new Intent(getActivity(), mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasActivity.class);
                startActivity(i);
            }
        });

        inviteFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), mirivik.fintech.oorth.dianwijayaputra.InviteFriendActivity.class);
                startActivity(i);
            }
        });
        donationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity.class);

                    i.putExtra("isAuthor", "");


                startActivity(i);
            }
        });

        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), GalleryGroupActivity.class);
                startActivity(i);
            }
        });

        zisHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), RiwayatZISKomunitasActivity.class);
                startActivity(i);
            }
        });

        // only the group's owner sees the verification card
        verificationCard.setVisibility(App.getInstance().getCurrentGroup().getAccountAuthor() == App.getInstance().getId() ? View.VISIBLE : View.GONE);

        // Queued last, after every view field is assigned, because the callbacks write into
        // balanceView and memberCountView. Since this runs on every view creation, coming back to
        // the fragment refreshes both values.
        loadBalance();
        loadMemberCount();




        return rootView;
    }

    /**
     * Adds nothing beyond the superclass; the data loads in onCreateView, so it is not fetched
     * again on every start.
     */
    @Override
    public void onStart() {
        super.onStart();

    }
}
