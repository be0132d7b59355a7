/*
 * Shows a searchable, pageable list of project history entries fetched from a remote endpoint.
 * onCreate sets up the toolbar, list, pull-to-refresh and search box, then loads the first page.
 * Each of those controls, and scrolling near the end of the list, calls loadProjects with the
 * current query. loadProjects posts the account credentials, group, cursor itemId and search text.
 * Its response handler either replaces or appends to the shared items list, depending on
 * isLoadingMore, and stores the next cursor. finishLoading runs after every response or error to
 * decide whether more pages exist and to clear the loading flags.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.HelpDetail;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class RiwayatProyekActivity extends AppCompatActivity {
    /**
     * Shown at the start of every loadProjects call and hidden in both the success and the error
     * handler.
     */
    private LoadingDialog activityHelper;
    /**
     * Backing list shared by reference with the adapter. Clearing or appending here and then
     * notifying the adapter is how the screen updates.
     */
    private ArrayList<HelpDetail> items = new ArrayList<HelpDetail>();
    private RecyclerView recyclerView;
    private RiwayatProyekAdapter adapter;
    /**
     * Paging cursor sent as the itemId parameter. It is reset to 0 to request the first page and
     * replaced by the value the server returns after each successful page.
     */
    private int itemId = 0;
    /**
     * Number of entries in the last parsed page, reset to 0 before parsing; finishLoading compares
     * it with a page size of 20.
     */
    private int itemCount = 0;
    /**
     * True only while a scroll-triggered page is pending. It tells the response handler to append
     * instead of clearing the list.
     */
    private Boolean isLoadingMore = false;
    /**
     * Set by finishLoading; scrolling requests another page only while this is true.
     */
    private Boolean hasMoreItems = false;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * Container shown when there are entries and hidden whenever the empty or error message is
     * shown.
     */
    private CardView cardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_riwayat_proyek);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.telusuri));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        cardView = (CardView) findViewById(R.id.cardSubKomunitas);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        activityHelper = new LoadingDialog(this);

        recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Requests the next page when scrolling down brings the end of the list into view. The
        // visible child count plus the first visible position reaching the total count means the
        // last item is on screen: 5 visible children starting at position 15 of 20 gives 20 >= 20.
        // The nested checks block a second request while one is pending, after a short last page,
        // or during a pull-to-refresh.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoadingMore) {
                        if ((firstVisibleItem + lastVisibleItem) >= totalItemCount) {
                            if (hasMoreItems) {
                                if (!swipeRefresh.isRefreshing()) {
                                    // Set before the call so the response appends to items rather
                                    // than replacing them; itemId still holds the cursor returned
                                    // with the previous page.
                                    isLoadingMore = true;
                                    loadProjects(searchView.getQuery().toString());
                                }
                            }
                        }
                    }
                }

            }
        });
        adapter = new RiwayatProyekAdapter(this, items);
        recyclerView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.nodata);

        // A refresh resets itemId to the first page and reuses the current query. It replaces the
        // list because isLoadingMore is false here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemId = 0;
                loadProjects(searchView.getQuery().toString());
            }
        });

        // searchView is assigned here, after the scroll and refresh listeners that read it are
        // attached; those listeners only fire on user input after onCreate has finished, so the
        // field is set by then.
        searchView = (SearchView) findViewById(R.id.search);
        // search_button and search_src_text are the AppCompat SearchView's own icon and text
        // field, looked up here only to restyle them.
        ImageView magImage = (ImageView) searchView.findViewById(R.id.search_button);
        magImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_search_gray));

        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        searchTextView.setHint(getText(R.string.placeholder_search));
        searchTextView.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.gray));
        searchTextView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.gray));

        // Submitting a query restarts from the first page with that text, and the list is replaced
        // because isLoadingMore is false. Returning false leaves the SearchView's default submit
        // handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                itemId = 0;
                loadProjects(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the box triggers a reload, which restores the unfiltered first
                // page; typing alone does not search until submit.
                if (newText.length() == 0) {
                    itemId = 0;
                    loadProjects("");
                }
                return false;
            }
        });

        // Initial load: first page, no filter.
        loadProjects("");

    }

    /**
     * Posts one page request for the given search text and updates the list from the reply.
     * Callers choose first page or next page by setting itemId and isLoadingMore beforehand, and
     * this method changes neither before sending. On success, failure or a parsing error, the
     * dialog is hidden and finishLoading runs.
     */
    private void loadProjects(final String search) {
        activityHelper.showDialog();

        // method 1 is a POST request
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/crowdsourcing.historyProject", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response skips parsing but still hides the dialog and runs
                        // finishLoading below.
                        if (response != null) {
                            try {
                                // A scroll-triggered load appends. A first-page load from start,
                                // refresh or search replaces the list.
                                if (!isLoadingMore) {
                                    items.clear();
                                }

                                // Reset first so that an error reply leaves 0, which makes
                                // finishLoading report no further pages.
                                itemCount = 0;
                                // The server's error flag is shown as "no history": the empty
                                // message replaces the card.
                                if (response.getBoolean("error")) {
                                    emptyView.setText(R.string.lt_belum_ada_riwayat_proyek);
                                    emptyView.setVisibility(View.VISIBLE);
                                    cardView.setVisibility(View.GONE);
                                } else {
                                    // Kept as the cursor for the next page request.
                                    itemId = response.getInt("itemId");

                                    emptyView.setVisibility(View.GONE);
                                    cardView.setVisibility(View.VISIBLE);
                                    JSONArray array = response.getJSONArray("items");
                                    itemCount = array.length();
                                    // The empty message appears only when this page is empty and
                                    // nothing is already listed. An empty extra page leaves the
                                    // existing entries on screen.
                                    if (itemCount <= 0 && items.isEmpty()) {
                                        emptyView.setText(R.string.lt_belum_ada_riwayat_proyek);
                                        emptyView.setVisibility(View.VISIBLE);
                                        cardView.setVisibility(View.GONE);
                                    } else {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = (JSONObject) array.get(i);
                                            // Every field defaults to an empty string, so a
                                            // missing key never leaves a null. getString turns
                                            // non-string JSON values into their string form.
                                            String id = "", userId = "", projectId = "", namaPj = "", groupId = "", jumlahAnggota = "", urlDoc = "";
                                            String status = "", telp1 = "", telp2 = "", fullname = "", urlImg = "", tanggalSelesai = "", namaProject = "", jumlahProposal = "";
                                            String tglTerkirim = "";
                                            if (object.has("id")) {
                                                id = object.getString("id");
                                            }
                                            if (object.has("userId")) {
                                                userId = object.getString("userId");
                                            }
                                            if (object.has("project_id")) {
                                                projectId = object.getString("project_id");
                                            }
                                            if (object.has("nama_pj")) {
                                                namaPj = object.getString("nama_pj");
                                            }
                                            if (object.has("group_id")) {
                                                groupId = object.getString("group_id");
                                            }
                                            if (object.has("jumlah_anggota")) {
                                                jumlahAnggota = object.getString("jumlah_anggota");
                                            }
                                            if (object.has("urlDoc")) {
                                                urlDoc = object.getString("urlDoc");
                                            }
                                            if (object.has("status")) {
                                                status = object.getString("status");
                                            }
                                            if (object.has("telp1")) {
                                                telp1 = object.getString("telp1");
                                            }
                                            if (object.has("telp2")) {
                                                telp2 = object.getString("telp2");
                                            }
                                            if (object.has("fullname")) {
                                                fullname = object.getString("fullname");
                                            }
                                            if (object.has("urlImg")) {
                                                urlImg = object.getString("urlImg");
                                            }
                                            if (object.has("tanggal_selesai")) {
                                                tanggalSelesai = object.getString("tanggal_selesai");
                                            }
                                            if (object.has("nama_project")) {
                                                namaProject = object.getString("nama_project");
                                            }
                                            if (object.has("jumlah_proposal")) {
                                                jumlahProposal = object.getString("jumlah_proposal");
                                            }
                                            if (object.has("tgl_terkirim")) {
                                                tglTerkirim = object.getString("tgl_terkirim");
                                            }

                                            // Each value goes into a HelpDetail property that the
                                            // adapter reads back through the matching getter. For
                                            // example, fullname is read through getMessageCount,
                                            // nama_project through getCommentRate, jumlah_proposal
                                            // through getRating and tgl_terkirim through getPhone.
                                            // Likewise, urlImg comes back through
                                            // getModeratorStatus and status through getPhotoUrl,
                                            // so changing either side means changing the other.
                                            HelpDetail helpDetail = new HelpDetail();
                                            helpDetail.setHelpCategory(id);
                                            helpDetail.setCommunityName(userId);
                                            helpDetail.setCommunityPhoto(projectId);
                                            helpDetail.setCreatedAt(namaPj);
                                            helpDetail.setUserName(groupId);
                                            helpDetail.setUserPhoto(jumlahAnggota);
                                            helpDetail.setUserId(urlDoc);
                                            helpDetail.setPhotoUrl(status);
                                            helpDetail.setStatusLabel(telp1);
                                            helpDetail.setLastMessage(telp2);
                                            helpDetail.setMessageCount(fullname);
                                            helpDetail.setModeratorStatus(urlImg);
                                            helpDetail.setEndDate(tanggalSelesai);
                                            helpDetail.setCommentRate(namaProject);
                                            helpDetail.setRating(jumlahProposal);
                                            helpDetail.setPhone(tglTerkirim);
                                            items.add(helpDetail);

                                        }
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        activityHelper.hideDialog();
                        finishLoading();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                // On a network or server error the card is hidden and the no-response message is
                // shown; items keep their previous contents.
                activityHelper.hideDialog();
                cardView.setVisibility(View.GONE);
                finishLoading();
                emptyView.setText(getString(R.string.noresponse));
                emptyView.setVisibility(View.VISIBLE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put("accountId", Long.toString(App.getInstance().getId()));
                postParam.put("accessToken", App.getInstance().getAccessToken());
                postParam.put("groupId", String.valueOf(App.getInstance().getGroupId()));
                postParam.put("itemId", String.valueOf(itemId));
                postParam.put("search", search);
                return postParam;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }


    /**
     * Scratch values for the scroll listener, overwritten on each downward scroll.
     */
    int lastVisibleItem = 0, firstVisibleItem = 0, totalItemCount = 0;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called after every response and error. A count of 20 keeps paging open, while 7 or 0 closes
     * it. It then redraws the list and clears both the load-more flag and the refresh spinner so
     * the next request can start.
     */
    public void finishLoading() {
        // a full page of 20 items means more may follow
        if (itemCount == 20) {
            hasMoreItems = true;
        } else {
            hasMoreItems = false;
        }
        adapter.notifyDataSetChanged();
        isLoadingMore = false;
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Binds each HelpDetail in the shared list to a riwayat_telusuri_layout card. As an inner
     * class it can call the activity's getString and use the activity as the context for colours.
     */
    public class RiwayatProyekAdapter extends RecyclerView.Adapter<RiwayatProyekAdapter.ViewHolder> {
        ArrayList<HelpDetail> items;
        public RiwayatProyekAdapter(Context context, ArrayList<HelpDetail> items) {
            this.items = items;
        }

        @Override
        public RiwayatProyekAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riwayat_telusuri_layout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RiwayatProyekAdapter.ViewHolder holder, int position) {
            HelpDetail item = items.get(position);
            holder.communityName.setText(item.getMessageCount());
            holder.projectName.setText(item.getCommentRate());
            holder.proposalCount.setText(item.getRating() + " " + getString(R.string.proposal));
            holder.sentDate.setText(getString(R.string.terkirim) + " " + (item.getPhone()));
            holder.sentCountText.setText(item.getOwnerNote() + " " + getString(R.string.hari_yang_lalu));
            holder.daysAgoText.setText(item.getOwnerPhone() + " " + getString(R.string.hari_berlalu));
            // A null or empty image URL shows the bundled avatar; otherwise Picasso loads the URL
            // into the image.
            if (item.getModeratorStatus()==null || item.getModeratorStatus().equals("")) {
                holder.image.setImageResource(R.drawable.avatar_komunitas);
            }
            else {
                Picasso.get().load(item.getModeratorStatus())
                        .into(holder.image);
            }
            // The status value selects how far the three-segment bar is filled. "0" colours only
            // the first segment blue, "1" the first two and "2" all three, while "3" colours all
            // three red with the rejected icon and label. Any other value changes none of these
            // views.
            switch (item.getPhotoUrl()) {
                case "0":
                    holder.sentLayout.setBackgroundResource(R.drawable.bg_round_left_blue);
                    holder.processLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(RiwayatProyekActivity.this, R.color.graycrowd));
                    holder.acceptedLayout.setBackgroundResource(R.drawable.bg_round_right_gray);
                    holder.statusIcon.setImageResource(R.drawable.ic_diterima);
                    holder.statusText.setText(getString(R.string.diterima));
                    break;
                case "1":
                    holder.sentLayout.setBackgroundResource(R.drawable.bg_round_left_blue);
                    holder.processLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(RiwayatProyekActivity.this, R.color.bluecrowd));
                    holder.acceptedLayout.setBackgroundResource(R.drawable.bg_round_right_gray);
                    holder.statusIcon.setImageResource(R.drawable.ic_diterima);
                    holder.statusText.setText(getString(R.string.diterima));
                    break;
                case "2":
                    holder.sentLayout.setBackgroundResource(R.drawable.bg_round_left_blue);
                    holder.processLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(RiwayatProyekActivity.this, R.color.bluecrowd));
                    holder.acceptedLayout.setBackgroundResource(R.drawable.bg_round_right_blue);
                    holder.statusIcon.setImageResource(R.drawable.ic_diterima);
                    holder.statusText.setText(getString(R.string.diterima));
                    break;
                case "3":
                    holder.sentLayout.setBackgroundResource(R.drawable.bg_round_left_red);
                    holder.processLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(RiwayatProyekActivity.this, R.color.redcrowd));
                    holder.acceptedLayout.setBackgroundResource(R.drawable.bg_round_right_red);
                    holder.statusIcon.setImageResource(R.drawable.ic_tolak);
                    holder.statusText.setText(getString(R.string.ditolak));
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the card's views, looked up once per inflated row so binding does not repeat the
         * lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView image, statusIcon;
            private LinearLayout sentLayout, processLayout, acceptedLayout;
            private TextView communityName, projectName, proposalCount, sentDate, statusText, sentCountText, daysAgoText;

            public ViewHolder(View itemView) {
                super(itemView);
                this.communityName = (TextView) itemView.findViewById(R.id.nama_komunitas);
                this.projectName = (TextView) itemView.findViewById(R.id.nama_proyek);
                this.proposalCount = (TextView) itemView.findViewById(R.id.jumlahproposal);
                this.sentDate = (TextView) itemView.findViewById(R.id.tglterkirim);
                this.image = (ImageView) itemView.findViewById(R.id.image);

                this.sentLayout = (LinearLayout) itemView.findViewById(R.id.terkirim);
                this.processLayout = (LinearLayout) itemView.findViewById(R.id.onproses);
                this.acceptedLayout = (LinearLayout) itemView.findViewById(R.id.diterima);
                this.statusText = (TextView) itemView.findViewById(R.id.textterimatolak);
                this.statusIcon = (ImageView) itemView.findViewById(R.id.logoterimatolak);
                this.sentCountText = (TextView) itemView.findViewById(R.id.counttglterkirim);
                this.daysAgoText = (TextView) itemView.findViewById(R.id.hariberlalu);
            }
        }
    }
}
