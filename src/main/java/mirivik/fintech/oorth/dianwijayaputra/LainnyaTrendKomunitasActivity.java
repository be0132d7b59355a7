/*
 * Shows trending posts for one group as a two-column grid of cards, fetched with a POST that
 * carries the App's account id, access token and group id, a komunitas value of "1" and a query.
 * onCreate builds the toolbar, grid, spacing decoration and adapter before loadTrends runs, so the
 * reply has an adapter to notify. The items list is shared by reference between the activity and
 * its adapter; the response listener clears and refills it. Tapping a card with a non-empty id
 * opens ViewItemActivity for that id.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class LainnyaTrendKomunitasActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TrendAdapter adapter;
    private RecyclerView recyclerView;
    private LoadingDialog loadingIndicator;
    private TextView emptyView;

    @Override
    protected void attachBaseContext(Context context) {
        // ViewPump wraps the base context so views inflated here pass through its interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(context));
    }

    /**
     * The single list behind the grid, refilled by loadTrends and read by the adapter through the
     * same reference.
     */
    private ArrayList<TrendItem> items = new ArrayList<>();

    /**
     * Turns dp into pixels with the screen's display metrics and rounds; at density 3.0, 10 dp
     * becomes 30 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = App.getInstance();
        app.setCurrentActivity(LainnyaTrendKomunitasActivity.class);
        setContentView(R.layout.activity_trend_terikini_komunitas);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setTitle(this.getString(R.string.trendterkini));
        this.toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        this.loadingIndicator = new LoadingDialog(this);
        this.emptyView = this.findViewById(R.id.nodatatrend);
        this.recyclerView = this.findViewById(R.id.recycler_view);
        // Passing the list itself means the adapter sees every later clear and add once it is
        // notified.
        this.adapter = new TrendAdapter(this, this.items);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(layoutManager);
        // Two columns with 10 dp spacing on inner and outer edges; the 2 must stay equal to
        // GridLayoutManager's span count for the per-column offsets to add up.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(2,dpToPx(10), true));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        // Loaded a single time at creation with an empty query; nothing on this screen reloads it.
        this.loadTrends("");
    }

    /**
     * Shows the dialog, queues the POST, and on a reply either fills items from the "items" array
     * or shows the empty view.
     */
    private void loadTrends(final String query) {
        this.loadingIndicator.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/popularhome.get", null, new com.android.volley.Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                if(response != null) {
                    try {
                        // Cleared before parsing so a reply replaces earlier entries rather than
                        // adding to them.
                        LainnyaTrendKomunitasActivity.this.items.clear();
                        // getBoolean throws JSONException when "error" is missing or not a
                        // boolean; that is caught below and the dialog is still closed.
                        if(!response.getBoolean("error")) {
                            LainnyaTrendKomunitasActivity.this.emptyView.setVisibility(View.GONE);
                            JSONArray itemArray = response.getJSONArray("items");
                            if(itemArray.length() > 0) {
                                for(int index = 0; index < itemArray.length(); ++index) {
                                    JSONObject entry = (JSONObject)itemArray.get(index);
                                    // Missing keys leave their field as an empty string, so an
                                    // entry lacking "imgUrl" gets the default banner and one
                                    // lacking "fromUserUsername" shows just "@".
                                    String id = "";
                                    if(entry.has("id")) {
                                        id = entry.getString("id");
                                    }
                                    String username = "";
                                    if(entry.has("fromUserUsername")) {
                                        username = entry.getString("fromUserUsername");
                                    }
                                    String imgUrl = "";
                                    if(entry.has("imgUrl")) {
                                        imgUrl = entry.getString("imgUrl");
                                    }
                                    String post = "";
                                    if(entry.has("post")) {
                                        post = entry.getString("post");
                                    }
                                    // Argument order is id, post, username, imgUrl, which differs
                                    // from the order the fields are read above.
                                    TrendItem trendItem = new TrendItem(id, post, username, imgUrl);
                                    LainnyaTrendKomunitasActivity.this.items.add(trendItem);
                                }
                                // Notified once after all entries are added, so the grid redraws a
                                // single time per reply.
                                LainnyaTrendKomunitasActivity.this.adapter.notifyDataSetChanged();
                            } else {
                                LainnyaTrendKomunitasActivity.this.emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An error flag of true from the server shows the empty view, the same
                            // as an empty array.
                            LainnyaTrendKomunitasActivity.this.emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch(JSONException exception) {
                        exception.printStackTrace();
                    }
                }
                // Every onResponse path shown, including a null reply and a caught JSONException,
                // ends here and closes the dialog.
                LainnyaTrendKomunitasActivity.this.loadingIndicator.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse(com.android.volley.VolleyError error) {
                LainnyaTrendKomunitasActivity.this.loadingIndicator.hideDialog();
                // On a network or server failure the empty view's text becomes the no-response
                // message before it is shown.
                LainnyaTrendKomunitasActivity.this.emptyView.setText(LainnyaTrendKomunitasActivity.this.getString(R.string.noresponse));
                LainnyaTrendKomunitasActivity.this.emptyView.setVisibility(View.VISIBLE);
            }
        }) {
            // Besides account id and access token, the request carries the App's group id as a
            // decimal string under "idkomunitas" and the fixed value "1" under "komunitas".
            protected Map<String, String> getParams() {
                HashMap params = new HashMap();
                App app = App.getInstance();
                params.put("accountId", Long.toString(app.getId()));
                App app2 = App.getInstance();
                params.put("accessToken", app2.getAccessToken());
                App app3 = App.getInstance();
                params.put("idkomunitas", Long.toString(app3.getGroupId()));
                params.put("komunitas", "1");
                params.put("query", query);
                return params;
            }
        };
        App app = App.getInstance();
        app.addToRequestQueue(request);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adapts the activity's TrendItem list to trend_layout cards without keeping a copy of it.
     */
    public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.TrendViewHolder> {
        ArrayList<TrendItem> items;

        public TrendAdapter(Context context, ArrayList<TrendItem> items) {
            this.items = items;
        }

        public void onBindViewHolder(TrendViewHolder holder, int position) {
            final TrendItem item = this.items.get(position);
            holder.title.setText(item.getPost());
            holder.usernameText.setText("@" + item.getUsername());
            try {
                // With no image URL the default banner is shown, so a recycled view does not keep
                // its previous picture.
                if(item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                    // Picasso fetches the image into the card and falls back to the default banner
                    // when the download fails.
                    com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(item.getImgUrl());
                    requestCreator.error(R.drawable.banner_default);
                    requestCreator.into(holder.photo);
                } else {
                    com.squareup.picasso.Picasso.get().cancelRequest(holder.photo);
                    holder.photo.setImageResource(R.drawable.banner_default);
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }
            // Set anew on each bind so the captured item is the one at this position, even on a
            // recycled view.
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // An empty id, the default for entries without "id", opens nothing.
                    if(item.getId() == null || item.getId().isEmpty()) {
                        return;
                    }
                    Intent intent = new Intent(LainnyaTrendKomunitasActivity.this, ViewItemActivity.class);
                    // The id is parsed into a Long and passed under "itemId"; for example "105" is
                    // sent as 105L.
                    intent.putExtra("itemId", Long.valueOf(item.getId()));
                    LainnyaTrendKomunitasActivity.this.startActivity(intent);
                }
            });
        }

        public TrendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trend_layout, parent, false);
            return new TrendViewHolder(view);
        }

        public int getItemCount() {
            return this.items == null?0:this.items.size();
        }

        public class TrendViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private ImageView photo;
            private TextView usernameText;
            private LinearLayout container;

            public TrendViewHolder(View view) {
                super(view);
                this.title = (TextView)view.findViewById(R.id.judul);
                this.photo = (ImageView)view.findViewById(R.id.foto);
                this.usernameText = (TextView)view.findViewById(R.id.username);
                this.container = (LinearLayout)view.findViewById(R.id.linear);
            }
        }
    }

    /**
     * One parsed entry: id, post text, image URL and username, all strings fixed at construction.
     */
    public class TrendItem {
        private String id;
        private String post;
        private String imgUrl;
        private String username;

        public TrendItem(String id, String post, String username, String imgUrl) {
            this.id = id;
            this.post = post;
            this.username = username;
            this.imgUrl = imgUrl;
        }

        public String getId() {
            return this.id;
        }

        public String getPost() {
            return this.post;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }

        public String getUsername() {
            return this.username;
        }
    }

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
            // The child's adapter position decides its column, so every cell is assumed to span
            // exactly one column.
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            if(this.includeEdge) {
                // With edges, spanCount 2 and spacing 30 give column 0 left 30 and right 15 and
                // column 1 left 15 and right 30, so both outer edges and the middle gap are 30 px.
                // The first row alone gets top spacing, while bottom spacing on every row keeps 30
                // between rows.
                outRect.left = this.spacing - column * this.spacing / this.spanCount;
                outRect.right = (column + 1) * this.spacing / this.spanCount;
                if(position < this.spanCount) {
                    outRect.top = this.spacing;
                }

                outRect.bottom = this.spacing;
            } else {
                // Without edges, the same numbers give column 0 left 0 and right 15, column 1 left
                // 15 and right 0; spacing then sits only between cells, with top spacing on every
                // row after the first.
                outRect.left = column * this.spacing / this.spanCount;
                outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
                if(position >= this.spanCount) {
                    outRect.top = this.spacing;
                }
            }

        }
    }
}
