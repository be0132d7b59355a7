/*
 * Shows a searchable, paged list of projects fetched from a crowdsourcing search endpoint.
 * loadProjects posts the account credentials, the current itemId cursor and the search text. Its
 * response handler either replaces or appends rows in items, then calls finishLoading; items is
 * the same list object that ProyekAdapter holds. A new search or pull-to-refresh resets itemId to
 * 0 and loadingMore to false, so the next response replaces the list. Scrolling to the end sets
 * loadingMore and requests the page after the last cursor, so that response is appended. hasMore
 * and loadingMore together keep the scroll listener from starting a second page load while one is
 * running.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.HelpDetail;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class TelusuriProyekActivity extends AppCompatActivity {
    private LoadingDialog loading;
    private SwipeRefreshLayout swipeRefresh;
    private SearchView searchView;
    private ArrayList<HelpDetail> items = new ArrayList<>();
    private ProyekAdapter adapter;
    private RecyclerView recycler;
    private TextView noDataText;
    private CardView subCommunityCard;

    private Toolbar toolbar;

    /**
     * itemId is the paging cursor sent with each request and replaced by the value in each
     * successful response; itemCount is the number of rows in the last response, and is 0 after an
     * error flag or a parse failure.
     */
    private int itemId = 0, itemCount = 0;
    /**
     * hasMore lets the scroll listener fetch another page; loadingMore is true while such a page
     * loads and also tells the response handler to append rather than clear.
     */
    private Boolean hasMore = false, loadingMore = false;
    /**
     * Scroll metrics written by the scroll listener on each downward scroll and compared to decide
     * when the end of the list is reached.
     */
    int firstVisiblePosition = 0;
    int childCount = 0;
    int totalItemCount = 0;

    /**
     * Called after every response, success or failure, to settle paging state. For example, 20
     * rows gives hasMore true and 7 rows gives false. The adapter then refreshes, loadingMore is
     * cleared so scrolling may load again, and the refresh spinner stops.
     */
    public void finishLoading() {
        // A full page of 20 items means more may follow
        if (itemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();

        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the loading dialog and queues one request; both the response and the error handler
     * hide the dialog. The search text sent in getParams is the value passed here, not whatever
     * the SearchView holds later.
     */
    private void loadProjects(String search) {
        loading.showDialog();
        ApiRequest getRequest = new ApiRequest(Request.Method.POST, "https://fintech.example/api/v2/method/crowdsourcing.search.get", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // A fresh search or refresh leaves loadingMore false, so old rows are dropped;
                    // a page load keeps them and appends.
                    if (!loadingMore)
                        items.clear();
                    try {
                        // Reset before parsing, so a response with its error flag set or a thrown
                        // JSONException ends with itemCount 0 and hasMore false.
                        itemCount = 0;
                        if (!response.getBoolean("error")) {
                            // The cursor from this response is what the next page request sends.
                            itemId = response.getInt("itemId");
                            noDataText.setVisibility(View.GONE);
                            subCommunityCard.setVisibility(View.VISIBLE);
                            JSONArray mainObj = response.getJSONArray("items");

                            itemCount = mainObj.length();
                            if (itemCount > 0) {
                                for (int i = 0; i < mainObj.length(); i++) {
                                    JSONObject o = (JSONObject) mainObj.get(i);
                                    String itemfullname = "";
                                    String itemurlImg = "";
                                    String itemhelpCategory = "";
                                    String itemnamaProgram = "";
                                    String itemtanggalMulai = "";

                                    // Each field defaults to an empty string when its key is
                                    // absent, so a row is still added for an item with missing
                                    // data.
                                    if (o.has("id"))
                                        itemfullname = o.getString("id");
                                    if (o.has("fullname"))
                                        itemhelpCategory = o.getString("fullname");
                                    if (o.has("urlImg"))
                                        itemurlImg = o.getString("urlImg");
                                    if (o.has("tanggal_selesai")) {
                                        itemtanggalMulai = o.getString("tanggal_selesai");
                                    }
                                    if (o.has("nama_program"))
                                        itemnamaProgram = o.getString("nama_program");
                                    // HelpDetail setters are used as slots: helpCategory holds id,
                                    // messageCount holds fullname, moderatorStatus holds urlImg,
                                    // ratingCount holds tanggal_selesai and commentRate holds
                                    // nama_program. ProyekAdapter reads them back through the
                                    // matching getters.
                                    final HelpDetail item = new HelpDetail();
                                    item.setHelpCategory(itemfullname);
                                    item.setMessageCount(itemhelpCategory);
                                    item.setModeratorStatus(itemurlImg);
                                    item.setRatingCount(itemtanggalMulai);
                                    item.setCommentRate(itemnamaProgram);
                                    items.add(item);
                                }
                                adapter.notifyDataSetChanged();

                            } else if (items.isEmpty()) {
                                // An empty page with no earlier rows hides the card and shows the
                                // no-data text.
                                noDataText.setText(R.string.lt_belum_ada_proyek);
                                noDataText.setVisibility(View.VISIBLE);
                                subCommunityCard.setVisibility(View.GONE);
                            }
                        } else {
                            noDataText.setText(R.string.lt_belum_ada_proyek);
                            noDataText.setVisibility(View.VISIBLE);
                            subCommunityCard.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // A parse failure keeps any rows already added in this loop and still
                        // falls through to finishLoading.
                        e.printStackTrace();
                    }
                }
                // Runs for every non-null response, so the dialog and paging state are released
                // after success or an error flag alike.
                loading.hideDialog();
                finishLoading();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On a network failure the rows already in items stay; only the card is hidden and
                // the no-response message is shown.
                loading.hideDialog();
                subCommunityCard.setVisibility(View.GONE);
                finishLoading();
                noDataText.setText(getString(R.string.noresponse));
                noDataText.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                params.put("search", search);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(getRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telusuri_proyek);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.telusuri));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        subCommunityCard = (CardView) findViewById(R.id.cardSubKomunitas);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        loading = new LoadingDialog(this);
        recycler = (RecyclerView) findViewById(R.id.myRecycler);
        // Declared final so the scroll listener can read it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {

                    childCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // Load the next page once the end of the list is reached
                    if (!loadingMore) {
                        // Example: childCount 5 plus firstVisiblePosition 15 reaches
                        // totalItemCount 20. With hasMore true and no load running, the next page
                        // is then requested with the current query.
                        if ((childCount + firstVisiblePosition) >= totalItemCount) {
                            if (hasMore) {
                                // No page load starts while swipeRefresh.i() returns true.
                                if (swipeRefresh.isRefreshing())
                                    return;
                                // Set before the request, so later scroll events skip loading and
                                // the response appends rather than clears.
                                loadingMore = true;
                                loadProjects(searchView.getQuery().toString());

                            }
                        }
                    }
                }
            }
        });
        // The adapter holds the same items list, so the response handler changes it in place and
        // only needs notifyDataSetChanged.
        adapter = new ProyekAdapter(this, items);
        recycler.setAdapter(adapter);
        // Must be assigned before the loadProjects call at the end of onCreate, since both request
        // handlers write to it.
        noDataText = (TextView) findViewById(R.id.nodata);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from cursor 0 with the current query and
                // replaces the list.
                itemId = 0;
                loadingMore = false;
                loadProjects(searchView.getQuery().toString());
            }
        });

        searchView = (SearchView) findViewById(R.id.search);
        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_search_gray));
        AutoCompleteTextView searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setHint(getText(R.string.placeholder_search));
        searchTextView.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.gray));
        searchTextView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.gray));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting restarts paging; returning false leaves the SearchView's default
                // submit handling in place.
                itemId = 0;
                loadingMore = false;
                loadProjects(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not search; only clearing the field, for example deleting its
                // last character, reloads the unfiltered list.
                if (newText.length() == 0) {
                    itemId = 0;
                    loadingMore = false;
                    loadProjects("");
                }
                return false;
            }
        });
        // Initial load with an empty search.
        loadProjects("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.telusuri_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // riwayat opens RiwayatProyekActivity, the home button closes this screen, and any other
        // item goes to the default handler.
        switch (item.getItemId()) {
            case R.id.riwayat:
                Intent intent = new Intent(this, RiwayatProyekActivity.class);
                startActivity(intent);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each HelpDetail slot to a telusuri_layout row; the context argument is not kept.
     */
    public class ProyekAdapter extends RecyclerView.Adapter<ProyekAdapter.ProyekViewHolder> {

        ArrayList<HelpDetail> items;

        public ProyekAdapter(Context context, ArrayList<HelpDetail> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ProyekViewHolder holder, int position) {
            final HelpDetail item = items.get(position);
            holder.communityName.setText(item.getMessageCount());
            holder.projectName.setText(item.getCommentRate());
            // tanggal_selesai is expected as yyyy-MM-dd and is shown as dd/MM/yyyy through
            // App.formatDate.
            holder.endDate.setText(App.formatDate(item.getRatingCount(), "yyyy-MM-dd", "dd/MM/yyyy"));
            // A null or empty image URL falls back to the default community avatar; otherwise
            // Picasso loads the URL into the row.
            if (item.getModeratorStatus() == null || item.getModeratorStatus().equals("")) {
                holder.imageView.setImageResource(R.drawable.avatar_komunitas);
            } else {
                Picasso.get().load(item.getModeratorStatus()).into(holder.imageView);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TelusuriProyekActivity.this, DetailProyekActivity.class);
                    // helpCategory holds the project id, which is passed to DetailProyekActivity
                    // as the string extra itemId.
                    intent.putExtra("itemId", "" + item.getHelpCategory());
                    startActivity(intent);
                }
            });
        }

        @Override
        public ProyekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.telusuri_layout, parent, false);
            ProyekViewHolder svh = new ProyekViewHolder(v);
            return svh;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when the list is null.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the row's views once per inflated layout, so binding does not repeat the
         * lookups.
         */
        public class ProyekViewHolder extends RecyclerView.ViewHolder {

            private TextView communityName, projectName, endDate;
            private ImageView imageView;
            private LinearLayout container;

            public ProyekViewHolder(View view) {
                super(view);
                communityName = (TextView) view.findViewById(R.id.nama_komunitas);
                projectName = view.findViewById(R.id.nama_proyek);
                endDate = view.findViewById(R.id.tanggalakhir);
                imageView = (ImageView) view.findViewById(R.id.image);
                container = (LinearLayout) view.findViewById(R.id.linear);
            }
        }
    }
}
