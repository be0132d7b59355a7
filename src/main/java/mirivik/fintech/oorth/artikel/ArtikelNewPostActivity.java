/*
 * Shows a searchable, pageable list of articles fetched by POST from a server and returns the row
 * the user taps to the calling screen. onCreate wires the search field, swipe-to-refresh and a
 * scroll listener, and each of them calls loadArticles with the current search text. loadArticles
 * sends the account credentials, the search text and the lastItemId cursor. Its response handler
 * fills the shared posts list that ArticleAdapter renders. The fields lastItemId, loadingMore,
 * hasMore and requestSeq carry paging state between requests, and finishLoading decides from the
 * page size whether more pages exist. Tapping a row sets RESULT_OK with that row's name and id and
 * closes the screen.
 */
package mirivik.fintech.oorth.artikel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.TransferReceipt;
import mirivik.fintech.oorth.util.ApiRequest;

public class ArtikelNewPostActivity extends AppCompatActivity {

    /**
     * The single list backing the screen; the adapter holds this same reference, so filling it and
     * calling notifyDataSetChanged is enough to update the view.
     */
    private ArrayList<TransferReceipt> posts = new ArrayList<TransferReceipt>();
    /**
     * True while a scroll-triggered next-page request is pending; a response then appends to posts
     * instead of clearing it. finishLoading sets it back to false.
     */
    private Boolean loadingMore = false;
    /**
     * Scratch values written by the scroll listener on each downward scroll and read only there.
     */
    int visibleChildCount = 0;
    int firstVisibleItem = 0;
    int totalItemCount = 0;
    /**
     * Paging cursor sent as the itemId parameter; 0 asks for the first page, and each successful
     * response replaces it with the server's itemId.
     */
    private int lastItemId = 0;
    /**
     * Size of the most recent successful page; finishLoading compares it with the request limit of
     * 20.
     */
    private int pageItemCount = 0;
    private Boolean hasMore = false;
    /**
     * Incremented on every request; each callback compares its captured copy with this to drop
     * responses from superseded requests.
     */
    private int requestSeq = 0;
    private EditText searchInput;
    private Toolbar toolbar;


    private ArticleAdapter adapter;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog loader;

