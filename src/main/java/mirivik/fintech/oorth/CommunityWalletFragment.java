/*
 * Shows a community group's wallet screen and fills it with balances from the server. onCreateView
 * binds the views, hides the action buttons and member sections by default, then reveals them from
 * the current group's follow and ZIS flags and from whether the signed-in user is the group author
 * or one of its two admins. Each tappable row or button starts another activity with extras taken
 * from the group. loadWalletBalance posts the account id, access token and group id, writes three
 * balances and hides the create-dues button once a wallet exists. It relies on the views and
 * groupData that onCreateView sets, and it runs at the end of onCreateView and on every
 * swipe-to-refresh.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.KomoditiKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.MutasiSaldoDompetActivity;
import mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahDompetActivity;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class CommunityWalletFragment extends Fragment implements Refreshable {

    // Data Member
    private UserAccount groupData = new UserAccount();

    // Visual Component
    private TextView totalBalanceView, skyPayBalanceView, cashBalanceView;
    /**
     * These buttons start GONE and are shown only for admins. createDuesButton's visibility also
     * works as a flag that the dues row's click handler reads.
     */
    private Button createDuesButton, createDonationButton, mutationButton;
    /**
     * The arrows start GONE. Only duesArrowImage is turned on, when the balance response lists at
     * least one wallet.
     */
    private ImageView duesArrowImage, donationArrowImage, zisArrowImage;
    /**
     * memberLayout and nonMemberLayout are shown one at a time: non-member by default, swapped
     * when the user follows the group or is an admin.
     */
    private LinearLayout memberLayout, nonMemberLayout, duesLayout, fundraisingLayout, zisLayout;
    /**
     * The refresh spinner is stopped in both the success and the error callback, so every request
     * ends it.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Requires onCreateView to have run first, because the callbacks write to view fields bound
     * there. The request is queued and its callbacks run later, so this method returns before any
     * balance is shown.
     */
    public void loadWalletBalance() {
        // Send Http Post Request
        ApiRequest sendRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.getWalletByComm/",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // When the server reports an error, no view is updated, but the
                            // spinner is still stopped after the try block.
                            if (!response.getBoolean("error")) {
                                // A missing key falls back to "0". For example,
                                // {"error":false,"amount":"150000"} fills the total from 150000
                                // and the other two views from "0".
                                String amountValue = "0";
                                if (response.has("amount"))
                                    amountValue = response.getString("amount");
                                String skypayValue = "0";
                                if (response.has("skypay"))
                                    skypayValue = response.getString("skypay");
                                String offlineValue = "0";
                                if (response.has("offline"))
                                    offlineValue = response.getString("offline");
                                // Display balances
                                totalBalanceView.setText("Rp. " + App.formatNumber(amountValue));
                                skyPayBalanceView.setText("Rp. " + App.formatNumber(skypayValue));
                                cashBalanceView.setText("Rp. " + App.formatNumber(offlineValue));
                                // Redraw user interface
                                if (response.has("wallet")) {
                                    // Only a non-empty wallet array hides the create button. An
                                    // empty or absent array leaves the visibility from
                                    // onCreateView unchanged, and nothing here shows the button
                                    // again.
                                    if (response.getJSONArray("wallet").length() > 0) {
                                        // Set create dues button invisible
                                        createDuesButton.setVisibility(View.GONE);
                                        duesArrowImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A missing "error" key or a wrongly typed value skips the remaining
                            // updates, but control still reaches the spinner stop below.
                            e.printStackTrace();
                        }
                        // Stop refresh indicator
                        swipeRefresh.setRefreshing(false);
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stop refresh indicator
                swipeRefresh.setRefreshing(false);
                error.printStackTrace();
                // getString and getActivity need the fragment to be attached. A request that fails
                // after the fragment is detached only stops the spinner and prints the trace.
                if (isAdded())
                    Toast.makeText(getActivity(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body of the POST. groupData is read when the
                // request is built for sending, so it uses the group set in onCreateView.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupData.getAccountId()));
                return params;
            }
        };
        // Send Request
        App.getInstance().addToRequestQueue(sendRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate Layout
        final View view = inflater.inflate(R.layout.fragment_iuran_profile_komunitas, container, false);

        totalBalanceView = (TextView) view.findViewById(R.id.tvSaldoTotal);
        skyPayBalanceView = (TextView) view.findViewById(R.id.tvSaldoSkyPay);
        cashBalanceView = (TextView) view.findViewById(R.id.tvSaldoTunai);
        createDuesButton = (Button) view.findViewById(R.id.btnBuatIuran);
        createDonationButton = (Button) view.findViewById(R.id.btnBuatDonasi);
        mutationButton = (Button) view.findViewById(R.id.btnMutasi);

        duesArrowImage = (ImageView) view.findViewById(R.id.imgArrowIuran);
        donationArrowImage = (ImageView) view.findViewById(R.id.imgArrowDonasi);
        zisArrowImage = (ImageView) view.findViewById(R.id.imgArrowZis);

        duesLayout = (LinearLayout) view.findViewById(R.id.layoutIuran);
        fundraisingLayout = (LinearLayout) view.findViewById(R.id.layoutGalangDana);
        zisLayout = (LinearLayout) view.findViewById(R.id.layoutZis);
        memberLayout = (LinearLayout) view.findViewById(R.id.layoutMember);
        nonMemberLayout = (LinearLayout) view.findViewById(R.id.layoutNonMember);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        // Start from the most restricted state, then let the follow and admin checks below reveal
        // parts.
        createDuesButton.setVisibility(View.GONE);
        createDonationButton.setVisibility(View.GONE);
        mutationButton.setVisibility(View.GONE);

        duesArrowImage.setVisibility(View.GONE);
        donationArrowImage.setVisibility(View.GONE);
        zisArrowImage.setVisibility(View.GONE);

        memberLayout.setVisibility(View.GONE);
        nonMemberLayout.setVisibility(View.VISIBLE);

        // Get Group Data
        groupData = App.getInstance().getCurrentGroup();

        // The ZIS section is hidden only when the flag equals "0", ignoring case. A null or any
        // other value leaves it visible.
        if (groupData.getIsZis() != null) {
            if (groupData.getIsZis().equalsIgnoreCase("0")) {
                zisLayout.setVisibility(View.GONE);
            }
        }

        // Followers see the member layout. The admin check below can also switch to it on its own.
        if (groupData.getFollow()) {
            nonMemberLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.VISIBLE);
        }

        // |= adds up the three comparisons, so a match on the author, admin1 or admin2 is enough.
        // For example, if the user id equals only getAdmin2(), isAdmin ends true.
        boolean isAdmin = (App.getInstance().getId() == groupData.getAccountAuthor());
        isAdmin |= (App.getInstance().getId() == groupData.getAdmin1());
        isAdmin |= (App.getInstance().getId() == groupData.getAdmin2());

        // If user is admin
        if (isAdmin) {
            // This runs after the follow check, so an admin who does not follow still gets the
            // member layout and all three buttons.
            createDuesButton.setVisibility(View.VISIBLE);
            createDonationButton.setVisibility(View.VISIBLE);
            mutationButton.setVisibility(View.VISIBLE);
            nonMemberLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.VISIBLE);
        }

        // Set On Click Listener For Create Dues Button
        createDuesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Move to dues page
                Intent duesWindow = new Intent(getActivity(), TambahDompetActivity.class);
                // "from"="insert" and isFromCommunityChat=false are the extras given to
                // TambahDompetActivity on this path.
                duesWindow.putExtra("isFromCommunityChat", false);
                duesWindow.putExtra("from", "insert");
                startActivity(duesWindow);
            }
        });

        // Set on click listener for mutation button
        mutationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Move to mutation page
                final Intent mutationWindow = new Intent(getActivity(), MutasiSaldoDompetActivity.class);
                // Only the chat-origin flag is passed; the mutation screen gets no group id here.
                mutationWindow.putExtra("isFromCommunityChat", false);
                startActivity(mutationWindow);

            }
        });

        // Set Click Listener For Dues Layout
        duesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The wallet opens only while the create button is hidden. That is always the case
                // for non-admins, and for admins once loadWalletBalance has found a wallet. An
                // admin whose group has no wallet gets no response from tapping this row.
                if (createDuesButton.getVisibility() == View.GONE) {
                    // Open community wallet activity
                    Intent historyIntent = new Intent(getActivity(), DompetKomunitasActivity.class);
                    // Passes communityId as the int 0 rather than the group's id.
                    historyIntent.putExtra("communityId", 0);
                    startActivity(historyIntent);
                }
            }
        });

        // Set Click Listener For Fund Layout
        fundraisingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        createDonationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fundraising starts only when the verify value is exactly 1. Any other value
                // shows the must-be-verified message instead.
                if (groupData.getVerify() == 1) {
                    Intent penggalanganIntent = new Intent(getActivity(), PenggalanganActivity.class);
                    penggalanganIntent.putExtra("isAuthor", "");
                    penggalanganIntent.putExtra("isFromCommunityChat", false);
                    startActivity(penggalanganIntent);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.konfirm_komunitas_harus_diverifikasi), Toast.LENGTH_LONG).show();
                }
            }
        });

        zisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filterKategoriId is a static field, so it is cleared before each launch to keep a
                // previous selection from carrying over.
                KomoditiKomunitasActivity.filterKategoriId = "";
                Intent mintaUp = new Intent(getActivity(), KomoditiKomunitasActivity.class);
                // The group id, its ZIS flag and its ZIS data are passed as extras, so the
                // commodity screen gets the group from the intent.
                mintaUp.putExtra("groupId", groupData.getAccountId());
                mintaUp.putExtra("is_zis", groupData.getIsZis());
                mintaUp.putExtra("json_zis", groupData.getZisData());
                startActivity(mintaUp);
            }
        });

        // Set On Swipe Listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe sends a new request. The listener lets the spinner show, and the
                // request's callbacks stop it.
                loadWalletBalance();
            }
        });

        // Load Wallet Balance
        loadWalletBalance();

        // Return View
        return view;
    }
}
