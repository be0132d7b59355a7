/*
 * Lists the records returned by the donasiMomenPencairan.get endpoint as TransactionDetail items
 * in a vertical list. It first shows the copy saved in DonationTable2, then fetches the list from
 * the server. loadMoments shows the saved rows through reloadItems and posts the account id and
 * access token. On reply it rebuilds items from each entry's data object and writes the new list
 * back to the store. MomenAdapter binds each row and, on tap, opens DetailMomenActivity with the
 * item's values as intent extras.
 */
package mirivik.fintech.oorth.dianwijayaputra;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.database.DonationTable2;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.TransactionDetail;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class LainnyaMomenActivity extends AppCompatActivity  {
    private Toolbar toolbar;
    private MomenAdapter adapter;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    /**
     * Shared with the adapter. It is filled from the store first, then replaced by the server
     * list.
     */
    private ArrayList<TransactionDetail> items = new ArrayList<>();
    /**
     * Local copy of the list. reloadItems reads it, and it is rewritten after each successful
     * response, including an empty one.
     */
    private DonationTable2 store;
    private TextView emptyView;
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with ViewPump before it is attached.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lainnya_momen);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.momenpencairan));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this,R.color.white));
        loadingDialog = new LoadingDialog(this);
        store = new DonationTable2(this);
        // Vertical, non-reversed list.
        LinearLayoutManager linearlayout = new LinearLayoutManager(LainnyaMomenActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerMomen);
        recyclerView.setLayoutManager(linearlayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MomenAdapter(this, items);
        recyclerView.setAdapter(adapter);
        emptyView  = (TextView)findViewById(R.id.nodatamomen);
        // Called last because reloadItems notifies the adapter and the response callbacks use
        // emptyView, so both must already be set.
        loadMoments();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void loadMoments()
    {
        // Saved rows are visible while the request is in flight. If the request fails, they stay.
        reloadItems();
        loadingDialog.showDialog();
        final ApiRequest apir = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/donasiMomenPencairan.get", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String rspns = response.toString();
                if (response != null) {
                    try {
                        boolean error = response.getBoolean("error");
                        if (!error) {
                            // Hidden whenever the server reports no error. The empty branch below
                            // shows it again.
                            emptyView.setVisibility(View.GONE);
                            //Parsing json object response
                            //response will be a json object
                            JSONArray array = response.getJSONArray("items");
                            if (array.length() > 0) {
                                // Cached items are replaced by the server list. An empty response
                                // clears them, clears the stored copy and shows the empty view.
                                items.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject objectnya = (JSONObject) array.get(i);


                                     // Each missing string field defaults to "", each missing
                                     // number to 0 and status_like to false. The data object
                                     // itself is required: if it is missing, getJSONObject throws,
                                     // leaving items partly rebuilt, with no notify and no write
                                     // to the store.
                                     String id = "";
                                    if (objectnya.has("id")) id = objectnya.getString("id");
                                    JSONObject o = objectnya.getJSONObject("data");

                                    String post = "";
                                    if (o.has("post")) post = o.getString("post");
                                    String description = "";
                                    if (o.has("description")) description = o.getString("description");
                                    String count_donatur = "";
                                    if (o.has("count_donatur")) count_donatur = o.getString("count_donatur");
                                    String date_start = "";
                                    if (o.has("date_start")) date_start = o.getString("date_start");
                                    String date_end = "";
                                    if (o.has("date_end")) date_end = o.getString("date_end");
                                    String id_donasi = "";
                                    if (o.has("id_donasi")) id_donasi = o.getString("id_donasi");
                                    String id_post = "";
                                    if (o.has("id_post")) id_post = o.getString("id_post");
                                    String likesCount = "";
                                    if (o.has("likesCount")) likesCount = o.getString("likesCount");
                                    String rePostCount = "";
                                    if (o.has("rePostCount")) rePostCount = o.getString("rePostCount");
                                    String commentsCount = "";
                                    if (o.has("commentsCount")) commentsCount = o.getString("commentsCount");
                                    String rating = "";
                                    if (o.has("rating")) rating = o.getString("rating");
                                    String rePostId = "";
                                    if (o.has("rePostId")) rePostId = o.getString("rePostId");
                                    String imgUrl = "";
                                    if (o.has("imgUrl")) imgUrl = o.getString("imgUrl");
                                    String target_amount = "";
                                    if (o.has("target_amount")) target_amount = o.getString("target_amount");
                                    String id_wallet = "";
                                    if (o.has("id_wallet")) id_wallet = o.getString("id_wallet");
                                    String total_pencairan = "";
                                    if (o.has("total_pencairan")) total_pencairan = o.getString("total_pencairan");
                                    String responsible = "";
                                    if (o.has("responsible")) responsible = o.getString("responsible");
                                    String komunitas = "";
                                    if (o.has("komunitas")) komunitas = o.getString("komunitas");
                                    String img_komunitas = "";
                                    if (o.has("img_komunitas")) img_komunitas = o.getString("img_komunitas");
                                    String status = "";
                                    if (o.has("status")) status = o.getString("status");
                                    String kategori_caption = "";
                                    if (o.has("kategori_caption")) kategori_caption = o.getString("kategori_caption");
                                    String img_pencairan = "";
                                    if (o.has("img_pencairan")) img_pencairan = o.getString("img_pencairan");
                                    String img_pencairan2 = "";
                                    if (o.has("img_pencairan2")) img_pencairan2 = o.getString("img_pencairan2");
                                    String followers_count = "";
                                    if (o.has("followers_count")) followers_count = o.getString("followers_count");
                                    String persen = "";
                                    if (o.has("persen")) persen = o.getString("persen");
                                    String note = "";
                                    if (o.has("note")) note = o.getString("note");

                                    boolean status_like = false;
                                    if (o.has("status_like")) status_like = o.getBoolean("status_like");
                                    long id_responsible = 0;
                                    if (o.has("id_responsible")) id_responsible = o.getLong("id_responsible");
                                    long id_komunitas = 0;
                                    if (o.has("id_komunitas")) id_komunitas = o.getLong("id_komunitas");
                                    // Arguments are positional, and most are Strings, so a swapped
                                    // pair still compiles. The order must match
                                    // TransactionDetail's constructor, with the boolean
                                    // status_like and the two long ids in their slots.
                                    TransactionDetail item = new TransactionDetail(id,post,description,count_donatur,date_start,date_end,id_donasi,id_post,likesCount,rePostCount,commentsCount,rating,rePostId,imgUrl,target_amount,id_wallet,total_pencairan,responsible,komunitas,img_komunitas,status,id_responsible,id_komunitas,kategori_caption,img_pencairan,img_pencairan2,followers_count,persen,status_like,note);

                                    items.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                // The store is overwritten with the full new list only after every
                                // entry has parsed.
                                store.insertDonations(items);
                            } else {
                                // An empty server list clears both the screen and the store, so
                                // the next launch starts empty too.
                                items.clear();
                                adapter.notifyDataSetChanged();
                                store.insertDonations(items);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When the server sets its error flag, the empty view is shown while
                            // any saved rows stay in the list.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException  e) {
                        e.printStackTrace();
                        rspns = e.toString();
                    } finally {

                    }
                }
                // Reached after success, the error flag and parse failure alike.
                loadingDialog.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loadingDialog.hideDialog();
                // The no-response text appears only when no saved rows are on screen.
                if (items.size() <= 0) {
                    emptyView.setText(getString(R.string.noresponse));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apir);

    }
    /**
     * Replaces the list with the rows read from the store and refreshes the adapter.
     */
    private void reloadItems() {
            items.clear();
            items.addAll(store.getDonations());

        String ItemsCount = items.size() + " record";

        adapter.notifyDataSetChanged();
    }

    /**
     * Binds TransactionDetail items to rows and opens the detail screen when a row is tapped.
     */
    public class MomenAdapter extends RecyclerView.Adapter<MomenAdapter.MomenViewHolder> {
        ArrayList<TransactionDetail> items;
        public MomenAdapter(Context ctx, ArrayList<TransactionDetail> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(MomenViewHolder holder, final int position) {
            final TransactionDetail item = items.get(position);
            // Format: getNotes(), " | ", getRecipient(), then " Angoota". For example, "Sosial |
            // 40 Angoota".
            holder.category.setText(item.getNotes()+" | "+item.getRecipient()+" Angoota");
            holder.communityName.setText(item.getFee());
            // A null value, an empty string or the literal text "null" shows "Rp. 0". Any other
            // value is shown as-is after "Rp. ", with no number formatting.
            if (null == item.getKind() ||item.getKind().equals("") || item.getKind().equals("null") ) {
                holder.totalDonation.setText("Rp. 0");
            }else{
                holder.totalDonation.setText("Rp. "+ item.getKind());
            }

            // getReceiverName() must not be null. A 75-character title shows its first 60
            // characters followed by "[..]".
            if (item.getReceiverName().length() > 60) {
                holder.title.setText(item.getReceiverName().substring(0,60)+"[..]");
            }else{
                holder.title.setText(item.getReceiverName());
            }
            holder.likeCount.setText(item.getInvoice());
            holder.commentCount.setText(item.getSenderId());
            try {
                // Image precedence: the first withdrawal image if present, otherwise the second.
                // If neither is set, the image is cleared.
                if (item.getChannel() != null && ! item.getChannel().equals("")) {
                    RequestCreator file = Picasso.get().load(item.getChannel());
                    file.placeholder(R.drawable.loadingimage);
                    file.error(R.drawable.loadingimage);
                    file.transform(new RoundedTransformation(10, 0));
                    file.into(holder.photo);
                }else if(item.getSourceAccount() != null && ! item.getSourceAccount().equals(""))
                {
                    RequestCreator file = Picasso.get().load(item.getSourceAccount());
                    file.placeholder(R.drawable.loadingimage);
                    file.error(R.drawable.loadingimage);
                    file.transform(new RoundedTransformation(10, 0));
                    file.into(holder.photo);
                } else {
                    // Cancelling stops a load from an earlier bind of this recycled view from
                    // filling the cleared image.
                    Picasso.get().cancelRequest(holder.photo);
                    holder.photo.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // DetailMomenActivity receives every value under these string keys. mylike is passed
            // as a boolean from isEnabled().
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(LainnyaMomenActivity.this, DetailMomenActivity.class);
                    myIntent.putExtra("id_post", item.getMethod());
                    myIntent.putExtra("deskripsi", item.getDescription());
                    myIntent.putExtra("judul", item.getReceiverName());
                    myIntent.putExtra("countdonatur", item.getDate());
                    myIntent.putExtra("likecount", item.getInvoice());
                    myIntent.putExtra("commentcount", item.getSenderId());
                    myIntent.putExtra("imgurl", item.getDiscount());
                    myIntent.putExtra("target", item.getMemo());
                    myIntent.putExtra("totaldonasi", item.getKind());
                    myIntent.putExtra("id_donasi", item.getType());
                    myIntent.putExtra("tanggal_mulai", item.getTime());
                    myIntent.putExtra("responsible", item.getDeadline());
                    myIntent.putExtra("komunitas", item.getFee());
                    myIntent.putExtra("logourl", item.getExpiry());
                    myIntent.putExtra("status", item.getToken());
                    myIntent.putExtra("id_responsible", item.getTotal());
                    myIntent.putExtra("id_komunitas", item.getAmount());
                    myIntent.putExtra("img_pencairan", item.getChannel());
                    myIntent.putExtra("img_pencairan2", item.getSourceAccount());
                    myIntent.putExtra("kategori", item.getNotes());
                    myIntent.putExtra("jumlahanggota", item.getRecipient());
                    myIntent.putExtra("persen", item.getMessage());
                    myIntent.putExtra("mylike",item.isEnabled());
                    myIntent.putExtra("note",item.getNote());
                    startActivity(myIntent);
                }
            });
        }

        @Override
        public MomenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.momenlainnya_layout, parent, false);
            return new MomenViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the views of one row, looked up once when the row is created.
         */
        public class MomenViewHolder extends RecyclerView.ViewHolder {
            private TextView title,totalDonation,username,category,communityName,likeCount,commentCount;
            private ImageView photo;
            private LinearLayout layout;

            public MomenViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.judul);
                likeCount = (TextView) view.findViewById(R.id.likecount);
                commentCount = (TextView)view.findViewById(R.id.commentcount);
                photo = (ImageView) view.findViewById(R.id.foto);
                username = (TextView) view.findViewById(R.id.username);
                category = (TextView) view.findViewById(R.id.kategori);
                communityName = (TextView) view.findViewById(R.id.namakomunitas);
                totalDonation = (TextView) view.findViewById(R.id.totaldonasi);
                layout = (LinearLayout)view.findViewById(R.id.linear);
            }
        }

    }
}
