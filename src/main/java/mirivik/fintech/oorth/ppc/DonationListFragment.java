/*
 * Loads pages of fundraising campaigns from a POST endpoint into a RecyclerView. It appends a page
 * when the user scrolls near the end and replaces the list on pull-to-refresh. loadDonations
 * builds each request from the shared itemId cursor, and its success listener parses every item
 * into a PaymentRecord in the donations list, which DonationAdapter reads directly. Both listeners
 * hand off to onRequestFinished, which sets hasMore, toggles the empty view and clears the loading
 * and refresh states. The loading flag chooses between appending and replacing and blocks
 * overlapping scroll loads, while requestGeneration lets a newer first-page load discard replies
 * to older requests.
 */
package mirivik.fintech.oorth.ppc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.PaymentRecord;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.DetailMomenActivity;
import mirivik.fintech.oorth.dianwijayaputra.MomenPencairanActivity;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class DonationListFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private DonationAdapter adapter;

    /**
     * Backing list of campaign rows, shared by reference with DonationAdapter, so loadDonations
     * changes the rows in place and only needs notifyDataSetChanged to show them.
     */
    private ArrayList<PaymentRecord> donations = new ArrayList<PaymentRecord>();
    /**
     * Paging cursor sent as the itemId parameter. Each successful response overwrites it with the
     * server's returned itemId, and it is set to 0 before the first load and on refresh to ask for
     * the first page.
     */
    private int itemId = 0;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;

    private ImageView fabGalangDana;
    /**
     * True while a scroll-triggered page load is in flight. It makes the reply append instead of
     * clear, makes loadDonations keep the current generation, and stops the scroll listener from
     * starting another load.
     */
    private Boolean loading = false;
    /**
     * Set by onRequestFinished when the last parsed page held exactly 20 items; the scroll
     * listener only starts a page load while this is true.
     */
    private Boolean hasMore = false;
    /**
     * Number of items in the most recently parsed page. It is reset to 0 at the start of each
     * response, so an error body counts as an empty page.
     */
    private int itemCount = 0;
    /**
     * Incremented for every load that is not a scroll page load. Each request captures the value,
     * and its listeners drop the reply if the value has changed since.
     */
    private int requestGeneration = 0;
    /**
     * Scratch values for the scroll listener. As assigned there, firstVisibleItem holds the
     * attached child count and visibleItemCount holds the first visible position.
     */
    int visibleItemCount=0, firstVisibleItem=0, totalItemCount =0;

    /**
     * Sends one page request and either replaces or extends donations. Both the success and error
     * paths end in onRequestFinished, so loading and the refresh spinner are always reset.
     * Responses of a load superseded by a newer first-page load are ignored.
     */
    private void loadDonations() {
        // When loading is true this is a next-page request, so it shares the generation of the
        // load it continues; otherwise it starts a new generation. Example: the first load takes
        // generation 1 and a scroll page load also takes 1. A refresh then bumps it to 2, so a
        // late reply to that page load is ignored.
        final int generation = loading ? requestGeneration : ++requestGeneration;
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.service.example/api/v2/method/donasihome.get", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                // A stale reply returns before touching the list or calling onRequestFinished; the
                // newer request's reply resets loading and the spinner instead.
                if (generation != requestGeneration) return;
                if (response != null) {
                    try {
                        // Only a first-page load (loading false) empties the list; page loads
                        // append to the rows already shown.
                        if (!loading) {
                            donations.clear();
                        }
                        itemCount = 0;
                        if (!response.getBoolean("error")) {
                            // Stores the server's cursor so the next page request continues after
                            // this page.
                            itemId = response.getInt("itemId");
                            org.json.JSONArray result = response.getJSONArray("items");
                            itemCount = result.length();
                            // An empty items array skips the loop. onRequestFinished then sets
                            // hasMore false and shows the empty view if no rows are listed.
                            if (itemCount > 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    org.json.JSONObject row = (org.json.JSONObject) result.get(i);
                                    PaymentRecord record = null;

                                    // Each optional field falls back to a default when absent: an
                                    // empty string for text, 0 for the two long ids, false for
                                    // status_like, and "0" for total_pencairan and remaining_days.
                                    // A present value that can't be converted, such as a
                                    // non-numeric id_responsible, throws JSONException and ends
                                    // the loop.
                                    String id = row.has("id") ? row.getString("id") : "";
                                    // The data object is required: a row without it throws
                                    // JSONException, which stops parsing at that row.
                                    org.json.JSONObject data = row.getJSONObject("data");
                                    data.toString();
                                    String post = data.has("post") ? data.getString("post") : "";
                                    String description = data.has("description") ? data.getString("description") : "";
                                    String countDonatur = data.has("count_donatur") ? data.getString("count_donatur") : "";
                                    String dateStart = data.has("date_start") ? data.getString("date_start") : "";
                                    String dateEnd = data.has("date_end") ? data.getString("date_end") : "";
                                    String idDonasi = data.has("id_donasi") ? data.getString("id_donasi") : "";
                                    String idPost = data.has("id_post") ? data.getString("id_post") : "";

                                    String likesCount = data.has("likesCount") ? data.getString("likesCount") : "";
                                    String rePostCount = data.has("rePostCount") ? data.getString("rePostCount") : "";
                                    String commentsCount = data.has("commentsCount") ? data.getString("commentsCount") : "";
                                    String rating = data.has("rating") ? data.getString("rating") : "";
                                    String rePostId = data.has("rePostId") ? data.getString("rePostId") : "";
                                    String imgUrl = data.has("imgUrl") ? data.getString("imgUrl") : "";

                                    String target = data.has("target_amount") ? data.getString("target_amount") : "";
                                    String idWallet = data.has("id_wallet") ? data.getString("id_wallet") : "";
                                    String totalDonasi = data.has("total_donation") ? data.getString("total_donation") : "";
                                    String responsible = data.has("responsible") ? data.getString("responsible") : "";
                                    String komunitas = data.has("komunitas") ? data.getString("komunitas") : "";
                                    String imgKomunitas = data.has("img_komunitas") ? data.getString("img_komunitas") : "";
                                    String status = data.has("status") ? data.getString("status") : "";
                                    long idResponsible = data.has("id_responsible") ? data.getLong("id_responsible") : 0;
                                    long idKomunitas = data.has("id_komunitas") ? data.getLong("id_komunitas") : 0;
                                    String persen = data.has("persen") ? data.getString("persen") : "";
                                    String verify = data.has("verify") ? data.getString("verify") : "";

                                    String statusMomen = data.has("status_moment") ? data.getString("status_moment") : "";
                                    String kategoriCaption = data.has("kategori_caption") ? data.getString("kategori_caption") : "";
                                    String imgPencairan  = data.has("img_pencairan") ? data.getString("img_pencairan") : "";
                                    String imgPencairan2  = data.has("img_pencairan2") ? data.getString("img_pencairan2") : "";

                                    String followersCount = data.has("followers_count") ? data.getString("followers_count") : "";
                                    String note = data.has("note") ? data.getString("note") : "";
                                    boolean statusLike = data.has("status_like") ? data.getBoolean("status_like") : false;

                                    String totalpencairan = data.has("total_pencairan") ? data.getString("total_pencairan") : "0";
                                    String remainingDays = data.has("remaining_days") ? data.getString("remaining_days") : "0";
                                    String slug = data.has("slug") ? data.getString("slug") : "";

                                    // Arguments are positional, so their order must match the
                                    // PaymentRecord constructor exactly; the adapter reads them
                                    // back only through that class's getters.
                                    record = new PaymentRecord(id, post, description, countDonatur, dateStart, dateEnd, idDonasi, idPost, likesCount, rePostCount,
                                            commentsCount, rating, rePostId, imgUrl, target, idWallet, totalDonasi, responsible, komunitas, imgKomunitas, status, idResponsible, idKomunitas, persen, verify, statusMomen,
                                            imgPencairan, imgPencairan2, followersCount, note, kategoriCaption, statusLike, totalpencairan, remainingDays, slug);

                                    donations.add(record);
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (org.json.JSONException e) {
                        // Rows parsed before the failing one stay in the list, and execution still
                        // reaches onRequestFinished below, so the flags and spinner are reset.
                        e.printStackTrace();

                    }
                }
                // Runs alike for a null response, an error body and a parse failure.
                onRequestFinished();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors leave donations and itemCount as they were, so
                // onRequestFinished recomputes hasMore from the last parsed page.
                if (generation != requestGeneration) return;
                onRequestFinished();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The account id and access token identify the caller; itemId carries the paging
                // cursor, which is 0 for the first page.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ppc_diskusi, container, false);
        LoadingDialog ah = new LoadingDialog(getActivity());
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDonasi);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // The adapter holds the same donations list object, not a copy.
        adapter = new DonationAdapter(getActivity(), donations);
        recyclerView.setAdapter(adapter);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.nodatadonasi);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page load.
                if(dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    if (loading == false) {
                        // Example: with 20 rows loaded, 6 attached and the first visible at
                        // position 14, 6 + 14 >= 20 starts a load. Nothing starts while hasMore is
                        // false or the refresh spinner is showing.
                        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && hasMore && !swipeRefresh.isRefreshing()) {
                            // Set before calling loadDonations, so the request keeps the current
                            // generation and its reply appends rather than replaces.
                            loading = true;
                            // Do pagination.. i.e. fetch new data
                            loadDonations();
                        }
                    }
                }
            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor to 0 makes the server return the first page. Because
                // loading is set false here, the response clears the list instead of appending,
                // and a page load still in flight is superseded.
                itemId = 0;
                loading = false;
                loadDonations();
            }
        });

        fabGalangDana = (ImageView) rootView.findViewById(R.id.fabGalangDana);
        // The fundraising button is shown only when the app's fundraising access value is exactly
        // 1.
        if (App.getInstance().getFundraisingAccess() == 1){
            fabGalangDana.setVisibility(View.VISIBLE);
        }else{
            fabGalangDana.setVisibility(View.GONE);
        }

        fabGalangDana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                // Opens the campaign creation page in WebViewActivity, with the account id and
                // access token passed as query parameters.
                String URL_FOR_WEBVIEW = "https://www.portal.example/donation/create_mobile?"+"accountId="+String.valueOf(App.getInstance().getId())+"&accessToken="+App.getInstance().getAccessToken();
                intent1.putExtra("url", URL_FOR_WEBVIEW);
                intent1.putExtra("title",getString(R.string.tambahdonasi));
                startActivity(intent1);
            }
        });

        // Starts from the first page each time the view is created, because the field keeps its
        // value across view recreation while the fragment instance lives.
        itemId = 0;
        loadDonations();
        return rootView;

    }

    /**
     * Shared completion step for both listeners of loadDonations. It recomputes hasMore, redraws
     * the list, toggles the empty view and clears the loading and refresh states.
     */
    public void onRequestFinished() {

        // Load complete
        if (itemCount == 20) {
            hasMore = true;
        }
        else {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();

        // The empty view depends on the adapter's total row count, so a failed page load keeps it
        // hidden as long as earlier rows are listed.
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Cleared after every finished request, so a later scroll can start the next page.
        loading = false;
        swipeRefresh.setRefreshing(false);

    }
    /**
     * An inner class, so its click handlers can call the fragment's getActivity, getString and
     * startActivity.
     */
    public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.DonationViewHolder> {

        ArrayList<PaymentRecord> items;

        public DonationAdapter(Context context, ArrayList<PaymentRecord> items) {
            // Keeps the fragment's list reference, so rows added in loadDonations become visible
            // here after notifyDataSetChanged.
            this.items = items;
        }

        @Override
        public DonationViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
            // infalte the item Layout
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.galangdana_layout, parent, false);

            DonationViewHolder vh = new DonationViewHolder(v); // pass the view to View Holder
            return vh;
        }

        /**
         * Caches the views of one inflated galangdana_layout row; they are looked up once and
         * reused across bindings.
         */
        public class DonationViewHolder extends RecyclerView.ViewHolder {

            private TextView title;
            private TextView name;
            private TextView totalAmount;
            private TextView targetAmount;
            private TextView daysCount;
            private TextView sisaHariText;
            private ImageView banner;
            private ImageView verifiedIcon;
            private CircularImageView logo;
            private LinearLayout row;
            private LinearLayout donasiLayout;
            private LinearLayout momenLayout;
            private LinearLayout sisaHariLayout;
            private Button buttonMomen;

            public DonationViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.judul);
                name = (TextView) view.findViewById(R.id.nama);
                totalAmount = (TextView) view.findViewById(R.id.totalamount);
                daysCount = (TextView) view.findViewById(R.id.jumlahhari);
                targetAmount = (TextView) view.findViewById(R.id.targetamount);
                sisaHariText = (TextView) view.findViewById(R.id.textsisahari);

                banner  = (ImageView) view.findViewById(R.id.banner);
                verifiedIcon  = (ImageView) view.findViewById(R.id.verified);
                logo = (CircularImageView) view.findViewById(R.id.logo);
                row  = (LinearLayout )view.findViewById(R.id.row);
                donasiLayout  = (LinearLayout) view.findViewById(R.id.donasi);
                momenLayout = (LinearLayout) view.findViewById(R.id.momenpenyerahan);
                sisaHariLayout = (LinearLayout) view.findViewById(R.id.sisahariLayout);
                buttonMomen= (Button) view.findViewById(R.id.buttonMomen);

            }
        }
        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(DonationViewHolder donationViewHolder, int position) {

            // - get element from your data set at this position
            // - replace the contents of the view with that element


            final PaymentRecord item = items.get(position);
            // item.getId() is the id string parsed from the response. If the id field was missing
            // it is an empty string, which is treated as 0.
            long rowId = item.getId().isEmpty() ? 0 : Long.valueOf(item.getId());

            // A getChannel value of "1" marks the row as verified and shows the verified icon.
            boolean isVerified = item.getChannel().equals("1") ? true : false;

            if (isVerified){
                donationViewHolder.verifiedIcon.setVisibility(View.VISIBLE);
            }
            else {
                donationViewHolder.verifiedIcon.setVisibility(View.GONE);
            }

            // Rows are recycled, so the else branch cancels any Picasso load still pending for
            // this ImageView before setting the default image. Otherwise an older row's logo could
            // arrive later and replace it.
            if (item.getDiscount() != null && !item.getDiscount().equals("")) {
                RequestCreator requestCreator = Picasso.get().load(item.getDiscount());
                requestCreator.placeholder(R.drawable.loadingimage);
                requestCreator.error(R.drawable.avatar_komunitas);
                requestCreator.into(donationViewHolder.logo);

            } else {
                Picasso.get().cancelRequest(donationViewHolder.logo);
                donationViewHolder.logo.setImageResource(R.drawable.avatar_komunitas);
            }
            donationViewHolder.name.setText(item.getFee());

            donationViewHolder.title.setText(item.getPayer());
            donationViewHolder.totalAmount.setText(item.getSourceAccount());
            // A getReceiver value of "0" shows no number, and the donasiberakhirhariini text takes
            // the place of the day label.
            if (item.getReceiver().equals("0")){
                donationViewHolder.daysCount.setText("");
                donationViewHolder.sisaHariText.setText(getString(R.string.donasiberakhirhariini));
            }
            else {
                donationViewHolder.daysCount.setText(item.getReceiver());
                donationViewHolder.sisaHariText.setText(getString(R.string.sisahari));
            }

            // getSignature holds target_amount, which App.formatNumber formats after the currency
            // prefix.
            donationViewHolder.targetAmount.setText("Rp. " + App.formatNumber(item.getSignature()));
            // Exceptions thrown while building the banner request are printed, and binding of the
            // row continues.
            try {
            if (item.getCurrency() != null && !item.getCurrency().equals("")){
                RequestCreator requestCreator = Picasso.get().load(item.getCurrency());
                // The banner is center-cropped to fit 800 by 800, and onlyScaleDown leaves images
                // smaller than that at their own size.
                requestCreator.resize(800, 800);
                requestCreator.centerCrop();
                requestCreator.onlyScaleDown();
                requestCreator.placeholder(R.drawable.loadingimage);
                requestCreator.error(R.drawable.loadingimage);
                requestCreator.transform(new RoundedTransformation(10, 0));
                requestCreator.into(donationViewHolder.banner);
            } else {
                // Clearing the drawable keeps a recycled holder from showing the previous row's
                // banner.
                Picasso.get().cancelRequest(donationViewHolder.banner);
                donationViewHolder.banner.setImageDrawable(null);
            }

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The listener captures this row's item, and rebinding a recycled holder replaces the
            // listener with one for the new row.
            donationViewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), DetailDonasiStreamActivity.class);
                    i.putExtra("id_post", item.getMethod());
                    i.putExtra("deskripsi", item.getDescription());
                    i.putExtra("judul", item.getPayer());
                    i.putExtra("countdonatur", item.getDate());
                    i.putExtra("counthari", item.getReceiver());
                    i.putExtra("likecount", item.getInvoice());
                    i.putExtra("commentcount", item.getReference());
                    i.putExtra("imgurl", item.getCurrency());
                    i.putExtra("target", item.getSignature());
                    i.putExtra("totaldonasi", item.getKind());
                    i.putExtra("id_donasi", item.getType());
                    i.putExtra("tanggal_mulai", item.getTime());
                    i.putExtra("responsible", item.getExpiry());
                    i.putExtra("komunitas", item.getFee());
                    i.putExtra("logourl", item.getDiscount());
                    i.putExtra("status", item.getToken());
                    i.putExtra("id_responsible", item.getTotal());
                    i.putExtra("id_komunitas", item.getAmount());
                    i.putExtra("url_share_donasi", item.getLabel());
                    startActivity(i);
                }
            });

            // Because | binds tighter than &&, this reads as (getToken is "6", "7" or "8") and
            // getRecipient is "0". Such rows swap the remaining-days block for the moment block
            // with a gray button.
            if (item.getToken().equals("6") | item.getToken().equals("7") | item.getToken().equals("8") && item.getRecipient().equals("0")){
                donationViewHolder.momenLayout.setVisibility(View.VISIBLE);
                donationViewHolder.sisaHariLayout.setVisibility(View.GONE);
                donationViewHolder.buttonMomen.setBackgroundResource(R.drawable.custom_buttongray);
                donationViewHolder.buttonMomen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the account whose id equals getTotal can open
                        // MomenPencairanActivity from this button.
                        if (item.getTotal() == App.getInstance().getId()){
                            Intent i2 = new Intent(getActivity(), MomenPencairanActivity.class);
                            i2.putExtra("id_donasi", item.getType());
                            startActivity(i2);
                        }
                    }
                });
                // Must follow setOnClickListener, which makes the view clickable; this call then
                // leaves the button clickable only for that same account.
                donationViewHolder.buttonMomen.setClickable(item.getTotal() == App.getInstance().getId() ? true : false);
            }
            else if (item.getToken().equals("6") | item.getToken().equals("7") | item.getToken().equals("8") && item.getRecipient().equals("1")){
                donationViewHolder.momenLayout.setVisibility(View.VISIBLE);
                donationViewHolder.sisaHariLayout.setVisibility(View.GONE);
                donationViewHolder.buttonMomen.setBackgroundResource(R.drawable.button_blue);
                donationViewHolder.buttonMomen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), DetailMomenActivity.class);
                        i.putExtra("id_post", item.getMethod());
                        i.putExtra("deskripsi", item.getDescription());
                        i.putExtra("judul", item.getPayer());
                        i.putExtra("countdonatur", item.getDate());
                        i.putExtra("likecount", item.getInvoice());
                        i.putExtra("commentcount", item.getReference());
                        i.putExtra("imgurl", item.getCurrency());
                        i.putExtra("target", item.getSignature());
                        i.putExtra("totaldonasi", item.getMessage());
                        i.putExtra("id_donasi", item.getType());
                        i.putExtra("tanggal_mulai", item.getTime());
                        i.putExtra("responsible", item.getExpiry());
                        i.putExtra("komunitas", item.getFee());
                        i.putExtra("logourl", item.getDiscount());
                        i.putExtra("status", item.getToken());
                        i.putExtra("id_responsible", item.getTotal());
                        i.putExtra("id_komunitas", item.getAmount());
                        i.putExtra("img_pencairan", item.getBankCode());
                        i.putExtra("img_pencairan2", item.getReceiverName());
                        i.putExtra("kategori", item.getMemo());
                        i.putExtra("jumlahanggota", item.getNote());
                        i.putExtra("persen", item.getSourceAccount());
                        i.putExtra("mylike", item.isEnabled());
                        i.putExtra("note", item.getSenderName());
                        i.putExtra("url_share_donasi", item.getLabel());

                        startActivity(i);
                    }
                });
            }
            else {
                // Every branch sets the visibility of both layouts, since a recycled holder may
                // still carry another row's settings.
                donationViewHolder.momenLayout.setVisibility(View.GONE);
                donationViewHolder.sisaHariLayout.setVisibility(View.VISIBLE);
            }

        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }
    }

}
