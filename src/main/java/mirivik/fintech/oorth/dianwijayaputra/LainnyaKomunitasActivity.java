/*
 * Shows recommended groups in a two-column grid, loaded page by page from the server, with a
 * search box, pull-to-refresh and a join button on each row. loadGroups posts the account id,
 * access token, the cursor in lastItemId and the query. On reply it adds or replaces rows in
 * items, stores the next cursor, and sets hasMore when a full page of 10 rows came back. The
 * adapter watches scrolling and calls the load-more listener set in onCreate, which waits five
 * seconds and then loads the next page only if hasMore is still set. Search and swipe both reset
 * the cursor before loading, and joinGroup posts a follow request and drops the joined group's row
 * on success.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserProfile2;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.OnLoadMoreListener;

public class LainnyaKomunitasActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * The adapter gets this same list object, so any change made here shows up in the grid after
     * notifyDataSetChanged.
     */
    private ArrayList<UserProfile2> items = new ArrayList<>();
    private KomunitasAdapter  adapter;
    private EditText searchInput;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Cursor taken from the server's itemId field. While it is empty, the next load is treated as
     * a first page.
     */
    private String lastItemId = "";
    /**
     * Becomes true only after a response with at least 10 rows. loadGroups clears it at the start,
     * so a delayed load-more that fires while a request is pending loads nothing.
     */
    private boolean hasMore = false;
    /**
     * Query of the latest load. Load-more reuses it so later pages keep the same search.
     */
    private String currentQuery = "";
    private LoadingDialog loadingDialog;
    private ImageButton searchButton;
    private TextView emptyView;
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with ViewPump before it is attached, so views inflated for
        // this activity pass through ViewPump.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity class with App as the current one.
        App.getInstance().setCurrentActivity(LainnyaKomunitasActivity.class);
        setContentView(R.layout.activity_lainnya_komunitas);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.komunitas));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this,R.color.white));
        loadingDialog = new LoadingDialog(this);
        emptyView  = (TextView)findViewById(R.id.nodatakomunitas);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.container_items);
        swipeRefresh.setOnRefreshListener(this);
        searchInput = (EditText)findViewById(R.id.cari);
        searchButton = (ImageButton)findViewById(R.id.buttoncari);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list and cursor are cleared before loading, so loadGroups treats the request
                // as the first page of a new result set even when the query is empty.
                items.clear();
                lastItemId = "";
                adapter.notifyDataSetChanged();
                loadGroups(searchInput.getText().toString());
            }
        });
        // GridLayoutManager extends LinearLayoutManager, so the adapter's cast of it works. It
        // must be set before the adapter is built, because the adapter's constructor reads it.
        GridLayoutManager mLayoutManager = new GridLayoutManager(LainnyaKomunitasActivity.this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new KomunitasAdapter(recyclerView,LainnyaKomunitasActivity.this,items);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadGroups("");
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // hasMore is checked when the 5000 ms delay ends, not when the scroll triggers. If
                // it is false then, nothing is loaded and finishLoading is not called here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                            if (hasMore)
                            {
                                loadGroups(currentQuery);
                                adapter.notifyDataSetChanged();
                                // This runs right after the request is queued, not when it
                                // completes, so the adapter can trigger load-more again on a later
                                // scroll.
                                adapter.finishLoading();

                            }
                    }
                }, 5000);
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. Other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void loadGroups(final String query)
    {
        // Cleared first so that delayed load-more callbacks wait until this response sets it
        // again.
        hasMore = false;
        try {
            // A failure while showing the dialog is printed and the load goes on.
            loadingDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty query without a cursor starts a new result set, so the old rows are dropped
        // before the request. With a cursor the request continues the current list instead.
        if (query.length() > 0 && lastItemId.isEmpty()) {
            items.clear();
            lastItemId = "";
        }
        currentQuery = query;
        // Captured now because the response overwrites lastItemId before the rows are merged. The
        // callback needs the cursor state from the time of the request.
        final boolean firstPage = lastItemId.isEmpty();
        swipeRefresh.setRefreshing(true);
        final ApiRequest apir = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.getRecomended", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String rspns = response.toString();
                if (response != null) {
                    // The text is reset here because the error listener sets it to the no-response
                    // message.
                    emptyView.setText(R.string.label_empty_list);
                    try {
                        boolean error = response.getBoolean("error");
                        if (!error) {
                            emptyView.setVisibility(View.GONE);
                            //Parsing json object response
                            //response will be a json object
                            JSONArray array = response.getJSONArray("items");
                            // The cursor is stored even when the page is empty. If itemId is
                            // missing, getString throws, no rows are added, and the spinner and
                            // dialog are still stopped below the try.
                            lastItemId = response.getString("itemId");
                            if (array.length() > 0) {
                                // For a first page the list is cleared when the response arrives,
                                // so older rows or rows added by another load while this request
                                // was in flight do not mix with the new results.
                                if (firstPage) {
                                    items.clear();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);

                                    UserProfile2 item = new UserProfile2();

                                    item.fromJson(object);
                                    items.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                // Ten rows counts as a full page. For example, 10 rows sets
                                // hasMore, while 7 rows calls finishLoading and leaves hasMore
                                // false.
                                if (array.length() < 10)
                                {
                                    adapter.finishLoading();
                                    hasMore = false;
                                }else{
                                    hasMore = true;
                                }

                            } else if (firstPage) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When the server sets its error flag, the list is emptied and the
                            // empty view shows the empty-list label set above.
                            items.clear();
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException  e) {
                        // After a parse failure the list keeps any rows added before the
                        // exception.
                        e.printStackTrace();
                        rspns = e.toString();
                    } finally {

                    }
                }
                // Reached after success, the error flag and parse failure alike, so the spinner
                // and dialog stop in each of these cases.
                swipeRefresh.setRefreshing(false);
                loadingDialog.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On a network or HTTP failure the rows stay as they are and the no-response text
                // is shown.
                loadingDialog.hideDialog();

                swipeRefresh.setRefreshing(false);
                emptyView.setText(getString(R.string.noresponse));
                emptyView.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", lastItemId);
                // limit is sent as an empty string.
                params.put("limit", "");
                params.put("query", query);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apir);
    }

    @Override
    public void onRefresh() {
        // A swipe drops the cursor and any search text. The old rows are replaced only when the
        // first page arrives with rows.
        lastItemId = "";
        loadGroups("");
    }
    /**
     * Binds UserProfile2 rows and drives paging by calling the load-more listener from scroll
     * events.
     */
    public class KomunitasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<UserProfile2> items;
        private int lastVisible, firstVisible;
        private OnLoadMoreListener loadMoreListener;
        private boolean loading;
        /**
         * Load-more triggers when the last visible row is within this many rows of the end.
         */
        private int threshold = 5; // min items must be before next page load
        public KomunitasAdapter( RecyclerView recyclerView,Context c, ArrayList<UserProfile2>  items)  {
            this.items = items;

            // Load more if current page position is less than 5 items away
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // On every scroll, firstVisible holds the total item count and is compared with the
            // last visible position plus threshold. For example, with 20 items and last visible
            // position 15, 20 <= 20 triggers the listener.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisible = linearLayoutManager.getItemCount();
                    lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                    if (!loading && firstVisible <= (lastVisible + threshold)) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached. It blocks further triggers until
                        // finishLoading clears it.
                        loading = true;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
        @Override
        public int getItemViewType(int position) {
            // Returns 1 for null slots and 0 otherwise. onCreateViewHolder inflates the same row
            // layout for both.
            return items.get(position) == null ? 1 : 0;
        }

        public void finishLoading() {
            loading = false;
        }

        public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof KomunitasViewHolder) {
                final UserProfile2 userProfile = items.get(position);
                final KomunitasViewHolder itemHolder = (KomunitasViewHolder) holder;

                 itemHolder.title.setText(userProfile.getFullname());
                // Subtitle format: the category caption, " | ", the follower count, a space and
                // the members label. For example, "Sosial | 12 " followed by the label text.
                itemHolder.username.setText(userProfile.getKategoriCaption()+" | "+userProfile.getFollowersCount()+" "+getResources().getString(R.string.label_anggota));

                try {
                    // Picasso is only called for a non-empty URL. Otherwise the default banner
                    // is shown.
                    if (userProfile.getLowPhotoUrl() != null && !TextUtils.isEmpty(userProfile.getLowPhotoUrl())) {
                        RequestCreator photo = Picasso.get().load(userProfile.getLowPhotoUrl());
                        photo.error(R.drawable.banner_default);
                        photo.into(itemHolder.photo);
                    } else {
                        // Cancelling stops an earlier load on this recycled view from replacing
                        // the default banner later.
                        Picasso.get().cancelRequest(itemHolder.photo);
                        itemHolder.photo.setImageResource(R.drawable.banner_default);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens GroupActivity with the group id passed as a Long extra under groupId.
                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(LainnyaKomunitasActivity.this, GroupActivity.class);
                        myIntent.putExtra("groupId", Long.valueOf(userProfile.getId()));
                        startActivity(myIntent);
                    }
                });
                itemHolder.joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is passed on. joinGroup removes the
                        // row with this group id on success.
                        joinGroup(String.valueOf(userProfile.getId()),position);
                    }
                });
                // getVerify() must not return null here. The badge shows only for the exact string
                // "1".
                if (userProfile.getVerify().equals("1")) {
                    itemHolder.verifiedIcon.setVisibility(View.VISIBLE);
                }else{
                    itemHolder.verifiedIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // viewType is ignored, so every row uses the same layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.komunitas_recommend_layout, parent, false);
            return new KomunitasViewHolder(view);

        }


        /**
         * Holds the views of one grid cell, looked up once when the cell is created.
         */
        public class KomunitasViewHolder extends RecyclerView.ViewHolder {
            private TextView title, username;
            private ImageView photo, verifiedIcon;
            private LinearLayout layout;
            private Button joinButton;

            public KomunitasViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.judul);
                photo = (ImageView) view.findViewById(R.id.foto);
                verifiedIcon = (ImageView) view.findViewById(R.id.iconverified);
                username = (TextView) view.findViewById(R.id.username);
                layout = (LinearLayout)view.findViewById(R.id.linear);
                joinButton = (Button)view.findViewById(R.id.buttongabung);

            }
        }

    }
    /**
     * Sends a follow request for the group. On success it shows a toast and removes the row of
     * that group from the list.
     */
    public void joinGroup(final String id,final int position) {
        // Shown before the request is queued. Each path below hides it.
        loadingDialog.showDialog();

        final ApiRequest apir = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.follow", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // When the server sets its error flag, no toast is shown and the list is
                    // unchanged.
                    boolean error = response.getBoolean("error");
                    if (!error) {
                        String msg = "Permintaan masuk komunitas berhasil terkirim";
                        Toast.makeText(LainnyaKomunitasActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // The row is looked up by group id, since the list may have changed
                        // since the row was bound.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) != null && String.valueOf(items.get(i).getId()).equals(id)) {
                                items.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException  e) {
                    e.printStackTrace();
                } finally {
                    // Hidden after success and after a parse failure alike.
                    loadingDialog.hideDialog();

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On a network failure only the dialog is hidden. No message is shown and the row
                // stays.
                loadingDialog.hideDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The group id is sent as the string given by the adapter.
                params.put("groupId", id);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apir);

    }

}
