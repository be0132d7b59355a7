/*
 * Lists donation campaigns for the signed-in account in a vertical RecyclerView, and routes taps
 * either to a detail screen or to a donation web page. onCreate builds the toolbar, stamps today's
 * date into currentDate and binds the inner adapter to the shared donasiList before it calls
 * loadDonasi. loadDonasi posts the account id and access token, rebuilds donasiList from the
 * response's items array and tells the adapter to redraw. The adapter turns each PaymentRecord
 * into a row. When a row is opened, it packs that record's values into intent extras, so the next
 * screen needs no second fetch.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;
import mirivik.fintech.oorth.model.PaymentRecord;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The activity owns the list, the date and the views that the inner adapter and the Volley
 * callbacks in loadDonasi all read and write.
 */
public class LainnyaDonasiActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Today's date as "yyyy-MM-dd", set once in onCreate and never refreshed. Rows measure their
     * remaining days against it, so a screen left open past midnight keeps counting from the day
     * it was created.
     */
    private String currentDate;
    /**
     * The adapter holds this same list object. loadDonasi clears and refills it in place, so the
     * adapter sees the new rows after notifyDataSetChanged. Assigning a new list to this field
     * would leave the adapter showing the old one.
     */
    private ArrayList<PaymentRecord> donasiList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Made visible when the request fails, when the server flags an error or when the items array
     * is empty. Hidden as soon as a non-empty array arrives.
     */
    private TextView noDataText;
    private LainnyaDonasiAdapter adapter;
    /**
     * Shown at the start of loadDonasi and hidden from both the success and the error listener.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPumpContextWrapper.wrap wraps the base context before the activity uses it; every screen in this
        // package does the same.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * A non-static inner class, so row click handlers can start activities from the enclosing
     * screen and read its currentDate field.
     */
    public class LainnyaDonasiAdapter extends RecyclerView.Adapter<LainnyaDonasiAdapter.DonasiViewHolder> {

        /**
         * The list reference passed in by the activity. A null reference is treated as an empty
         * list by getItemCount.
         */
        ArrayList<PaymentRecord> items;

        /**
         * Caches the row's views once per inflated row, so binding a recycled row does not search
         * the view tree again.
         */
        public class DonasiViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText, achievementText, daysLeftText, targetText;
            private ImageView photoImage;
            private LinearLayout itemLayout, donateLayout;

            public DonasiViewHolder(View view) {
                super(view);

                titleText = (TextView) view.findViewById(R.id.judul);
                achievementText = (TextView) view.findViewById(R.id.pencapaian);
                daysLeftText = (TextView) view.findViewById(R.id.sisahari);
                targetText = (TextView) view.findViewById(R.id.target);
                photoImage = (ImageView) view.findViewById(R.id.foto);
                itemLayout = (LinearLayout) view.findViewById(R.id.linear);
                donateLayout = (LinearLayout) view.findViewById(R.id.donasi);
            }
        }


        /**
         * Only the list reference is stored. The context argument is not kept, and later changes
         * to the list appear only after notifyDataSetChanged.
         */
        public LainnyaDonasiAdapter(Context context, ArrayList<PaymentRecord> listdata) {
            this.items = listdata;
        }


        @Override
        public DonasiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself. parent is still
            // passed so the row's layout params are resolved against the list.
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.galangdana_layout_full, parent, false);
            DonasiViewHolder viewHolder = new DonasiViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final DonasiViewHolder holder, int position) {
            // The record is final so the click listeners below capture the record of this bind. A
            // recycled holder gets new listeners on its next bind, so taps never reach a stale
            // record.
            final PaymentRecord record = items.get(position);
            Long id = Long.valueOf(record.getId());
            holder.titleText.setText(record.getPayer());
            holder.achievementText.setText(record.getSourceAccount());
            // substring(0, 10) keeps the "yyyy-MM-dd" part of the date taken from this field,
            // matching the format of currentDate. A value shorter than ten characters, including
            // the "" default, leaves the days text empty.
            String status = record.getStatus();
            String counthari = (status != null && status.length() >= 10)
                    ? App.daysBetween(currentDate, status.substring(0, 10)) : "";
            holder.daysLeftText.setText(counthari);

            // The value sent below as the "target" extra, run through App.formatNumber and
            // prefixed with "Rp. " for display.
            String target = "Rp. " + App.formatNumber(record.getSignature());
            holder.targetText.setText(target);

            try {
                // The currency field carries imgUrl. An empty or null URL skips loading, and the
                // recycled view's pending load and previous image are cleared.
                if (record.getCurrency() != null && !record.getCurrency().equals("")) {
                    RequestCreator requestCreator = Picasso.get().load(record.getCurrency());

                    // The same drawable serves while the image loads and when it fails, so a
                    // broken URL looks like a load in progress.
                    requestCreator.placeholder(R.drawable.loadingimage);
                    requestCreator.error(R.drawable.loadingimage);
                    requestCreator.transform(new RoundedTransformation(10, 0));

                    // into() binds the load to this ImageView, and Picasso cancels any earlier
                    // load for the same view. A fast scroll therefore cannot paint an old row's
                    // image into a reused holder.
                    requestCreator.into(holder.photoImage);
                } else {
                    Picasso.get().cancelRequest(holder.photoImage);
                    holder.photoImage.setImageDrawable(null);
                }
            } catch (Exception e) {
                // Any exception while setting up the image is printed and ignored. The row's texts
                // are already bound by this point and stay as they are.
                e.printStackTrace();
            }


            // Tapping the row body opens DetailDonasiStreamActivity. Every value that screen
            // receives travels as an extra under the fixed string keys below, read from the
            // captured record at click time.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(LainnyaDonasiActivity.this, DetailDonasiStreamActivity.class);
                    intent.putExtra("id_post", record.getMethod());
                    intent.putExtra("deskripsi", record.getDescription());
                    intent.putExtra("judul", record.getPayer());
                    intent.putExtra("countdonatur", record.getDate());
                    // Recomputed at click time from the same date slice as the bound row; a
                    // shorter value counts as 0 days.
                    intent.putExtra("counthari", App.daysBetween(currentDate, record.getStatus().substring(0, Math.min(10, record.getStatus().length()))));
                    intent.putExtra("likecount", record.getInvoice());
                    intent.putExtra("commentcount", record.getReference());
                    intent.putExtra("imgurl", record.getCurrency());
                    intent.putExtra("target", record.getSignature());
                    intent.putExtra("totaldonasi", record.getKind());
                    intent.putExtra("id_donasi", record.getType());
                    intent.putExtra("tanggal_mulai", record.getTime());
                    intent.putExtra("responsible", record.getReceiverName());
                    intent.putExtra("komunitas", record.getFee());
                    intent.putExtra("logourl", record.getDiscount());
                    intent.putExtra("status", record.getToken());
                    intent.putExtra("id_responsible", record.getTotal());
                    intent.putExtra("id_komunitas", record.getAmount());

                    startActivity(intent);

                }
            });

            // The donate area does not read the row's record, so every row opens the same donation
            // page in WebViewActivity.
            holder.donateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LainnyaDonasiActivity.this, WebViewActivity.class);
                    // The account id and access token are read from the App singleton at click
                    // time and appended as query parameters, id first and token second.
                    intent.putExtra("url",  "https://www.service.example/donation/create_mobile?accountId=" +
                            Long.toString(App.getInstance().getId()) +
                            "&accessToken=" +
                            App.getInstance().getAccessToken());
                    intent.putExtra("title", getString(R.string.tambahdonasi));
                    startActivity(intent);

                }
            });


        }


        @Override
        public int getItemCount() {
            // A null list yields 0 rows instead of throwing.
            return (items == null) ? 0 : items.size();
        }
    }


    /**
     * Fetches the campaign list once per call. The loading dialog is shown first, and both
     * listeners hide it. If a second call is made while one is in flight, each response clears and
     * refills donasiList, so the response that arrives last decides the rows.
     */
    private void loadDonasi() {

        loadingDialog.showDialog();

        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://api.service.example/api/v2/method/donasihome.get", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A null response skips parsing but still reaches hideDialog below.
                        if (response != null) {
                            try {
                                // The list is cleared before the error flag is checked. A server
                                // error or an empty array therefore drops rows kept from an
                                // earlier load.
                                donasiList.clear();
                                // The response must carry a boolean "error". If it is missing,
                                // getBoolean throws JSONException and parsing ends in the catch
                                // below.
                                if (!response.getBoolean("error")) {
                                    JSONArray json_array = response.getJSONArray("items");
                                    if (json_array.length() > 0) {
                                        noDataText.setVisibility(View.GONE);
                                        for (int i = 0; i < json_array.length(); i++) {

                                            // Each element is cast to JSONObject; an element of another
                                            // type throws ClassCastException, which the catch
                                            // below does not handle.
                                            JSONObject jobj = (JSONObject) json_array.get(i);

                                            // Each string field falls back to "" when its key is
                                            // absent, so the record gets empty strings rather than
                                            // nulls for missing keys.
                                            String id = jobj.has("id") ?
                                                    jobj.getString("id") : "";
                                            // "data" is required. A missing or non-object value
                                            // throws JSONException and ends parsing in the catch
                                            // below, with the rows added so far still in
                                            // donasiList.
                                            JSONObject json = jobj.getJSONObject("data");
                                            String post = json.has("post") ?
                                                    json.getString("post") : "";


                                            String description = json.has("description") ?
                                                    json.getString("description") : "";

                                            String count_donatur = json.has("count_donatur") ?
                                                    json.getString("count_donatur") : "";

                                            String date_start = json.has("date_start") ?
                                                    json.getString("date_start") : "";

                                            String date_end = json.has("date_end") ?
                                                    json.getString("date_end") : "";

                                            String id_donasi = json.has("id_donasi") ?
                                                    json.getString("id_donasi") : "";

                                            String id_post = json.has("id_post") ?
                                                    json.getString("id_post") : "";


                                            String likesCount = json.has("likesCount") ?
                                                    json.getString("likesCount") : "";

                                            String rePostCount = json.has("rePostCount") ?
                                                    json.getString("rePostCount") : "";

                                            String commentsCount = json.has("commentsCount") ?
                                                    json.getString("commentsCount") : "";

                                            String rating = json.has("rating") ?
                                                    json.getString("rating") : "";


                                            String rePostId = json.has("rePostId") ?
                                                    json.getString("rePostId") : "";


                                            String imgUrl = json.has("imgUrl") ?
                                                    json.getString("imgUrl") : "";

                                            String targetAmount = json.has("target_amount") ?
                                                    json.getString("target_amount") : "";

                                            String idWallet = json.has("id_wallet") ?
                                                    json.getString("id_wallet") : "";
                                            String totalDonation = json.has("total_donation") ?
                                                    json.getString("total_donation") : "";

                                            String responsible = json.has("responsible") ?
                                                    json.getString("responsible") : "";

                                            String komunitas = json.has("komunitas") ?
                                                    json.getString("komunitas") : "";

                                            String logoUrl = json.has("img_komunitas") ?
                                                    json.getString("img_komunitas") : "";

                                            String status = json.has("status") ?
                                                    json.getString("status") : "";
                                            String persen = json.has("persen") ?
                                                    json.getString("persen") : "";


                                            String verify = json.has("verify") ?
                                                    json.getString("verify") : "";
                                            // Both ids default to 0 when absent. A present value
                                            // that getLong cannot read as a number throws
                                            // JSONException.
                                            long id_responsible = json.has("id_responsible") ?
                                                    json.getLong("id_responsible") : 0;
                                            long id_komunitas = json.has("id_komunitas") ?
                                                    json.getLong("id_komunitas") : 0;


                                            String status_moment = json.has("status_moment") ?
                                                    json.getString("status_moment") : "";

                                            String kategori_caption = json.has("kategori_caption") ?
                                                    json.getString("kategori_caption") : "";

                                            String logo_balikan = json.has("img_pencairan") ?
                                                    json.getString("img_pencairan") : "";

                                            String foto_donatur = json.has("img_pencairan2") ?
                                                    json.getString("img_pencairan2") : "";

                                            String followers_count = json.has("followers_count") ?
                                                    json.getString("followers_count") : "";

                                            String note = json.has("note") ?
                                                    json.getString("note") : "";

                                            // Defaults to false when the server omits
                                            // "status_like".
                                            boolean isLiked = json.has("status_like") ?
                                                    json.getBoolean("status_like") : false;

                                            // This field and remaining_days fall back to "0"
                                            // rather than "", unlike the other string fields.
                                            String sisaDonasi = json.has("total_pencairan") ?
                                                    json.getString("total_pencairan") : "0";

                                            String sisaHari = json.has("remaining_days") ?
                                                    json.getString("remaining_days") : "0";

                                            String slug = json.has("slug") ?
                                                    json.getString("slug") : "";


                                            // Arguments are positional and must follow the
                                            // PaymentRecord constructor's parameter order. Most
                                            // are Strings, so swapping two still compiles but
                                            // moves values into the wrong getters.
                                            PaymentRecord item = new PaymentRecord(
                                                    id,
                                                    post,
                                                    description,
                                                    count_donatur,
                                                    date_start,
                                                    date_end,
                                                    id_donasi,
                                                    id_post,
                                                    likesCount,
                                                    rePostCount,
                                                    commentsCount,
                                                    rating,
                                                    rePostId,
                                                    imgUrl,
                                                    targetAmount,
                                                    idWallet,
                                                    totalDonation,
                                                    responsible,
                                                    komunitas,
                                                    logoUrl,
                                                    status,
                                                    id_responsible,
                                                    id_komunitas,
                                                    persen,
                                                    verify,
                                                    status_moment,
                                                    logo_balikan,
                                                    foto_donatur,
                                                    followers_count,
                                                    note,
                                                    kategori_caption,
                                                    isLiked,
                                                    sisaDonasi,
                                                    sisaHari,
                                                    slug
                                            );


                                            donasiList.add(item);

                                        }
                                        // One full refresh after the loop, since the whole list
                                        // was rebuilt, rather than one notification per added
                                        // item.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noDataText.setVisibility(View.VISIBLE);

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                        // Reached after success, a server error, a caught JSONException or a null
                        // response, so the dialog closes in each of those cases.
                        loadingDialog.hideDialog();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                // This replaces the no-data text with the no-response message. The success path
                // only toggles visibility, so the message stays if a later load in this screen
                // returns no items.
                noDataText.setText(getString(R.string.noresponse));
                noDataText.setVisibility(View.VISIBLE);


            }
        }) {

            // Supplies the account id and the access token as request parameters. They are read
            // from the App singleton when Volley asks for them, not when the request object is
            // built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };


        // Adding request to request queue
        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the App singleton before its layout is set.
        App.getInstance().setCurrentActivity(LainnyaDonasiActivity.class);
        setContentView(R.layout.activity_lainnya_donasi);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the up arrow. Its tap arrives as android.R.id.home in onOptionsItemSelected,
        // which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.donasi));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // "yyyy-MM-dd" must match the first ten characters of the status dates passed to
        // daysBetween. The pattern uses the device's default locale.
        final java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        currentDate = sdf.format(Calendar.getInstance().getTime());
        // Created before loadDonasi, which shows it straight away.
        loadingDialog = new LoadingDialog(LainnyaDonasiActivity.this);

        noDataText = (TextView) findViewById(R.id.nodatadonasi);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new LainnyaDonasiAdapter(LainnyaDonasiActivity.this, donasiList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Called last because its callbacks use noDataText, adapter and loadingDialog, which must
        // all be assigned above first.
        loadDonasi();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow closes this screen instead of navigating to a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                // Other menu items go to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }


}
