/*
 * Shows a scrollable list of donation campaigns fetched from the server and opens a detail screen
 * when a row is tapped. onCreateView builds the list, the loading dialog and the empty-state text,
 * then calls loadDonasi, which POSTs the account id and access token and rebuilds the shared items
 * list from the JSON reply. The fragment and DonasiAdapter hold the same ArrayList, so the
 * response handler refills that list and calls notifyDataSetChanged instead of creating a new
 * adapter. The adapter uses the today string from onCreateView to show the remaining days, and a
 * pull-to-refresh gesture runs the same load again.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class DonasiStreamFragment extends Fragment {

    /**
     * Holds one donation row as received from the server; text fields keep the raw strings from
     * the JSON and the two numeric ids default to 0 when absent.
     */
    public class DonasiItem {

        private String post;
        private String description;
        private String countDonatur;
        private String dateStart;
        private String dateEnd;
        private String idDonasi;
        private String idPost;
        private String likesCount;
        private String commentsCount;
        private String imgUrl;
        private String targetAmount;
        private String totalDonation;
        private String responsible;
        private String komunitas;
        private String imgKomunitas;
        private String status;
        private long idResponsible;
        private long idKomunitas;


        /**
         * Argument order must match the call in loadDonasi exactly: all but the last two
         * parameters are Strings, so swapping two of them would still compile and would silently
         * show the wrong field.
         */
        public DonasiItem(String id, String post, String description, String countDonatur,
                          String dateStart, String dateEnd, String idDonasi, String idPost,
                          String likesCount, String rePostCount, String commentsCount, String rating,
                          String rePostId, String imgUrl, String targetAmount, String idWallet,
                          String totalDonation, String responsible, String komunitas, String imgKomunitas,
                          String status, long idResponsible, long idKomunitas) {


            this.post = post;
            this.description = description;
            this.countDonatur = countDonatur;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            this.idDonasi = idDonasi;
            this.idPost = idPost;
            this.likesCount = likesCount;
            this.commentsCount = commentsCount;
            this.imgUrl = imgUrl;
            this.targetAmount = targetAmount;
            this.totalDonation = totalDonation;
            this.responsible = responsible;
            this.komunitas = komunitas;
            this.imgKomunitas = imgKomunitas;
            this.status = status;
            this.idResponsible = idResponsible;
            this.idKomunitas = idKomunitas;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public String getCountDonatur() { return countDonatur;}

        public String getDateEnd() { return dateEnd;}

        public String getDateStart() { return dateStart;}

        public String getDescription() {
            return description;
        }

        public String getIdDonasi() { return idDonasi;}

        public long getIdKomunitas() { return idKomunitas;}

        public String getIdPost() { return idPost;}

        public long getIdResponsible() { return idResponsible;}

        public String getImgUrl() { return imgUrl;}

        public String getKomunitas() { return komunitas;}

        public String getLikesCount() { return likesCount;}

        public String getImgKomunitas() { return imgKomunitas;}

        public String getPost() { return post;}

        public String getResponsible() {
            return responsible;
        }

        public String getStatus() { return status;}

        public String getTargetAmount() { return targetAmount;}

        public String getTotalDonation() { return totalDonation;}

    }

    /**
     * Binds DonasiItem rows to donasistream_layout views and starts the detail screen on tap.
     */
    public class DonasiAdapter extends RecyclerView.Adapter<DonasiAdapter.DonasiViewHolder> {

        /**
         * This is the same list object as the fragment's items field, so changes made by
         * loadDonasi appear here once the adapter is notified.
         */
        ArrayList<DonasiItem> items;

        public DonasiAdapter(Context context, ArrayList<DonasiItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(DonasiViewHolder holder, int position) {
            // Declared final so the click listener below can capture this row's item.
            final DonasiItem item = items.get(position);

            holder.titleView.setText(item.getPost());
            // Long descriptions are cut to their first 70 characters plus "[..]"; for example, a
            // 100-character text shows as 74 characters, while one of exactly 70 is shown whole.
            if (item.getDescription().length() > 70) {
                holder.descriptionView.setText(item.getDescription().substring(0, 70) + "[..]");
            } else {
                holder.descriptionView.setText(item.getDescription());
            }
            holder.donorCountView.setText(item.getCountDonatur());
            // Only the first 10 characters of date_end, the yyyy-MM-dd part, are passed with today
            // to App.daysBetween; anything shorter, including the "" default, blanks the field so
            // a recycled view keeps no old value.
            if (item.getDateEnd().length() >= 10) {
                holder.daysView.setText(App.daysBetween(today, item.getDateEnd().substring(0, 10)));
            } else {
                holder.daysView.setText("");
            }

            try {
                // Rows are recycled, so any pending load for this ImageView is cancelled and the
                // old image cleared; otherwise a slow download for a previous row could land here,
                // and a row without a URL would show a stale photo.
                Picasso.get().cancelRequest(holder.photo);
                holder.photo.setImageDrawable(null);
                // A null or empty URL leaves the photo blank; when there is a URL, loadingimage
                // serves both as the placeholder and as the image shown when loading fails.
                if (item.getImgUrl() != null) {
                    if (!item.getImgUrl().equals("")) {
                        RequestCreator req = Picasso.get().load(item.getImgUrl());

                        req.placeholder(R.drawable.loadingimage);
                        req.error(R.drawable.loadingimage);
                        req.into(holder.photo);
                    }
                }
            } catch (Exception e) {
                // A Picasso failure is only printed, so the rest of the row, including the click
                // listener, is still bound.
                e.printStackTrace();
            }

            // The listener is set again on every bind because holders are reused and it must
            // capture the item now in this position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The detail screen gets the item as separate extras under these string keys;
                    // the two ids go as long extras and everything else as strings.
                    Intent gotodetail = new Intent(getActivity(),DetailDonasiStreamActivity.class);



                    gotodetail.putExtra("id_post", item.getIdPost());
                    gotodetail.putExtra("deskripsi", item.getDescription());
                    gotodetail.putExtra("judul", item.getPost());
                    gotodetail.putExtra("countdonatur", item.getCountDonatur());
                    // When date_end is shorter than 10 characters, no counthari extra is put at
                    // all, rather than an empty value.
                    if (item.getDateEnd().length() >= 10) {
                        gotodetail.putExtra("counthari",  App.daysBetween(today, item.getDateEnd().substring(0, 10)));
                    }
                    gotodetail.putExtra("likecount", item.getLikesCount());
                    gotodetail.putExtra("commentcount", item.getCommentsCount());
                    gotodetail.putExtra("imgurl", item.getImgUrl());
                    gotodetail.putExtra("target", item.getTargetAmount());
                    gotodetail.putExtra("totaldonasi", item.getTotalDonation());
                    gotodetail.putExtra("id_donasi", item.getIdDonasi());
                    gotodetail.putExtra("tanggal_mulai", item.getDateStart());
                    gotodetail.putExtra("responsible", item.getResponsible());
                    gotodetail.putExtra("komunitas", item.getKomunitas());
                    gotodetail.putExtra("logourl", item.getImgKomunitas());
                    gotodetail.putExtra("status", item.getStatus());
                    gotodetail.putExtra("id_responsible", item.getIdResponsible());
                    gotodetail.putExtra("id_komunitas", item.getIdKomunitas());

                    startActivity(gotodetail);

                }
            });

        }

        @Override
        public DonasiViewHolder onCreateViewHolder(ViewGroup container, int viewtype) {

            // attachToRoot is false because RecyclerView attaches the row view itself.
            View viewroot = LayoutInflater.from(container.getContext()).inflate(R.layout.donasistream_layout, container, false);

            return new DonasiViewHolder(viewroot);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as zero rows instead of throwing.
            return (items == null) ? 0 : items.size();
        }

        /**
         * Looks up the row's child views once per inflated layout, so binding does no findViewById
         * calls.
         */
        public class DonasiViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView descriptionView;
            private TextView donorCountView;
            private TextView daysView;
            private LinearLayout container;
            private ImageView photo;


            public DonasiViewHolder(View viewlayout) {
                super(viewlayout);

                titleView = viewlayout.findViewById(R.id.judul);
                descriptionView = viewlayout.findViewById(R.id.deskripsi);
                donorCountView = viewlayout.findViewById(R.id.countdonatur);
                daysView = viewlayout.findViewById(R.id.counthari);
                container = viewlayout.findViewById(R.id.linear);
                photo = viewlayout.findViewById(R.id.foto);
            }
        }

    }

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Used for both the no-data message and the network error message.
     */
    private TextView emptyView;
    /**
     * The layout's original text for emptyView, saved so it can be shown again after the
     * no-response message has replaced it.
     */
    private CharSequence noDataText;

    /**
     * Created with the fragment and handed to the adapter, so it must be changed in place, never
     * reassigned.
     */
    private ArrayList<DonasiItem> items = new ArrayList<>();
    /**
     * Today's date as yyyy-MM-dd, set in onCreateView before the first load and compared against
     * each row's end date.
     */
    private String today;
    private View rootView;
    private DonasiAdapter adapter;
    private LoadingDialog loader;

    /**
     * Runs asynchronously: it shows the loader and queues the request, and each callback path
     * hides the loader and stops the swipe spinner. It needs loader, adapter, emptyView and
     * swipeRefresh to be assigned first.
     */
    private void loadDonasi() {

        loader.showDialog();

        ApiRequest apirequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/donasi.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        // A null response leaves the list untouched but still reaches the loader
                        // and spinner reset below.
                        if (response != null) {

                            try {
                                // The list is cleared before the error flag is checked, and the
                                // adapter is notified in both branches.
                                items.clear();

                                // server reported an error
                                if (response.getBoolean("error") == true) {
                                    adapter.notifyDataSetChanged();
                                    emptyView.setText(noDataText);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);

                                    JSONArray items_array = response.getJSONArray("items");// get all donations
                                    JSONObject item;

                                    // Items are appended in the server's order; if one element
                                    // lacks a data object, getJSONObject throws and the rows
                                    // already added stay in the list. For example, if the third
                                    // element fails, two rows are shown.
                                    for (int i = 0; i < items_array.length(); i++) {
                                        item = (JSONObject) items_array.get(i);

                                        //Defaults
                                        String id = "";
                                        String post = "";
                                        String description = "";
                                        String countDonatur = "";
                                        String dateStart = "";
                                        String dateEnd = "";
                                        String idDonasi = "";
                                        String idPost = "";
                                        String likesCount = "";
                                        String rePostCount = "";
                                        String commentsCount = "";
                                        String rating = "";
                                        String rePostId = "";
                                        String imgUrl = "";
                                        String targetAmount = "";
                                        String idWallet = "";
                                        String totalDonation = "";
                                        String responsible = "";
                                        String komunitas = "";
                                        String imgKomunitas = "";
                                        String status = "";
                                        long idResponsible = 0;
                                        long idKomunitas = 0;

                                        // Each has() check keeps the "" or 0 default for a missing
                                        // key; a present id_responsible or id_komunitas that is
                                        // not numeric makes getLong throw into the catch below.
                                        if (item.has("id"))
                                            id = item.getString("id");

                                        JSONObject datadonasi = item.getJSONObject("data");

                                        if (datadonasi.has("post"))
                                            post = datadonasi.getString("post");

                                        if (datadonasi.has("description"))
                                            description = datadonasi.getString("description");

                                        if (datadonasi.has("count_donatur"))
                                            countDonatur = datadonasi.getString("count_donatur");

                                        if (datadonasi.has("date_start"))
                                            dateStart = datadonasi.getString("date_start");

                                        if (datadonasi.has("date_end"))
                                            dateEnd = datadonasi.getString("date_end");

                                        if (datadonasi.has("id_donasi"))
                                            idDonasi = datadonasi.getString("id_donasi");

                                        if (datadonasi.has("id_post"))
                                            idPost = datadonasi.getString("id_post");

                                        if (datadonasi.has("likesCount"))
                                            likesCount = datadonasi.getString("likesCount");

                                        if (datadonasi.has("rePostCount"))
                                            rePostCount = datadonasi.getString("rePostCount");

                                        if (datadonasi.has("commentsCount"))
                                            commentsCount = datadonasi.getString("commentsCount");

                                        if (datadonasi.has("rating"))
                                            rating = datadonasi.getString("rating");

                                        if (datadonasi.has("rePostId"))
                                            rePostId = datadonasi.getString("rePostId");

                                        if (datadonasi.has("imgUrl"))
                                            imgUrl = datadonasi.getString("imgUrl");

                                        if (datadonasi.has("target_amount"))
                                            targetAmount = datadonasi.getString("target_amount");

                                        if (datadonasi.has("id_wallet"))
                                            idWallet = datadonasi.getString("id_wallet");

                                        if (datadonasi.has("total_donation"))
                                            totalDonation = datadonasi.getString("total_donation");

                                        if (datadonasi.has("responsible"))
                                            responsible = datadonasi.getString("responsible");

                                        if (datadonasi.has("komunitas"))
                                            komunitas = datadonasi.getString("komunitas");

                                        if (datadonasi.has("img_komunitas"))
                                            imgKomunitas = datadonasi.getString("img_komunitas");

                                        if (datadonasi.has("status"))
                                            status = datadonasi.getString("status");

                                        if (datadonasi.has("id_responsible"))
                                            idResponsible = datadonasi.getLong("id_responsible");

                                        if (datadonasi.has("id_komunitas"))
                                            idKomunitas = datadonasi.getLong("id_komunitas");

                                        DonasiItem donasiItem = new DonasiItem(id, post, description, countDonatur,
                                                dateStart, dateEnd, idDonasi, idPost, likesCount, rePostCount,
                                                commentsCount, rating, rePostId, imgUrl, targetAmount, idWallet,
                                                totalDonation, responsible, komunitas, imgKomunitas, status,
                                                idResponsible, idKomunitas);

                                        items.add(donasiItem);


                                    }

                                    // The adapter is notified once, after the whole array has been
                                    // parsed, rather than per row.
                                    adapter.notifyDataSetChanged();
                                }


                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                                // The empty message is shown only when parsing failed before any
                                // row was added; a partial list is kept and displayed.
                                if (items.isEmpty()) {
                                    emptyView.setText(noDataText);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        // Reached after success, a server error flag or a parse failure, so the
                        // loading dialog and the refresh spinner always stop on this path.
                        loader.hideDialog();
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the items list is left as it was, and only the empty view
                // switches to the noresponse text.
                loader.hideDialog();
                swipeRefresh.setRefreshing(false);
                emptyView.setText(emptyView.getContext().getString(R.string.noresponse));
                emptyView.setVisibility(View.VISIBLE);


            }
        }) {
            // Volley sends these as form parameters; they are read from App each time the request
            // body is built.
            @Override
            protected Map<String, String> getParams() {
                // Account credentials sent with the request
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };

        // Only queues the request; the callbacks above run later, when the reply or the error
        // arrives.
        App.getInstance().addToRequestQueue(apirequest);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        App.getInstance().trackScreen(DonasiStreamFragment.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order below matters: the adapter, loader, emptyView, noDataText and swipeRefresh are
        // all set before loadDonasi runs at the end, because its callbacks use them.
        rootView = inflater.inflate(R.layout.fragment_donasi_stream, container, false);

        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.myRecycler);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());

        loader = new LoadingDialog(getActivity());

        adapter = new DonasiAdapter(getActivity(), items);
        rv.setAdapter(adapter);

        // Formatted with the device's default locale and time zone, giving values such as
        // yyyy-MM-dd; the adapter slices date_end to the same 10-character form.
        today = new   SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        String month = today.substring(5, 7);
        String year = today.substring(0, 4);


        emptyView = (TextView) rootView.findViewById(R.id.nodata);
        // Captured before any load can overwrite the text, so noDataText keeps the layout's own
        // message.
        noDataText = emptyView.getText();


        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reloads the whole list; both response callbacks switch the spinner off
        // again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDonasi();
            }
        });

        // Runs every time the view is created, so returning to this fragment fetches the list
        // again.
        loadDonasi();


        return rootView;
    }

}
