/*
 * Shows the community groups of one category, named by the launching intent's extras, in a
 * two-column grid with search, paging and a join button on each card. loadGroups posts the
 * category id, the search text and an itemId cursor to the server, then fills the items list that
 * GroupAdapter renders. The cursor returned by each reply is sent back to fetch the next page. The
 * adapter's scroll listener, the loadingMore flag and hasMore together decide when another page is
 * requested. followGroup sends a join request for a card and drops that card from the list once
 * the server accepts it.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import com.android.volley.VolleyError;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import org.json.JSONArray;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.OnLoadMoreListener;

public class KomunitasKategoryActivity extends AppCompatActivity {

    /**
     * Paging cursor returned by the server in each reply and sent back as itemId; an empty value
     * means the next request fetches the first page.
     */
    private String itemId = "";
    /**
     * Set when the last page held at least 20 rows, and cleared at the start of every loadGroups
     * call, so it is false while a request is in flight; the load-more listener fetches only while
     * it is true.
     */
    private boolean hasMore = false;
    private GroupAdapter adapter;
    /**
     * Backing list shared by reference with GroupAdapter, so every clear, add or remove here must
     * be followed by a notify call on the adapter.
     */
    private ArrayList<GroupItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private LoadingDialog loader;
    private EditText searchField;
    private ImageButton searchButton;
    private Toolbar toolbar;
    private TextView emptyText;
    /**
     * Category id from the launching intent's kategori_id extra, sent as idkategori with every
     * page request.
     */
    private String categoryId;
    /**
     * Last non-empty search text; it is kept across pages so a paging call with an empty query
     * repeats the same search.
     */
    private String searchQuery = "";

    /**
     * Written by the adapter's scroll listener: firstVisibleItem receives the adapter's total item
     * count and lastVisibleItem the last visible position.
     */
    private int firstVisibleItem, lastVisibleItem;
    /**
     * Set when a load-more is triggered and cleared by onLoadFinished; while true, the scroll
     * listener asks for no further page.
     */
    private boolean loadingMore;

    /**
     * Fetches one page of groups in the selected category, filtered by query. A non-empty query
     * starts over from the first page by clearing the list and the itemId cursor; an empty query
     * keeps both and the last search, so it serves as "load next page" too.
     */
    private void loadGroups(final String query) {
        this.hasMore = false;
        try {
            // A failure showing the dialog is only printed, so the request is still sent.
            loader.showDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (query.length() > 0) {
            this.items.clear();
            this.itemId = "";
            this.searchQuery = query;
        }
        // Captured now so getParams sends the query in effect at call time; itemId, by contrast,
        // is read from the field when the request body is built.
        final String sentQuery = this.searchQuery;
        // Decided before sending, since the reply overwrites itemId; it tells the reply handler
        // whether an empty result means an empty list or just the end of paging.
        final boolean firstPage = this.itemId.isEmpty();
        emptyText.setVisibility(View.GONE);
        ApiRequest req = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/komunitasbykategori.get", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Any reply replaces the no-response text a previous failure may have left, so
                    // a later empty message shows the right text.
                    emptyText.setText(R.string.label_empty_list);
                    try {
                        if (!response.getBoolean("error")) {
                            emptyText.setVisibility(View.GONE);
                            JSONArray data = response.getJSONArray("komunitasbykategori");
                            // The next cursor is taken even when data is empty; on an empty first
                            // page it is reset to empty below.
                            itemId = response.getString("itemId");
                            if (data.length() > 0) {
                                // For a search, the list is cleared again just before appending,
                                // so only this reply's rows are shown even if other rows were
                                // added while it was pending.
                                if (query.length() > 0) {
                                    items.clear();
                                }
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject p;
                                    p = (JSONObject) data.get(i);
                                    // Every field defaults to an empty string when its key is
                                    // missing, so GroupItem getters return no null for parsed
                                    // rows.
                                    String id = "";
                                    if (p.has("id")) {
                                        id = p.getString("id");
                                    }
                                    String fullname = "";
                                    if (p.has("fullname")) {
                                        fullname = p.getString("fullname");
                                    }
                                    String photoUrl = "";
                                    if (p.has("lowPhotoUrl")) {
                                        photoUrl = p.getString("lowPhotoUrl");
                                    }
                                    String followersCount = "";
                                    if (p.has("followersCount")) {
                                        followersCount = p.getString("followersCount");
                                    }
                                    String kategoriCaption = "";
                                    if (p.has("kategori_caption")) {
                                        kategoriCaption = p.getString("kategori_caption");
                                    }

                                    String verified = "";
                                    if (p.has("verify")) {
                                        verified = p.getString("verify");
                                    }

                                    GroupItem item = new GroupItem(
                                            id,
                                            fullname,
                                            photoUrl,
                                            followersCount,
                                            kategoriCaption,
                                            verified
                                    );
                                    items.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                // A page shorter than 20 items means there is nothing more to load
                                if (data.length() < 20) {
                                    adapter.onLoadFinished();
                                    hasMore = false;
                                } else {
                                    // Example: a page of exactly 20 rows sets hasMore, so a later
                                    // scroll near the end fetches again; if that next page comes
                                    // back empty, no branch runs and hasMore stays false from the
                                    // start of loadGroups.
                                    hasMore = true;
                                    adapter.onLoadFinished();
                                }
                            } else if (firstPage) {
                                // An empty first page resets the list and cursor and shows the
                                // empty text; an empty later page keeps the rows already shown.
                                items.clear();
                                adapter.notifyDataSetChanged();
                                emptyText.setVisibility(View.VISIBLE);
                                itemId = "";
                            }
                        } else {
                            // A reply with error set clears everything already shown, even on a
                            // later page, and shows the empty-list text set above.
                            items.clear();
                            adapter.notifyDataSetChanged();
                            emptyText.setVisibility(View.VISIBLE);
                        }

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    loader.hideDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    loader.hideDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // On a network or server failure the list is left as it was and the no-response
                // text is shown.
                emptyText.setText(getString(R.string.noresponse));
                emptyText.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The account id and token come from the App singleton and are sent with every
                // request in this activity.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("query", sentQuery);
                params.put("idkategori", categoryId);
                // Read from the field when Volley builds the body, so it holds the cursor from the
                // latest reply, or the reset done by a new search.
                params.put("itemId", itemId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the App singleton as the current activity.
        App.getInstance().setCurrentActivity(KomunitasKategoryActivity.class);
        setContentView(R.layout.activity_komunitas_kategory);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title and category come from the intent extras nama and kategori_id; getExtras() is
        // dereferenced directly, so the launching intent must carry extras.
        getSupportActionBar().setTitle(getIntent().getExtras().getString("nama"));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        categoryId = getIntent().getExtras().getString("kategori_id");
        loader = new LoadingDialog(this);
        emptyText = (TextView) findViewById(R.id.nodatakomunitas);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchField = (EditText) findViewById(R.id.cari);
        searchButton = (ImageButton) findViewById(R.id.buttoncari);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before loading, with the cursor and last search reset, so an empty
                // search box, which loadGroups treats as paging, restarts from the first page.
                items.clear();
                adapter.notifyDataSetChanged();
                itemId = "";
                searchQuery = "";
                loadGroups(searchField.getText().toString());
            }
        });
        // GridLayoutManager extends LinearLayoutManager, and it must be set before GroupAdapter is
        // built, because the adapter's constructor reads and casts the layout manager.
        GridLayoutManager layoutManager=new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupAdapter(recyclerView, this, items);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Requests the first page of the category with no search text.
        loadGroups("");
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing is scheduled when the last page was short; otherwise the next page is
                // fetched after a fixed 5000 ms delay.
                if (hasMore) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadGroups("");
                            // These run as soon as the request is queued; the reply handler calls
                            // notifyDataSetChanged and onLoadFinished again when rows arrive.
                            adapter.notifyDataSetChanged();
                            adapter.onLoadFinished();

                        }
                    }, 5000);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; other items fall through to the default
        // handling.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a join request for groupId; on success the row with that group id is removed, if it
     * is still in the list when the reply arrives.
     */
    public void followGroup(String groupId, final int pos) {
        loader.showDialog();
        ApiRequest r = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.follow", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On a reply with error set, nothing changes except that the loader is hidden
                    // in finally.
                    if (!response.getBoolean("error")) {
                        Toast.makeText(KomunitasKategoryActivity.this, "Permintaan masuk komunitas berhasil terkirim", Toast.LENGTH_SHORT).show();
                        // Looked up by id, since the list may have changed since pos was bound.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getId().equals(groupId)) {
                                items.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Hides the loader after success, error replies and malformed JSON alike.
                    loader.hideDialog();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the list unchanged and shows no message.
                loader.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", groupId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(r);
    }

    /**
     * One group card as parsed from a page reply; all fields are strings, including the follower
     * count and the verify flag, and none changes after construction.
     */
    public class GroupItem {
        private String id;
        private String fullname;
        private String photoUrl;
        private String followersCount;
        private String categoryCaption;
        private String verify;

        public GroupItem(String id, String fullname, String photoUrl, String followersCount
                , String categoryCaption, String verify) {
            this.id = id;
            this.fullname = fullname;
            this.photoUrl = photoUrl;
            this.followersCount = followersCount;
            this.categoryCaption = categoryCaption;
            this.verify = verify;
        }

        public String getFollowersCount() {
            return this.followersCount;
        }

        public String getFullname() {
            return this.fullname;
        }

        public String getId() {
            return this.id;
        }

        public String getCategoryCaption() {
            return this.categoryCaption;
        }

        public String getPhotoUrl() {
            return this.photoUrl;
        }

        /**
         * Compared against "1" by the adapter to decide whether the verified badge shows.
         */
        public String getVerify() {
            return this.verify;
        }
    }

    /**
     * Renders the shared items list as cards, and through a scroll listener it registers itself,
     * reports when the grid nears its end so the activity can load another page.
     */
    public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OnLoadMoreListener listener;
        /**
         * How many positions before the end the next page is requested.
         */
        private int loadMoreThreshold = 5;

        /**
         * The same list object as the activity's items, so changes made there show up after a
         * notify call.
         */
        ArrayList<GroupItem> items;

        public GroupAdapter(RecyclerView recyclerView, Context context, ArrayList<GroupItem> items) {
            this.items = items;

            // The cast succeeds because GridLayoutManager is a LinearLayoutManager; the layout
            // manager must already be set on the view.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    firstVisibleItem = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Ask for the next page once the end of the list comes within the threshold
                    if (!loadingMore && (firstVisibleItem <= (lastVisibleItem + loadMoreThreshold))) {
                        // loadingMore is set even when no listener is attached, and stays set
                        // until onLoadFinished. Example: with 20 items and position 15 the last
                        // visible one, 20 <= 15 + 5 holds and one load is triggered; at position
                        // 14 it is not.
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                        loadingMore = true;
                    }
                }
            });
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.komunitas_recommend_layout, viewGroup, false);
            return new GroupViewHolder(itemView);
        }

        /**
         * Clears loadingMore so the scroll listener may trigger the next page.
         */
        public void onLoadFinished() {
            loadingMore = false;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
            final GroupItem item = this.items.get(position);
            GroupViewHolder holder = (GroupViewHolder) genericHolder;
            holder.title.setText(item.getFullname());
            // The subtitle joins the category caption, a bar, the follower count and the member
            // string resource.
            holder.username.setText(item.getCategoryCaption() + " | " + item.getFollowersCount()+" "+ getString(R.string.member));
            try {
                // An empty photo URL shows the default profile image; otherwise Picasso loads the
                // URL with a loading placeholder and a rounded transformation.
                if (item.getPhotoUrl() != null && !item.getPhotoUrl().equals("")) {
                    RequestCreator creator = Picasso.get().load(item.getPhotoUrl());
                    creator.placeholder(R.drawable.loadingimage);
                    creator.transform(new RoundedTransformation(50, 4));
                    creator.noFade();
                    creator.into(holder.photo);
                } else {
                    holder.photo.setImageResource(R.drawable.profile_default_photo);
                }
            } catch (Exception e) {
                // Image loading errors are only printed, so the rest of the card is still bound.
                e.printStackTrace();
            }

            // verify is never null for parsed rows, because missing keys default to empty, so the
            // badge shows only for the exact value "1".
            if (item.getVerify().equals("1")) {
                holder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.verifiedIcon.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(KomunitasKategoryActivity.this, GroupActivity.class);
                    // The id is sent as a Long, so it must be numeric; an id left empty because
                    // the key was missing would make Long.valueOf throw NumberFormatException.
                    i.putExtra("groupId", Long.valueOf(item.getId()));
                    startActivity(i);
                }
            });
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins this card's group; followGroup finds the row to remove by id once the
                    // server accepts.
                    followGroup(item.getId(), position);
                }
            });
        }

        /**
         * Holds the card's views, looked up once per inflated layout so rebinding does not repeat
         * findViewById.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private ImageView photo;
            private ImageView verifiedIcon;
            private TextView username;
            private LinearLayout container;
            private Button joinButton;

            public GroupViewHolder(View itemView) {
                super(itemView);
                this.title = (TextView) itemView.findViewById(R.id.judul);
                this.photo = (ImageView) itemView.findViewById(R.id.foto);
                this.verifiedIcon = (ImageView) itemView.findViewById(R.id.iconverified);
                this.username = (TextView) itemView.findViewById(R.id.username);
                this.container = (LinearLayout) itemView.findViewById(R.id.linear);
                this.joinButton = (Button) itemView.findViewById(R.id.buttongabung);
            }
        }
    }
}
