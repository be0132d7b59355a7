/*
 * Shows a community's banners in a scrolling list and lets the user publish or unpublish, edit or
 * delete each one, or open a screen to add a new one. Both onStart and pull-to-refresh call
 * loadBanners, which posts the account id, access token and community id and rebuilds the shared
 * banners list from the reply. The adapter reads that same list object, so notifyDataSetChanged is
 * enough to redraw it. Row buttons confirm in a dialog, then call publishBanner or deleteBanner
 * with the banner id and row position, and their replies change the list entry at that position in
 * place. onCreate must run first, since it builds the loader, adapter and views that every request
 * callback touches.
 */
package mirivik.fintech.oorth.dianwijayaputra.pengaturan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class PengaturanBannerActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Shown at the start of every request and hidden in both the success and the error callback,
     * so each request closes it whatever the outcome.
     */
    private LoadingDialog loader;
    private RecyclerView recyclerView;
    /**
     * Built in onCreate around the banners list itself rather than a copy, so any change made to
     * banners appears once the adapter is notified.
     */
    private PengaturanBannerActivity.BannerAdapter adapter;
    /**
     * Made visible when the server flags an error, when the banner array is empty, or when the
     * request fails outright; it is hidden again after a successful non-empty load.
     */
    private TextView noDataView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout addButton;

    /**
     * The one list shared with the adapter: loadBanners clears and refills it, deleteBanner
     * removes from it by position, and publishBanner edits an entry in place. It is never
     * reassigned, which keeps the adapter pointing at the live data.
     */
    private ArrayList<BannerItem> banners = new ArrayList<BannerItem>();

    /**
     * One banner as read from the server, with every value kept as a string; loadBanners fills
     * absent keys with an empty string, so fields are not null when built there. Only the publish
     * flag changes after creation.
     */
    class BannerItem {
        private String bannerId;
        private String caption;
        private String information;
        private String imageUrl;
        private String imageDescUrl;
        private String publish;
        private String category;

        // the banner url is accepted but not stored
        public BannerItem(String bannerId, String caption, String information, String imageUrl, String imageDescUrl, String url, String publish, String category){
            this.bannerId = bannerId;
            this.caption = caption;
            this.information = information;
            this.imageUrl = imageUrl;
            this.imageDescUrl = imageDescUrl;
            this.publish = publish;
            this.category = category;
        }

        public String getCaption() {
            return caption;
        }

        public String getBannerId() {
            return bannerId;
        }

        public String getImageDescUrl() {
            return imageDescUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getInformation() {
            return information;
        }

        public String getCategory() {
            return category;
        }

        /**
         * The bound row treats "1" as published and "0" as not published, both when choosing the
         * toolbar label and when wording the confirmation question.
         */
        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
        }
    }

    /**
     * Replaces the whole list with the server's current banners for the user's community; safe to
     * call repeatedly since it clears before refilling.
     */
    private void loadBanners(){
        loader.showDialog();
        ApiRequest q = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/bannerkomunitas.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // Cleared before parsing so a reload replaces the rows instead of
                                // appending to them.
                                banners.clear();
                                adapter.notifyDataSetChanged();
                                if (!response.getBoolean("error")) {
                                    JSONArray bannerArray = response.getJSONArray("banner");
                                    // An empty array is treated like an error reply: no rows are
                                    // added and the no-data message is shown.
                                    if (bannerArray.length() > 0) {
                                        for (int i = 0; i < bannerArray.length(); i++) {
                                            JSONObject v = (JSONObject) bannerArray.get(i);

                                            // Every field starts as an empty string so that a key
                                            // missing from one entry yields "" rather than
                                            // carrying a value over from the previous entry.
                                            String bannerId= "";
                                            String bannerCaption = "";
                                            String bannerInformation = "";
                                            String bannerImageUrl = "";
                                            String bannerImageDescUrl = "";
                                            String bannerUrl = "";
                                            String bannerPublish = "";
                                            String bannerCategory = "";

                                            // Each value is copied only when the i check on its
                                            // key passes; otherwise the empty default above stays.
                                            if (v.has("banner_id"))
                                                bannerId = v.getString("banner_id");
                                            if (v.has("banner_caption"))
                                                bannerCaption = v.getString("banner_caption");
                                            if (v.has("banner_information"))
                                                bannerInformation = v.getString("banner_information");
                                            if (v.has("banner_img_url"))
                                                bannerImageUrl = v.getString("banner_img_url");
                                            if (v.has("banner_img_desc_url"))
                                                bannerImageDescUrl = v.getString("banner_img_desc_url");
                                            if (v.has("banner_url"))
                                                bannerUrl = v.getString("banner_url");
                                            if (v.has("banner_publish"))
                                                bannerPublish = v.getString("banner_publish");
                                            if (v.has("banner_kategori"))
                                                bannerCategory = v.getString("banner_kategori");

                                            final BannerItem b = new BannerItem(bannerId, bannerCaption, bannerInformation, bannerImageUrl, bannerImageDescUrl, bannerUrl, bannerPublish, bannerCategory);
                                            banners.add(b);
                                        } adapter.notifyDataSetChanged(); noDataView.setVisibility(View.GONE);
                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // A JSONException thrown while reading ends parsing early, keeping only the
                                // entries already added; the dialog and spinner are still cleared
                                // because that code runs after the try block.
                                e.printStackTrace(); e.toString();
                            }
                        } loader.hideDialog(); swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both the loading dialog and the refresh spinner are stopped here too, otherwise
                // a failed pull-to-refresh would keep spinning.
                loader.hideDialog(); swipeRefresh.setRefreshing(false);
                // The no-data view doubles as the failure message by swapping in the no-response
                // text.
                noDataView.setText(getString(R.string.noresponse));
                noDataView.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("community_id", Long.toString(App.getInstance().getCurrentGroup().getId()));
                return params;
            }
        }; App.getInstance().addToRequestQueue(q);
    }

    /**
     * Asks the server to remove one banner and, only if it reports no error, drops the row at the
     * given position locally without reloading.
     */
    final void deleteBanner(final String id, final int position){
        loader.showDialog();
        ApiRequest q = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/bannerkomunitas.remove", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // Removes by the position captured when the row was bound. For
                                    // example, deleting row 2 of 5 leaves 4 entries and shifts
                                    // rows 3 and 4 up; the full notify rebinds every row so their
                                    // listeners capture their new positions.
                                    banners.remove(position);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(PengaturanBannerActivity.this, getString(R.string.successdelete), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace(); e.toString();
                            }
                        } loader.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list is left unchanged, so the row stays visible and
                // can be deleted again.
                loader.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("banner_id", id);
                return params;
            }
        }; App.getInstance().addToRequestQueue(q);
    }

    /**
     * Toggles a banner's published state on the server; the new state comes from the reply's
     * publish value rather than being flipped locally.
     */
    final void publishBanner(final String id, final int position){
        loader.showDialog();
        ApiRequest q = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/bannerkomunitas.publish", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // The server's value is stored into the row, so the label
                                    // follows the server. For example, a row holding "0" confirmed
                                    // for publishing gets "1" back, its label switches to
                                    // unpublish and the publish-success toast is shown.
                                    banners.get(position).setPublish(response.getString("publish"));
                                    adapter.notifyDataSetChanged();
                                    if (response.getString("publish").equals("1")){
                                        Toast.makeText(PengaturanBannerActivity.this, getString(R.string.successpublish), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(PengaturanBannerActivity.this, getString(R.string.successunpublish), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On a flagged error the toast text is taken from the reply's
                                    // response key instead of a fixed string.
                                    Toast.makeText(PengaturanBannerActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace(); e.toString();
                            }
                        } loader.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is closed; the row keeps its previous publish value.
                loader.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("banner_id", id);
                return params;
            }
        }; App.getInstance().addToRequestQueue(q);
    }

    /**
     * Binds each BannerItem to a row with its picture and three action buttons whose clicks call
     * back into the activity.
     */
    public class BannerAdapter extends RecyclerView.Adapter<PengaturanBannerActivity.BannerAdapter.BannerViewHolder> {
        /**
         * The same list object the activity owns, so adds and removals there are seen here without
         * passing data again.
         */
        ArrayList<BannerItem> items;

        public BannerAdapter(Context context, ArrayList<BannerItem> items) {
            this.items = items;
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder {
            private ImageView photo;
            private LinearLayout publishButton;
            private LinearLayout editButton;
            private LinearLayout deleteButton;
            private TextView publishText;

            public BannerViewHolder(View itemView) {
                super(itemView);
                photo = (ImageView) itemView.findViewById(R.id.foto);
                publishButton = (LinearLayout) itemView.findViewById(R.id.publish);
                editButton = (LinearLayout) itemView.findViewById(R.id.ubah);
                deleteButton = (LinearLayout) itemView.findViewById(R.id.hapus);
                publishText = (TextView) itemView. findViewById(R.id.textPublish);
            }
        }

        @Override
        public PengaturanBannerActivity.BannerAdapter.BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_list_layout, parent, false);
            return new PengaturanBannerActivity.BannerAdapter.BannerViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final PengaturanBannerActivity.BannerAdapter.BannerViewHolder holder, final int position) {
            final BannerItem item = items.get(position);

            try {
                // A picture is requested only for a non-empty URL that is not the literal text
                // "null"; that text is treated as missing and shows the default photo.
                if (item.getImageUrl() != null && !TextUtils.isEmpty(item.getImageUrl())) {
                    if ((!item.getImageUrl().equals("null")) && (!item.getImageUrl().equals(""))) {
                        RequestCreator request = Picasso.get().load(item.getImageUrl());
                        // Loading runs asynchronously into the row's image view with
                        // profile_default_photo set on the request.
                        request.error(R.drawable.profile_default_photo);
                        request.into(holder.photo);
                    } else {
                        holder.photo.setImageResource(R.drawable.profile_default_photo);
                    }
                } else {
                    Picasso.get().cancelRequest(holder.photo);
                    holder.photo.setImageResource(R.drawable.profile_default_photo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder  builder = new AlertDialog.Builder(PengaturanBannerActivity.this);
                    // The question shown depends on the current state: "0" asks to publish, any
                    // other value asks to unpublish.
                    if (item.getPublish().equals("0")) {
                        builder.setMessage(getString(R.string.askpublish));
                    } else {
                        builder.setMessage(getString(R.string.askunpublish));
                    }
                    builder.setCancelable(true);
                    builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the position captured when this row was bound, which
                            // publishBanner uses to update the matching list entry.
                            publishBanner(item.getBannerId(), position);
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Everything the row holds is passed as extras; when this screen comes back
                    // into view onStart runs again and reloads the list, so edits made there
                    // appear without extra code here.
                    Intent intent = new Intent(PengaturanBannerActivity.this, UbahBannerActivity.class);
                    intent.putExtra("id", item.getBannerId());
                    intent.putExtra("judul", item.getCaption());
                    intent.putExtra("keterangan", item.getInformation());
                    intent.putExtra("kategori", item.getCategory());
                    intent.putExtra("publish", item.getPublish());
                    intent.putExtra("banner", item.getImageUrl());
                    intent.putExtra("banner_desc", item.getImageDescUrl());
                    startActivity(intent);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder  builder = new AlertDialog.Builder(PengaturanBannerActivity.this);
                    builder.setMessage(getString(R.string.askdelete));
                    builder.setCancelable(true);
                    builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion starts only after the user confirms; choosing no just
                            // closes the dialog.
                            deleteBanner(item.getBannerId(), position);
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            // The label names the action the button performs, so a published banner shows
            // unpublish and any other value shows publish.
            if (item.getPublish().equals("1")){
                holder.publishText.setText(getString(R.string.unpublish));
            } else {
                holder.publishText.setText(getString(R.string.publish));
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero for a missing list so RecyclerView can still lay out with no data.
            return items == null ? 0 : items.size();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before the adapter and listeners below are set up, because the
        // request callbacks use them.
        setContentView(R.layout.activity_pengaturan_banner);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pengaturanbanner));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loader = new LoadingDialog(this);
        // The adapter is given the banners field itself, which is what lets loadBanners refresh
        // rows by calling notifyDataSetChanged alone.
        adapter = new PengaturanBannerActivity.BannerAdapter(this, banners);
        noDataView = (TextView) findViewById(R.id.nodata);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        addButton = findViewById(R.id.tambahBanner);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes don't trigger a full relayout of the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh reuses loadBanners, which stops the spinner in both its success and
        // error callbacks.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBanners();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen is opened without extras; a new banner shows up through the
                // reload in onStart when this screen returns.
                Intent intent = new Intent(PengaturanBannerActivity.this, TambahBannerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list every time the screen becomes
        // visible, including after returning from the add or edit screens.
        loadBanners();
    }
}
