/*
 * Shows the signed-in account's donation history as a scrolling list. onCreateView looks up the
 * views, gives a RecyclerView the inner adapter over the shared donations list, hides the
 * fundraise button and filter, and calls loadDonationHistory; pull-to-refresh calls the same
 * method again. loadDonationHistory posts the account id and access token on the App request
 * queue, shows a shimmer placeholder while waiting, and rebuilds donations from the reply's
 * "history" entries. The adapter turns each entry's request date into time, day and localized
 * month, colours its status marker, and on tap opens one of three donation screens with the
 * entry's details as extras.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasiBankTransferKonfirmActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasiBankTransferKonfirmReviewActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.InvoiceVirtualAccountActivity;
import mirivik.fintech.oorth.model.DonationPayment;
import mirivik.fintech.oorth.util.ApiRequest;

public class DonationHistoryFragment extends Fragment {



    private View rootView;
    /**
     * Made visible when a load starts and hidden again by both the success and the error listener.
     */
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Hidden while a load runs and revealed by either listener, so the list and the shimmer are
     * not shown together.
     */
    private LinearLayout contentLayout;






    private RecyclerView recyclerView;
    private LinearLayout filterLayout;
    private Button fabFundraise;
    /**
     * Only ever hidden in this file, when a reply brings entries.
     */
    private LinearLayout noDataLayout;
    /**
     * Shown when the reply's error flag is true and hidden when entries arrive.
     */
    private SwipeRefreshLayout noDataRefresh;
    /**
     * Both listeners call setRefreshing(false), so a pull-started spinner stops on success and on
     * failure alike.
     */
    private SwipeRefreshLayout swipeRefresh;

    private  DonationHistoryAdapter adapter;
    /**
     * Created once per fragment instance and passed by reference to every adapter, so clearing and
     * refilling it in loadDonationHistory changes what getItemCount and onBindViewHolder read; it
     * outlives a recreated view.
     */
    private ArrayList<DonationPayment> donations = new ArrayList<>();
    /**
     * Returns as soon as the request is queued; the listeners run later. Every view it touches
     * must already be looked up, which is why onCreateView calls it only after all findViewById
     * calls.
     */
    private void loadDonationHistory(){

        mShimmerViewContainer.setVisibility(View.VISIBLE);
        // c() is called only after the container is made visible; both listeners later call d()
        // before hiding it.
        mShimmerViewContainer.startShimmer();
        contentLayout.setVisibility(View.GONE);

        // 1 = POST
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/donasi.historyRequestDonasi", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response!=null) {
                    try {
                        // A JSONException thrown by this read or by anything below is caught, leaving
                        // donations as it was and falling through to the shared cleanup after the
                        // try.
                        boolean error =response.getBoolean("error");
                        if (!error) {


                            JSONArray array =response.getJSONArray("history");
                            // The list is cleared first, so an empty array leaves no old
                            // entries; the no-data views keep their current visibility.
                            donations.clear();
                            if (array.length() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                noDataRefresh.setVisibility(View.GONE);
                                for (int i = 0; i < array.length(); i++) {
                                    // Each element is cast to JSONObject and passed to the
                                    // DonationPayment constructor, so rows keep the order of the
                                    // reply.
                                    JSONObject object = (JSONObject) array.get(i);
                                    object.toString();
                                    donations.add(new DonationPayment(object));
                                }
                            }

                            String s =  String.valueOf(donations.size());

                            // The new adapter wraps the same donations list object, so it sees the
                            // entries just added.
                            adapter = new DonationHistoryAdapter(getActivity(),donations);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            // With the error flag set, donations is not touched and only the
                            // refreshable no-data view is shown.
                            noDataRefresh.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                    }
                }

                // Runs for every reply, including a null one or one whose parsing threw JSONException, so
                // the spinner stops and the shimmer gives way to the content.
                swipeRefresh.setRefreshing(false);
                mShimmerViewContainer.clearAnimation();
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure path does the same cleanup as success but leaves donations alone, so
                // whatever was loaded before stays listed.
                mShimmerViewContainer.clearAnimation();
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Account id and access token are read from the App singleton when this method
                // runs; itemId is always "0" and start and stop are always empty strings here.
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");
                params.put("start","");
                params.put("stop","");

                return params;
            }
        };
        // Each call, initial or from a pull, queues its own request; nothing here cancels an
        // earlier one, and each reply that carries entries clears and refills donations.
        App.getInstance().addToRequestQueue(request);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view tree is inflated and a new load started every time the fragment's view is
        // created.
        rootView = inflater.inflate(R.layout.fragment_galang_dana, container, false);

        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = rootView.findViewById(R.id.layout_isi);

        contentLayout.setVisibility(View.GONE);
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        noDataRefresh    = rootView.findViewById(R.id.nodatagambar);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = rootView.findViewById(R.id.recyclerDonasi);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Shares the donations field, so entries kept from an earlier view are shown at once while
        // the new load runs.
        adapter = new DonationHistoryAdapter(getActivity(),donations);
        recyclerView.setAdapter(adapter);



        noDataLayout = rootView.findViewById(R.id.nodatadonasi);
        fabFundraise = rootView.findViewById(R.id.fabGalangDana);
        filterLayout = rootView.findViewById(R.id.layoutFilter);
        // Both are hidden on every view creation and never shown again in this fragment.
        fabFundraise.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        // Pulling reloads; the spinner is turned off by whichever listener answers.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDonationHistory();

            }
        });
        loadDonationHistory();

        return rootView;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item returns true, marking it handled so the superclass is not asked, and does
        // nothing else.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * A non-static inner class, so binding and clicks use the enclosing fragment's getString,
     * getActivity and startActivity; these need the fragment attached to an activity.
     */
    public class DonationHistoryAdapter extends RecyclerView.Adapter<DonationHistoryAdapter.DonationHistoryViewHolder> {

        ArrayList<DonationPayment> donations;
        /**
         * One loader, taken from App, is reused for every row's photo request.
         */
        ImageLoader imageLoader = App.getInstance().getImageLoader();
        /**
         * The context argument is not kept; the list is held by reference, so later changes to it
         * show up here.
         */
        public  DonationHistoryAdapter(Context context, ArrayList<DonationPayment> data){
            donations = data;
        }


        /**
         * Looks up each row's subviews once per inflated row so binding does no repeated searches.
         */
        public class DonationHistoryViewHolder extends RecyclerView.ViewHolder {

            private TextView statusButton;

            private TextView transferText;

            private TextView timeText;

            private ImageView skyPayImage;

            private TextView donationNameText;

            private TextView nameText;


            private View statusColorView;

            private TextView dayText;

            private TextView monthText;
            private final CircularImageView photoImage;
            private final LinearLayout itemLayout;
            public DonationHistoryViewHolder(View vi) {
                super(vi);

                statusButton = vi.findViewById(R.id.btnbayar);
                timeText = vi.findViewById(R.id.txtDate);
                donationNameText = vi.findViewById(R.id.txtDonasiName);
                skyPayImage = vi.findViewById(R.id.imgSkyPay);
                transferText = vi.findViewById(R.id.txtTransfer);
                nameText = vi.findViewById(R.id.txtname);
                itemLayout = vi.findViewById(R.id.linear);
                photoImage = vi.findViewById(R.id.photoprofile);
                statusColorView = vi.findViewById(R.id.viewColorStatus);
                dayText = vi.findViewById(R.id.tvTanggal);
                monthText = vi.findViewById(R.id.tvBulan);


            }

        }

        @Override
        public void onBindViewHolder(final DonationHistoryViewHolder holder, int position) {
            final DonationPayment donation = donations.get(position);
            // Compared ignoring case, so any value other than "terbayar", including an empty one,
            // gets the unpaid label and the other colour.
            if (donation.getPaymentStatus().equalsIgnoreCase("terbayar")) {
                holder.statusButton.setText(getString(R.string.terbayar));
                holder.statusColorView.setBackgroundColor(Color.parseColor("#408c55"));
            } else {
                holder.statusButton.setText(getString(R.string.belumterbayar));
                holder.statusColorView.setBackgroundColor(Color.parseColor("#d35f67"));
            }
            // Matching "skypay" in any case shows the image and hides the text, even though the
            // text is set first; every other bank shows the direct-transfer label instead.
            if(donation.getBankFrom().equalsIgnoreCase("skypay")) {
                holder.transferText.setText("SkyPay");
                holder.transferText.setVisibility(View.GONE);
                holder.skyPayImage.setVisibility(View.VISIBLE);
            } else {
                holder.transferText.setText(getString(R.string.transferlangsung));
                holder.transferText.setVisibility(View.VISIBLE);
                holder.skyPayImage.setVisibility(View.GONE);
            }
            // Defaults used when the request date is null or not exactly 19 characters: time
            // "00.00", empty day and empty month.
            String databaru = "";
            String waktu = "00.00";
            String hari = "";
            String  bulan = "";
            String dateDonation = donation.getRequestDate();
            if (dateDonation != null) {
                try {
                    // expected format: yyyy-MM-dd HH:mm:ss
                    if (dateDonation.length() == 19) {
                        // By position in yyyy-MM-dd HH:mm:ss, indexes 11 to 15 hold HH:mm, 8 to 9
                        // the day and 5 to 6 the month digits.
                        waktu = dateDonation.substring(11, 16);
                        hari = dateDonation.substring(8,10 );
                        bulan = dateDonation.substring(5, 7);
                        // an unknown month keeps its number
                        databaru = bulan;
                        // Only a language of "en", in any case, picks the English abbreviations;
                        // "in" is the fallback passed to LocaleHelper. The two sets differ only
                        // for months 05, 08, 10 and 12.
                        String bhs = LocaleHelper.getPersistedLocale(getActivity(), "in");
                        switch (bulan) {
                            case "01":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Jan";
                                else
                                    databaru = "Jan";
                                break;
                            case "02":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Feb";
                                else
                                    databaru = "Feb";
                                break;
                            case "03":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Mar";
                                else
                                    databaru = "Mar";
                                break;
                            case "04":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Apr";
                                else
                                    databaru = "Apr";
                                break;
                            case "05":
                                if (bhs.equalsIgnoreCase("en")) databaru = "May";
                                else
                                    databaru = "Mei";
                                break;
                            case "06":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Jun";
                                else
                                    databaru = "Jun";
                                break;
                            case "07":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Jul";
                                else
                                    databaru = "Jul";
                                break;
                            case "08":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Aug";
                                else
                                    databaru = "Ags";
                                break;
                            case "09":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Sep";
                                else
                                    databaru = "Sep";
                                break;
                            case "10":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Oct";
                                else
                                    databaru = "Okt";
                                break;
                            case "11":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Nov";
                                else
                                    databaru = "Nov";
                                break;
                            case "12":
                                if (bhs.equalsIgnoreCase("en")) databaru = "Dec";
                                else
                                    databaru = "Des";
                                break;
                        }

                    }
                } catch (Exception e) {
                    // Any exception is only printed; the row then shows the defaults or whatever
                    // was assigned before it was thrown.
                    e.printStackTrace();
                }
            }

            // Colons become dots, so an extracted "14:30" shows as "14.30", matching the dotted
            // default.
            holder.timeText.setText(waktu.replace(":", "."));

            holder.dayText.setText(hari);
            holder.monthText.setText(databaru);
            holder.donationNameText.setText(donation.getPost());
            // Name and photo come from the signed-in user in App, not from the donation, so every
            // row shows the same name and avatar.
            holder.nameText.setText(App.getInstance().getFullname());

            // The first drawable is shown while the photo loads and the second if loading fails.
            imageLoader.get(App.getInstance().getPhotoUrl(), ImageLoader.getImageListener(holder.photoImage, R.drawable.manavatar, R.drawable.manajemen_komunitas));




            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Status is read again at tap time with the same case-insensitive comparison
                    // used for the label.
                    boolean statusdonasi = donation.getPaymentStatus().equalsIgnoreCase("Terbayar");
                    // A non-empty VA code always opens the invoice screen, whatever the status;
                    // without one, a paid entry opens the confirm-review screen and an unpaid one
                    // the bank-transfer screen.
                    if (donation.getVaCode().length() > 0){
                        intent = new Intent(getActivity(), InvoiceVirtualAccountActivity.class);
                    } else{
                        if(statusdonasi) intent = new Intent(getActivity(),DonasiBankTransferKonfirmReviewActivity.class);
                        else intent = new Intent(getActivity(), DonasiBankTransferKonfirmActivity.class);
                    }

                    // Every target gets the same extras; "ref_number" is put twice with the same
                    // value, so the later put changes nothing, and img_url, contact_number and
                    // bukti_transaksi are always empty strings.
                    intent.putExtra("id_donasi",donation.getDonationId());
                    intent.putExtra("id_user",donation.getUserId());
                    intent.putExtra("ref_number",donation.getRefNumber());
                    intent.putExtra("nama_donasi",donation.getPost());
                    intent.putExtra("img_url","");
                    intent.putExtra("statusDonasi",statusdonasi);
                    intent.putExtra("ref_number", donation.getRefNumber());
                    intent.putExtra("nama", donation.getPost());
                    // The "instansi" extra carries getStatus(), while the name goes in
                    // "nama_instansi".
                    intent.putExtra("instansi", donation.getStatus());
                    intent.putExtra("amount_transfered", donation.getAmount());
                    intent.putExtra("contact_number", "");
                    intent.putExtra("bank_tujuan", donation.getBankCode());
                    intent.putExtra("bank_asal",donation.getBankFrom());
                    intent.putExtra("bukti_transaksi", "");
                    intent.putExtra("kode_va", donation.getVaCode());
                    intent.putExtra("nama_instansi", donation.getCommunityName());
                    intent.putExtra("tanggal",donation.getDate());
                    intent.putExtra("jam",donation.getTime());
                    intent.putExtra("logo_instansi",donation.getCommunityPhoto());
                    startActivity(intent);
                }
            });
        }

        // Create new views (invoked by the layout manager)
        @Override
        public DonationHistoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.riwayatdonasi_layout, parent, false);
            // The row is inflated with the parent for layout parameters but not attached, since
            // RecyclerView attaches it itself.
            return new DonationHistoryViewHolder(view);
        }



        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // A null list gives zero rows; the list handed over in this file is the initialized
            // field, so in practice this is its size.
            return donations == null  ? 0 : donations.size();
        }

    }


}
