/*
 * Shows the signed-in user's donation payment history as a vertical list, fetched by a POST
 * request when the view is created and again on every swipe-to-refresh. onCreateView wires the
 * views and the adapter, then calls loadDonations. loadDonations shows the shimmer placeholder,
 * posts the session's account id and access token, rebuilds the shared donations list from the
 * response's "history" array and notifies HistoryAdapter. Both the success and the error listener
 * then hide the shimmer and reveal the content. HistoryAdapter reads the same list instance the
 * fragment fills, so clearing and refilling that list in place keeps the two in step. Tapping a
 * row opens InvoiceVirtualAccountActivity with that donation's details as extras.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pkmmte.view.CircularImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.dianwijayaputra.donasi.InvoiceVirtualAccountActivity;
import mirivik.fintech.oorth.model.DonationPayment;
import mirivik.fintech.oorth.util.ApiRequest;

public class DonationHistoryFragment2 extends Fragment {
    private Button fabButton;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout noDataRefresh;
    private LinearLayout filterLayout;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout contentLayout;
    /**
     * Shared by reference with HistoryAdapter. loadDonations clears and refills this instance and
     * never replaces it, because the adapter keeps the reference it got at construction.
     */
    private ArrayList<DonationPayment> donations = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, as Fragment requires; the host attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_galang_dana, container, false);

        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = rootView.findViewById(R.id.layout_isi);

        // Content stays hidden until the first response or error arrives; both listeners in
        // loadDonations make it visible again.
        contentLayout.setVisibility(View.GONE);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = Calendar.getInstance().getTime();
        dateFormat.format(date);

        // noDataRefresh and noDataLayout are always shown and hidden together by loadDonations.
        noDataRefresh = rootView.findViewById(R.id.nodatagambar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDonasi);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the donations reference itself, so later changes to the list show up
        // after a notifyDataSetChanged call.
        adapter = new HistoryAdapter(getActivity(), donations);
        recyclerView.setAdapter(adapter);


        noDataLayout = rootView.findViewById(R.id.nodatadonasi);

        fabButton = rootView.findViewById(R.id.fabGalangDana);

        filterLayout = rootView.findViewById(R.id.layoutFilter);


        // The action button and the filter row are hidden, so this screen only lists records.
        fabButton.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        // A pull re-runs the whole load; the spinner is stopped in both the success and the error
        // listener, so a failed request does not leave it spinning.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDonations();
            }

        });

        // Must run after every view field above is assigned, because the request listeners touch
        // noDataLayout, swipeRefresh, shimmerLayout and contentLayout.
        loadDonations();

        return rootView;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the hosting activity; any other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Requests the donation history and applies it to the list. The request is queued through App,
     * and the UI is updated only inside the listeners, which also run the shimmer teardown that
     * the first lines here set up.
     */
    private void loadDonations() {

        // The placeholder covers the list while the request is in flight; the content is revealed
        // again in whichever listener runs.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(View.GONE);

        String url = "https://api.example/api/v2/method/donasi.historyRequestDonasiZis";
        // The body passed here is null; the form fields come from the getParams override below.
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {

                        // The history array is read only when the "error" value tests false;
                        // otherwise the no-data views are shown and the current list is emptied.
                        if (response.getBoolean("error") == false) {
                            JSONArray journal_array = response.getJSONArray("history");
                            // Cleared before the array is checked, so a refresh replaces the old
                            // rows instead of appending to them, and an empty array empties the
                            // list and shows the no-data views.
                            donations.clear();
                            if (journal_array.length() > 0) {

                                noDataLayout.setVisibility(View.GONE);
                                noDataRefresh.setVisibility(View.GONE);
                                for (int i = 0; i < journal_array.length(); i++) {
                                    JSONObject jsonobject = (JSONObject) journal_array.get(i);
                                    jsonobject.toString();
                                    if (jsonobject.has("id")) {
                                        String id = jsonobject.getString("id");
                                    }

                                    if (jsonobject.has("body")) {
                                        String body = jsonobject.getString("body");
                                    }
                                    if (jsonobject.has("bank_tujuan")) {
                                        String bank_tujuan = jsonobject.getString("bank_tujuan");
                                    }

                                    if (jsonobject.has("ref_number")) {
                                        String ref_number = jsonobject.getString("ref_number");
                                    }

                                    if (jsonobject.has("post")) {
                                        String post = jsonobject.getString("post");
                                    }

                                    if (jsonobject.has("id_donasi")) {
                                        String id_donasi = jsonobject.getString("id_donasi");
                                    }

                                    if (jsonobject.has("status")) {
                                        String status = jsonobject.getString("status");
                                    }
                                    if (jsonobject.has("status_bayar")) {
                                        String status_bayar = jsonobject.getString("status_bayar");
                                    }

                                    if (jsonobject.has("tgl_request")) {
                                        String tgl_request = jsonobject.getString("tgl_request");
                                    }

                                    if (jsonobject.has("userId")) {
                                        String userId = jsonobject.getString("userId");
                                    }

                                    if (jsonobject.has("bank_asal")) {
                                        String bank_asal = jsonobject.getString("bank_asal");
                                    }

                                    if (jsonobject.has("amount")) {
                                        String amount = jsonobject.getString("amount");
                                    }

                                    if (jsonobject.has("instansi")) {
                                        String instansi = jsonobject.getString("instansi");
                                    }

                                    // Each element is passed whole to DonationPayment, which takes
                                    // its fields from that object.
                                    donations.add(new DonationPayment(jsonobject));
                                }
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataRefresh.setVisibility(View.VISIBLE);
                            }
                            // Runs whenever the error test passed, including the empty-array case,
                            // after the list is fully rebuilt.
                            adapter.notifyDataSetChanged();
                        } else {

                            // On a server-side error the no-data views are shown, donations is
                            // cleared and the adapter is notified.
                            donations.clear();
                            adapter.notifyDataSetChanged();
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataRefresh.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                    }
                }

                // Runs for every non-null response, including a parse failure, so the spinner and
                // the placeholder always stop.
                swipeRefresh.setRefreshing(false);
                shimmerLayout.clearAnimation();
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Same teardown as the success path; the list and the no-data views stay as they
                // were before the request.
                swipeRefresh.setRefreshing(false);
                shimmerLayout.clearAnimation();
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");
                params.put("start", "");
                params.put("stop", "");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }



    /**
     * Binds each DonationPayment to a riwayatdonasi_layout row. It uses the outer fragment for
     * string resources, the locale and starting activities, so it only works while the fragment is
     * attached.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        ArrayList<DonationPayment> items;

        /**
         * Taken once per adapter and reused by every bind to load the avatar.
         */
        ImageLoader imageLoader = App.getInstance().getImageLoader();

        public HistoryAdapter(Context context, ArrayList<DonationPayment> items) {
            this.items = items;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.riwayatdonasi_layout, parent, false);
            HistoryViewHolder viewHolder = new HistoryViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // An adapter built with a null list reports zero rows instead of throwing.
            return (null != items ? items.size() : 0);
        }

        @Override
        public void onBindViewHolder(final HistoryViewHolder holder, int position) {
            // Every field of the row is set on each bind, including click listeners and visibility
            // in both branches, because recycled holders keep whatever the previous bind left.
            final DonationPayment donation = items.get(position);

            // The comparison ignores case, so any casing of "terbayar" gets the paid label and
            // green bar; every other value gets the unpaid label and red bar.
            if (donation.getPaymentStatus().equalsIgnoreCase("terbayar")) {
                holder.payButton.setText(getString(R.string.terbayar));
                holder.statusColorView.setBackgroundColor(Color.parseColor("#408c55"));
            } else {
                holder.payButton.setText(getString(R.string.belumterbayar));
                holder.statusColorView.setBackgroundColor(Color.parseColor("#d35f67"));
            }


            // For a "skypay" source bank the text label is hidden and the badge is shown instead;
            // any other value shows the direct-transfer text and hides the badge.
            if (donation.getBankFrom().equalsIgnoreCase("skypay")) {
                holder.transferView.setText("SkyPay");
                holder.transferView.setVisibility(View.GONE);
                holder.skyPayBadge.setVisibility(View.VISIBLE);
            } else {
                holder.transferView.setText(getString(R.string.transferlangsung));
                holder.transferView.setVisibility(View.VISIBLE);
                holder.skyPayBadge.setVisibility(View.GONE);
            }

            // Fallbacks shown when the timestamp is null or not 19 characters long: clock "00.00",
            // and empty day and month.
            String clock = "00.00";
            String date = "";
            String month = "";

            // expected format: yyyy-MM-dd HH:mm:ss
            String dateNews = donation.getRequestDate();
            try {
                if (null != dateNews) {
                    // The length check guards the fixed offsets for the yyyy-MM-dd HH:mm:ss form:
                    // characters 11 to 16 give HH:mm, 8 to 10 give dd, and 5 to 7 give MM.
                    if (dateNews.length() == 19) {
                        clock = dateNews.substring(11, 16);
                        date = dateNews.substring(8, 10);
                        month = dateNews.substring(5, 7);
                        // The persisted language, defaulting to "in", chooses between English and
                        // Indonesian month abbreviations; several months are spelled the same in
                        // both.
                        String pesertaJob = LocaleHelper.getPersistedLocale(getActivity(), "in");
                        // A month value outside "01" to "12" matches no case and stays as the
                        // two-digit number.
                        switch (month) {
                            case "01":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Jan";
                                } else {
                                    month = "Jan";
                                }
                                break;
                            case "02":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Feb";
                                } else {
                                    month = "Feb";
                                }
                                break;
                            case "03":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Mar";
                                } else {
                                    month = "Mar";
                                }
                                break;
                            case "04":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Apr";
                                } else {
                                    month = "Apr";
                                }
                                break;
                            case "05":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "May";
                                } else {
                                    month = "Mei";
                                }
                                break;
                            case "06":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Jun";
                                } else {
                                    month = "Jun";
                                }
                                break;
                            case "07":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Jul";
                                } else {
                                    month = "Jul";
                                }
                                break;
                            case "08":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Aug";
                                } else {
                                    month = "Ags";
                                }
                                break;
                            case "09":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Sep";
                                } else {
                                    month = "Sep";
                                }
                                break;
                            case "10":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Oct";
                                } else {
                                    month = "Okt";
                                }
                                break;
                            case "11":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Nov";
                                } else {
                                    month = "Nov";
                                }
                                break;
                            case "12":
                                if (pesertaJob.equalsIgnoreCase("en")) {
                                    month = "Dec";
                                } else {
                                    month = "Des";
                                }
                                break;
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Turns the HH:mm colon into a dot, so parsed clocks match the "00.00" fallback style.
            holder.dateView.setText(clock.replace(":", "."));
            holder.dayView.setText(date);
            holder.monthView.setText(month);
            holder.nameView.setText(donation.getPost());
            // The name and avatar come from the logged-in session, not from the donation, so every
            // row shows the same user.
            holder.userNameView.setText(App.getInstance().getFullname());
            // The manavatar drawable is shown while the photo loads and again if the load fails.
            imageLoader.get(App.getInstance().getPhotoUrl(), ImageLoader.getImageListener(holder.avatarView, R.drawable.manavatar, R.drawable.manavatar));


            // A new listener is set on every bind so that it captures this position's donation
            // rather than one from a recycled holder.
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same case-insensitive test as the label, so the flag always agrees
                    // with what the row shows.
                    boolean statusDonasi = donation.getPaymentStatus().equalsIgnoreCase("Terbayar");

                    Intent intent = new Intent(getActivity(), InvoiceVirtualAccountActivity.class);
                    intent.putExtra("id_donasi", donation.getDonationId());
                    intent.putExtra("id_user", donation.getUserId());
                    intent.putExtra("ref_number", donation.getRefNumber());
                    intent.putExtra("nama_donasi", donation.getPost());
                    intent.putExtra("img_url", "");
                    intent.putExtra("statusDonasi", statusDonasi);


                    intent.putExtra("ref_number", donation.getRefNumber());
                    intent.putExtra("nama", donation.getPost());
                    intent.putExtra("instansi", donation.getStatus());
                    intent.putExtra("amount_transfered", donation.getAmount());
                    intent.putExtra("contact_number", "");
                    intent.putExtra("bank_tujuan", donation.getBankCode());
                    intent.putExtra("bank_asal", donation.getBankFrom());

                    intent.putExtra("bukti_transaksi", "");

                    intent.putExtra("kode_va", donation.getVaCode());
                    intent.putExtra("nama_instansi", donation.getCommunityName());
                    intent.putExtra("tanggal", donation.getDate());
                    intent.putExtra("jam", donation.getTime());
                    intent.putExtra("logo_instansi", donation.getCommunityPhoto());


                    // Launched from the fragment, so the invoice screen opens on top of the host
                    // activity.
                    startActivity(intent);

                }
            });


        }

        /**
         * Looks up the row's views once per inflated row, so binding does not repeat findViewById
         * calls.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            private TextView dateView;
            private TextView nameView;
            private TextView userNameView;
            private final LinearLayout itemContainer;

            private final CircularImageView avatarView;
            private TextView payButton;
            private TextView transferView;
            private TextView dayView;
            private TextView monthView;
            private ImageView skyPayBadge;
            private View statusColorView;

            public HistoryViewHolder(View view) {
                super(view);

                payButton = view.findViewById(R.id.btnbayar);
                dateView = view.findViewById(R.id.txtDate);
                nameView = view.findViewById(R.id.txtDonasiName);
                skyPayBadge = view.findViewById(R.id.imgSkyPay);
                transferView = view.findViewById(R.id.txtTransfer);
                userNameView = view.findViewById(R.id.txtname);
                itemContainer = view.findViewById(R.id.linear);
                avatarView = (CircularImageView) view.findViewById(R.id.photoprofile);
                statusColorView = view.findViewById(R.id.viewColorStatus);
                dayView = view.findViewById(R.id.tvTanggal);
                monthView = view.findViewById(R.id.tvBulan);

            }
        }
    }
}