    /**
     * Base Activity onStart event. this event will raised when activity become "active and visible" state.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads with the current search text without resetting lastItemId or loadingMore, so it
        // reuses whatever cursor and append mode are set at that moment.
        if (requestCode == 100) {
            loadArticles(searchInput.getText().toString());

        }
    }

    private void loadArticles(final String search) {
        swipeRefresh.setRefreshing(true);
        // Captured for the callbacks below: after typing "a" then "ab", only the response whose
        // seq equals the latest requestSeq updates the list.
        final int seq = ++requestSeq;

        // The body argument is null, so the POST carries the form fields from getParams below.
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.articles.example/api/node/method/artikel_all_group.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A newer load has started since this one; its response is the one to show.
                if (seq != requestSeq)
                    return;
                // A null response changes no list or paging state; only the dialog is hidden.
                if (response != null) {
                    // A fresh load replaces the list, while a load-more appends. The clear happens
                    // before the error flag is read, so an error response on a fresh load leaves
                    // the list empty.
                    if (!loadingMore)
                        posts.clear();
                    try {
                        if (!response.getBoolean("error")) {


                            // The server's cursor for the next page; the next request sends it
                            // back as itemId.
                            lastItemId = response.getInt("itemId");
                            JSONArray arrNode = response.getJSONArray("items");
                            pageItemCount = arrNode.length();

                            String log = "array length : " + pageItemCount;

                            // An empty page adds nothing here; finishLoading then shows
                            // noDataLayout if the adapter holds no rows.
                            if (arrNode.length() > 0) {
                                swipeRefresh.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);

                                for (int i = 0; i < arrNode.length(); i++) {

                                    JSONObject detailObj = (JSONObject) arrNode.get(i);

                                    // Each field starts at 0 or an empty string and is overwritten
                                    // only when its key is present, so an item with missing keys
                                    // still becomes a row.
                                    long itemId = 0;
                                    long fromUserId = 0;
                                    String post = "";
                                    String imgUrl = "";
                                    String description = "";
                                    String dateStart = "";
                                    String category = "";
                                    String urgent = "";
                                    String myLike = "";
                                    int likeCount = 0;
                                    int commentCount = 0;
                                    long createdAt = 0;
                                    int groupId = 0;
                                    String date = "";
                                    String rePostCount = "";
                                    String privateDesc = "";
                                    String isPrivate = "";
                                    String fromGroupFullName = "";


                                    if (detailObj.has("id"))
                                        itemId = detailObj.getLong("id");


                                    if (detailObj.has("fromUserId"))
                                        fromUserId = detailObj.getLong("fromUserId");


                                    if (detailObj.has("post"))
                                        post = detailObj.getString("post");


                                    if (detailObj.has("imgUrl"))
                                        imgUrl = detailObj.getString("imgUrl");


                                    if (detailObj.has("description"))
                                        description = detailObj.getString("description");


                                    if (detailObj.has("dateStart"))
                                        dateStart = detailObj.getString("dateStart");


                                    if (detailObj.has("category"))
                                        category = detailObj.getString("category");


                                    if (detailObj.has("urgent"))
                                        urgent = detailObj.getString("urgent");


                                    if (detailObj.has("myLike"))
                                        myLike = detailObj.getString("myLike");


                                    if (detailObj.has("likesCount"))
                                        likeCount = detailObj.getInt("likesCount");


                                    if (detailObj.has("commentsCount"))
                                        commentCount = detailObj.getInt("commentsCount");


                                    if (detailObj.has("createAt"))
                                        createdAt = detailObj.getLong("createAt");


                                    if (detailObj.has("groupId"))
                                        groupId = detailObj.getInt("groupId");


                                    if (detailObj.has("date"))
                                        date = detailObj.getString("date");


                                    if (detailObj.has("rePostsCount"))
                                        rePostCount = detailObj.getString("rePostsCount");


                                    if (detailObj.has("description_notes"))
                                        privateDesc = detailObj.getString("description_notes");


                                    if (detailObj.has("is_private"))
                                        isPrivate = detailObj.getString("is_private");


                                    if (detailObj.has("fromGroupFullname"))
                                        fromGroupFullName = detailObj.getString("fromGroupFullname");


                                    // Server fields are stored through these setters. The adapter
                                    // later reads receiverName (from "post") and senderName (from
                                    // "fromGroupFullname") for display, and transactionId (from
                                    // "id") for the returned result.
                                    TransferReceipt article = new TransferReceipt();
                                    article.setTransactionId(itemId);
                                    article.setTotalAmount(fromUserId);
                                    article.setReceiverName(post);
                                    article.setLocation(imgUrl);
                                    article.setCategory(description);
                                    article.setReceiverBank(privateDesc);
                                    article.setStatus(dateStart);
                                    article.setCurrency(category);
                                    article.setNote(urgent);
                                    article.setSenderAccount(myLike);
                                    article.setCount(likeCount);
                                    article.setLimit(commentCount);
                                    article.setDuration(createdAt);
                                    article.setPriority(groupId);
                                    article.setTitle(date);
                                    article.setDescription(rePostCount);
                                    article.setReference(isPrivate);
                                    article.setSenderName(fromGroupFullName);


                                    posts.add(article);

                                }

                                // Refreshes the view once per page rather than once per added
                                // item.
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // The server reported an error: the list area is hidden and the
                            // empty-state layout shown. finishLoading in the finally block then
                            // re-applies the empty-state check.
                            noDataLayout.setVisibility(View.VISIBLE);
                            swipeRefresh.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // On a parse failure, items added before the bad entry stay in posts and
                        // are shown by finishLoading.
                        e.printStackTrace();
                    } finally {
                        // Runs for success, server error and parse failure alike, so the refresh
                        // spinner and paging flags are always reset once a non-null response
                        // arrives.
                        swipeRefresh.setRefreshing(false);
                        finishLoading();
                    }
                }

                loader.hideDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A stale error is ignored, like a stale response, so it cannot hide a list that a
                // newer request has filled.
                if (seq != requestSeq)
                    return;
                // On a network or server error the list is hidden only when it holds nothing, and
                // finishLoading resets the paging flags so scrolling can try again.
                loader.hideDialog();
                if (adapter.getItemCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
                finishLoading();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These values are read when getParams runs, so itemId reflects lastItemId at that
                // moment.
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(lastItemId));
                params.put("is_owner", String.valueOf(1));
                params.put("groupId", "");
                params.put("search", search);
                // The page size here must match the 20 that finishLoading tests to decide whether
                // another page may exist.
                params.put("limit", "20");

                String log = "search =" + search;

                Long.toString(App.getInstance().getId());
                App.getInstance().getAccessToken();

                return params;

            }
        };


        App.getInstance().addToRequestQueue(request);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved locale is applied to the base context before it is wrapped with ViewPump, so
        // resources and inflated views both use it.
        LocaleHelper.setLocaleFromPrefs(newBase);

        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Shared by the response and error paths to settle paging state and the empty-state view after
     * any request ends.
     */
    public void finishLoading() {
        //have more items from last request
        if (pageItemCount == 20)
            hasMore = true;
        else
            hasMore = false;

        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        // Cleared here so the next response, whatever triggered it, starts a fresh list unless
        // load-more sets the flag again.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        App.getInstance().setCurrentActivity(ArtikelNewPostActivity.class);

        setContentView(R.layout.activity_artikel_new_post);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.artikel));


        searchInput = (EditText) findViewById(R.id.inputsearch);
        searchInput.setHint(getResources().getString(R.string.cari_artikel));
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.myRecycler);

        searchInput.setHint(getString(R.string.cari_artikel));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh drops append mode and resets the cursor, so the whole list is rebuilt
        // from the first page with the current search text.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                lastItemId = 0;
                loadArticles(searchInput.getText().toString());
            }
        });

        loader = new LoadingDialog(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward scrolls change nothing.
                if (dy > 0) {
                    String log = "dy > 0 || loadingmore = " + String.valueOf(loadingMore);
                    // The child count is stored in firstVisibleItem and the first visible position
                    // in visibleChildCount; their sum reaching the total means the last item is on
                    // screen.
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleChildCount = layoutManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // load the next page once the end of the list is reached
                        if ((firstVisibleItem + visibleChildCount) >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            // Set before the request so further scroll events do nothing, and so
                            // the response appends rather than clears.
                            loadingMore = true;

                            String log2 = "Last Item Wow ! : " + lastItemId;
                            loadArticles(searchInput.getText().toString());
                        }

                    }
                } else {
                    String log2 = "dy <= 0 ||loadingmore = " + String.valueOf(loadingMore);
                }

            }
        });


        // The adapter receives the same posts reference that loadArticles fills.
        adapter = new ArticleAdapter(this, posts);

        mRecyclerView.setAdapter(adapter);


        noDataLayout = (LinearLayout) findViewById(R.id.noDataContain);

        // Every keystroke restarts from the first page with the new text; requestSeq keeps only
        // the latest of these overlapping responses.
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                loadingMore = false;
                if (s.length() == 0) {
                    lastItemId = 0;
                    loadArticles("");
                }
                lastItemId = 0;
                loadArticles(s.toString());
            }
        });


        // The first load uses an empty search and the first-page cursor.
        lastItemId = 0;
        loadArticles("");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation closes the screen without setting a result.
            case android.R.id.home:
                finish();

                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders posts and can narrow the rows by name through ArticleFilter. shownItems is what gets
     * drawn, and allItems is the source that filtering reads.
     */
    public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> implements Filterable {
        ArticleFilter articleFilter;
        ArrayList<TransferReceipt> shownItems;
        ArrayList<TransferReceipt> allItems;

        public ArticleAdapter(Context context, ArrayList<TransferReceipt> posts) {
            // Both fields alias the activity's posts list, so rows appear as soon as loadArticles
            // fills it.
            this.shownItems = posts;
            this.allItems = posts;
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item_category_first = LayoutInflater.from(parent.getContext()).inflate(R.layout.artikel_posting_layout, parent, false);
            return new ArticleViewHolder(item_category_first);
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, final int position) {

            final TransferReceipt item = shownItems.get(position);

            holder.nameText.setText(item.getReceiverName());
            holder.communityText.setText(item.getSenderName());

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The activity's own launching intent is reused as the result, with the row's
                    // name under "nama" and its transactionId as a string under "id".
                    Intent in = getIntent();
                    in.putExtra("nama", item.getReceiverName());
                    in.putExtra("id", String.valueOf(item.getTransactionId()));
                    setResult(RESULT_OK, in);


                    finish();

                }
            });

        }

        @Override
        public int getItemCount() {
            // A null shownItems counts as zero rows, which finishLoading and the error path treat
            // as empty.
            return shownItems == null ? 0 : shownItems.size();
        }

        @Override
        public Filter getFilter() {
            // Created once and bound to allItems, which is the posts reference, so it always
            // filters the list's current contents.
            if (articleFilter == null) {
                articleFilter = new ArticleFilter(this.allItems, this);
            }

            return articleFilter;
        }

        public class ArticleViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private TextView communityText;
            private LinearLayout rowLayout;

            public ArticleViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.nama);
                communityText = (TextView) itemView.findViewById(R.id.namakomunitas);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
            }
        }
    }

    /**
     * Filters rows by receiverName. Filter runs performFiltering off the main thread and then
     * publishResults on it.
     */
    private class ArticleFilter extends Filter {
        private ArrayList<TransferReceipt> items;
        private ArticleAdapter adapter;

        public ArticleFilter(ArrayList<TransferReceipt> items, ArticleAdapter adapter) {
            this.items = items;
            this.adapter = adapter;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults results = new Filter.FilterResults();
            // The match is a case-insensitive substring test: "bud" matches "Budget Tips". A null
            // or empty constraint returns the whole list unchanged.
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<TransferReceipt> filterList = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if ((items.get(i).getReceiverName().toUpperCase()).contains((charSequence.toString()).toUpperCase())) { // receiverName

                        filterList.add(items.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = items.size();
                // Passes the same list reference back, so an empty constraint reattaches the
                // adapter to posts.
                results.values = items;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // After a non-empty constraint, shownItems becomes a new list separate from posts, and
            // later additions to posts do not appear until the filter runs again.
            adapter.shownItems = (ArrayList<TransferReceipt>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

}
