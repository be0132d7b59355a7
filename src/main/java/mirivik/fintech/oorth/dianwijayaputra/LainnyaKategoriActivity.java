/*
 * Shows two category lists: a vertical list of top categories with image and count, and a
 * two-column grid of all categories. onCreate binds each RecyclerView to an adapter that keeps a
 * reference to the activity's own ArrayList, then starts two requests through the App request
 * queue. Each success callback clears its list, refills it from the response and calls
 * notifyDataSetChanged. Both requests share one loading dialog and one no-data view, so the view's
 * final state follows whichever callback ran last. Tapping a row in either list opens
 * KomunitasKategoryActivity with that category's name and id.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class LainnyaKategoriActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * This is the same instance handed to TopKategoriAdapter in onCreate; loadTopKategori clears
     * and refills it in place, so assigning a new list here would leave the adapter showing the
     * old one.
     */
    private ArrayList<KategoriItem> topKategoriList = new ArrayList<KategoriItem>();
    private RecyclerView recyclerTopKategori;
    private TopKategoriAdapter topKategoriAdapter;

    /**
     * Shared by both loads: either one hides it on a non-empty result and shows it on an error
     * flag, an empty array or a failed request.
     */
    private TextView noDataView;

    /**
     * The list the grid adapter reads; like topKategoriList it must be mutated in place, never
     * reassigned.
     */
    private ArrayList<KategoriItem> kategoriList = new ArrayList<KategoriItem>();
    private RecyclerView recyclerKategori;
    private KategoriAdapter kategoriAdapter;

    /**
     * Each load shows it before queueing and hides it in every callback path, including after a
     * caught parse exception or a null response.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this class in the App singleton as the current activity before the layout is
        // inflated.
        App.getInstance().setCurrentActivity(LainnyaKategoriActivity.class);
        setContentView(R.layout.activity_lainnya_kategori);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.kategori));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(this);

        // Top categories use a plain vertical, non-reversed list; only the grid below gets
        // spacing.
        LinearLayoutManager layoutManagerTopKategori = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerTopKategori = findViewById(R.id.recycler_topkategori);
        recyclerTopKategori.setLayoutManager(layoutManagerTopKategori);
        recyclerTopKategori.setItemAnimator(new DefaultItemAnimator());
        topKategoriAdapter = new TopKategoriAdapter(this, topKategoriList);
        recyclerTopKategori.setAdapter(topKategoriAdapter);

        noDataView = findViewById(R.id.nodatakategori);


        kategoriAdapter = new KategoriAdapter(this, kategoriList);
        recyclerKategori = findViewById(R.id.recycler_kategori);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerKategori.setLayoutManager(manager);

        // spanCount must equal the 2 given to GridLayoutManager, because the decoration derives
        // each item's column as position % spanCount. The spacing is converted from dp to pixels
        // before it is passed in.
        int spanCount = 2; // 2 columns
        int spacing = 10; // in dp
        boolean includeEdge = true;
        recyclerKategori.addItemDecoration(new GridSpacingDecoration(spanCount, dpToPx(spacing), includeEdge));
        recyclerKategori.setItemAnimator(new DefaultItemAnimator());
        recyclerKategori.setAdapter(kategoriAdapter);

        // Both loads start only after both adapters and noDataView are assigned, because their
        // callbacks touch all of them.
        loadTopKategori();
        loadKategori();
    }

    /**
     * applyDimension with COMPLEX_UNIT_DIP scales by the screen density, and the result is rounded
     * to whole pixels. For example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Spreads a fixed pixel gap across a grid so that every column ends up the same width. With
     * includeEdge set, the outer edges also get the full gap; without it, only the gaps between
     * items are filled.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // For example, with 2 columns, position 5 falls in column 1 and position 4 in column
            // 0.
            int column = position % spanCount; // item column

            // With spacing 20 px and 2 columns, column 0 gets left 20 and right 10, and column 1
            // gets left 10 and right 20. Each outer edge is 20 and the middle gap is 10+10=20, so
            // both cells lose the same 30 px of width.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every row gets a bottom gap, so the space
                // between rows is exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spacing 20 px and 2 columns, column 0 gets left 0 and right 10, and column
                // 1 gets left 10 and right 0. The edges are flush and the middle gap is 20.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row except the first gets a top gap, so nothing is added above the first
                // row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Holds one category row for both lists, with the grid leaving the count empty. The getters
     * expose judul as getCaption, jumlah as getCount and gambar as getImageUrl.
     */
    public class KategoriItem {
        private String judul, jumlah, id, gambar;

        public KategoriItem(String id, String judul, String jumlah, String gambar, String kategori_id, String tanggal) {
            this.id = id;
            this.judul = judul;
            this.jumlah = jumlah;
            this.gambar = gambar;

        }


        public String getId() {
            return id;
        }

        public String getCaption() {
            return judul;
        }

        public String getImageUrl() {
            return gambar;
        }

        public String getCount() {
            return jumlah;
        }
    }


    public class TopKategoriAdapter extends RecyclerView.Adapter<TopKategoriAdapter.TopKategoriViewHolder> {

        /**
         * Holds a reference to the activity's list, not a copy, which is why notifyDataSetChanged
         * after a refill is enough to redraw.
         */
        ArrayList<KategoriItem> items;

        public TopKategoriAdapter(Context mContext, ArrayList<KategoriItem> items) {
            this.items = items;
        }

        @Override
        public TopKategoriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.topkategori_layout, parent, false);
            TopKategoriViewHolder viewHolder = new TopKategoriViewHolder(view);
            return viewHolder;
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class TopKategoriViewHolder extends RecyclerView.ViewHolder {
            private TextView judul, anggota;
            private ImageView foto;
            private RelativeLayout linear;

            public TopKategoriViewHolder(View itemView) {
                super(itemView);
                judul = itemView.findViewById(R.id.judul);
                foto = itemView.findViewById(R.id.foto);
                anggota = itemView.findViewById(R.id.anggota);
                linear = itemView.findViewById(R.id.linear);
            }
        }

        @Override
        public void onBindViewHolder(TopKategoriViewHolder holder, int position) {

            final KategoriItem item = items.get(position);
            holder.judul.setText(item.getCaption());
            // For example, a jumlah of "12" shows as "12 " followed by the localized label. For an
            // item with no jumlah key, the text starts with a space.
            holder.anggota.setText(item.getCount() + " " + getResources().getString(R.string.label_komunitas_ada_disini));
            try {
                // An image request is built only for a non-null, non-empty URL; otherwise the
                // ImageView is reset to the default category image.
                if (item.getImageUrl() != null && !item.getImageUrl().equals("")) {
                    RequestCreator creator = Picasso.get().load(item.getImageUrl());
                    creator.placeholder(R.drawable.loadingimage);
                    creator.error(R.drawable.kategori_default);
                    creator.transform(new RoundedTransformation(100, 0));
                    creator.into(holder.foto);
                } else {
                    Picasso.get().cancelRequest(holder.foto);
                    holder.foto.setImageResource(R.drawable.kategori_default);
                }

            } catch (Exception e) {
                // Any exception while building the image request is printed only, so the caption,
                // count and click listener are still bound.
                e.printStackTrace();
            }

            // The listener captures the final item for this position, and a new one replaces it on
            // every bind, so a recycled row always opens the category it currently shows.
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LainnyaKategoriActivity.this, KomunitasKategoryActivity.class);
                    intent.putExtra("nama", item.getCaption());
                    intent.putExtra("kategori_id", item.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list was given, so the RecyclerView stays empty instead of
            // failing.
            return (items == null ? 0 : items.size());
        }
    }




    /**
     * Works like TopKategoriAdapter but binds only the caption into semuakategori_layout, with the
     * same click-through to KomunitasKategoryActivity.
     */
    public class KategoriAdapter extends RecyclerView.Adapter<KategoriAdapter.KategoriViewHolder> {

        ArrayList<KategoriItem> items;

        public KategoriAdapter(Context mContext, ArrayList<KategoriItem> items) {
            this.items = items;
        }

        @Override
        public KategoriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.semuakategori_layout, parent, false);
            KategoriViewHolder viewHolder = new KategoriViewHolder(view);
            return viewHolder;
        }

        public class KategoriViewHolder extends RecyclerView.ViewHolder {
            private TextView judul;
            private LinearLayout linear;

            public KategoriViewHolder(View itemView) {
                super(itemView);
                judul = itemView.findViewById(R.id.judul);
                linear = itemView.findViewById(R.id.linear);
            }
        }

        @Override
        public void onBindViewHolder(KategoriViewHolder holder, int position) {

            final KategoriItem item = items.get(position);
            holder.judul.setText(item.getCaption());

            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LainnyaKategoriActivity.this, KomunitasKategoryActivity.class);
                    intent.putExtra("nama", item.getCaption());
                    intent.putExtra("kategori_id", item.getId());
                    startActivity(intent);

                }
            });

        }

        @Override
        public int getItemCount() {
            return (items == null ? 0 : items.size());
        }
    }


    /**
     * Fetches all categories for the grid, sending the stored account id and access token. Results
     * arrive asynchronously in the callbacks below, which update kategoriList, the adapter,
     * noDataView and the dialog.
     */
    private void loadKategori() {
        loadingDialog.showDialog();
        // 1 = POST
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/kategori.getKategori", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // When the response is null, parsing is skipped and only the dialog is
                        // hidden.
                        if (response != null) {
                            try {

                                boolean error = response.getBoolean("error");
                                // The no-data view is shown both when the server sets the error
                                // flag and when the returned array is empty. In either case the
                                // old list contents stay in place.
                                if (!error) {

                                    org.json.JSONArray kategori = response.getJSONArray("kategori");
                                    if (kategori.length() > 0) {
                                        noDataView.setVisibility(View.GONE);
                                        // The list is cleared before refilling so that a repeated
                                        // load does not append duplicate rows.
                                        kategoriList.clear();
                                        for (int i = 0; i < kategori.length(); i++) {
                                            JSONObject item = (JSONObject) kategori.get(i);

                                            // Each field falls back to an empty string when its
                                            // key check fails, so a row is still added with a
                                            // blank id, caption or image.
                                            String kategori_id = item.has("kategori_id") ? item.getString("kategori_id") : "";
                                            String kategori_caption = item.has("kategori_caption") ? item.getString("kategori_caption") : "";
                                            String kategori_imgurl = item.has("kategori_imgurl") ? item.getString("kategori_imgurl") : "";


                                            // The count is passed as an empty string because the
                                            // grid rows display only the caption.
                                            KategoriItem kategoriItem = new KategoriItem(kategori_id, kategori_caption, "", kategori_imgurl, "", "");
                                            kategoriList.add(kategoriItem);
                                        }
                                        // One full refresh after the loop, rather than per-item
                                        // notifications.
                                        kategoriAdapter.notifyDataSetChanged();

                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }

                            } catch (org.json.JSONException e1) {
                                e1.printStackTrace();
                                e1.toString();
                            }
                        }
                        // Runs after the try/catch, so the dialog closes even when parsing throws.
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        loadingDialog.hideDialog();
                        // Replaces the view's text for the rest of this screen's life, so a later
                        // empty result from the other load would show this message instead of the
                        // layout's text.
                        noDataView.setText(getString(R.string.noresponse));
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            // Sends the account id as a decimal string, the access token from App, and an empty
            // limit value.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("limit", "");
                return params;
            }

        };

        App.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Same flow as loadKategori but for the top list. It reads the "topkategori" array, also takes
     * each entry's jumlah for the count line, and sends no limit parameter.
     */
    private void loadTopKategori() {
        loadingDialog.showDialog();
        // 1 = POST
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/topkategori.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {

                                boolean error = response.getBoolean("error");
                                if (!error) {

                                    // The array is read under "topkategori", not "kategori"; the
                                    // per-entry keys are the same as in loadKategori.
                                    org.json.JSONArray kategori = response.getJSONArray("topkategori");
                                    if (kategori.length() > 0) {
                                        noDataView.setVisibility(View.GONE);
                                        topKategoriList.clear();
                                        for (int i = 0; i < kategori.length(); i++) {
                                            JSONObject item = (JSONObject) kategori.get(i);

                                            String kategori_id = item.has("kategori_id") ? item.getString("kategori_id") : "";
                                            String kategori_caption = item.has("kategori_caption") ? item.getString("kategori_caption") : "";
                                            String kategori_imgurl = item.has("kategori_imgurl") ? item.getString("kategori_imgurl") : "";
                                            // Like the other fields, jumlah falls back to an empty
                                            // string when its key check fails, and the row then
                                            // shows only the label.
                                            String jumlah = item.has("jumlah") ? item.getString("jumlah") : "";

                                            KategoriItem kategoriItem = new KategoriItem(kategori_id, kategori_caption, jumlah, kategori_imgurl, "", "");
                                            topKategoriList.add(kategoriItem);
                                        }
                                        // Redraws the top list only; the grid has its own notify
                                        // call in loadKategori.
                                        topKategoriAdapter.notifyDataSetChanged();

                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }

                            } catch (org.json.JSONException e1) {
                                e1.printStackTrace();
                                e1.toString();
                            }
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        loadingDialog.hideDialog();
                        noDataView.setText(getString(R.string.noresponse));
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }

        };

        App.getInstance().addToRequestQueue(postRequest);
    }





    /**
     * The toolbar's up arrow finishes this activity and returns to the previous screen; every
     * other item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // app icon in the action bar is clicked
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
