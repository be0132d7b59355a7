/*
 * Shows a searchable list of the account's sponsor proposal history, fetched from a remote
 * endpoint. onCreate sets up the toolbar, search box and RecyclerView, then calls loadHistory with
 * an empty query. Each search submit or cleared search calls loadHistory again. loadHistory posts
 * accountId, accessToken, itemId and the query, then refills the items list it shares with
 * SponsorAdapter and asks the adapter to redraw. Each row shows the program, the requester's name,
 * the created-time text, and a three-segment colored bar driven by the status code.
 */
package mirivik.fintech.oorth;

import android.content.Context;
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

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.util.ApiRequest;

public class HistoryProposalSponsorActivity extends ActivityBase implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared by reference with SponsorAdapter, and loadHistory clears and refills it in place.
     * Replacing the list instead would leave the adapter bound to a stale one.
     */
    private ArrayList<SponsorItem> items = new ArrayList<>();
    private SponsorAdapter adapter;
    private LinearLayout headerLayout;
    private SearchView searchView;
    /**
     * Sent as the itemId request parameter. In this activity it is only ever assigned 0, so every
     * request sends "0".
     */
    private int itemId = 0;
    /**
     * Made visible when the response carries the error flag or returns no items, and hidden once
     * at least one item is parsed.
     */
    private TextView emptyView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(HistoryProposalSponsorActivity.class);
        setContentView(R.layout.activity_history_sponsor);

        // Initializing Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Proposal");

        headerLayout = (LinearLayout) findViewById(R.id.container_header);

        searchView = (SearchView)findViewById(R.id.search);
        int searchImgId = R.id.search_button;
        // search_button and search_src_text are SearchView's own child ids, so these lookups reach
        // its built-in icon and text field.
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_gray));
        // Accessed as AutoCompleteTextView to set the placeholder hint, and to make both the hint
        // and the typed text gray.
        AutoCompleteTextView searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setHint(getText(R.string.placeholder_search));
        searchTextView.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keeps the sent itemId at 0 for each new search.
                itemId = 0;
                loadHistory(query);
                // Returning false leaves SearchView free to run its default submit behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Reacts only when the box becomes empty. Clearing a query brings back the
                // unfiltered list, while typing waits for a submit.
                if(newText.length() == 0) {
                    itemId = 0;
                    loadHistory("");
                }
                return false;
            }
        });

        //SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The refresh gesture is disabled, so this layout serves only as a spinner. Both response
        // listeners switch the spinner off.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerProposal);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the activity's own list rather than a copy, which is why loadHistory's
        // in-place edits followed by notifyDataSetChanged are enough to update the rows.
        adapter = new SponsorAdapter(this, items);
        recyclerView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.nodata);

        // The initial load comes after every view the callbacks touch has been assigned.
        loadHistory("");

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the home button is handled. It sets App's current state to 0 and finishes the
        // activity, and everything else goes to the superclass.
        if(id == android.R.id.home) {
            App.getInstance().setCurrentState(0);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Binds SponsorItem entries to rows of riwayatproposal_sponsor_layout. It never changes its
     * list, so updates come from the activity followed by notifyDataSetChanged.
     */
    public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.SponsorViewHolder> {

        ArrayList<SponsorItem> items;

        public SponsorAdapter(Context context, ArrayList<SponsorItem> items) {
            App.getInstance().getImageLoader();
            this.items = items;
        }

        /**
         * Holds a row's four text views and the three status segments, so a recycled row can be
         * rebound without new lookups.
         */
        public class SponsorViewHolder extends RecyclerView.ViewHolder {

            private TextView fullNameView, programView, daysView, proposalCountView, nameView;
            private LinearLayout leftLayout, centerLayout, rightLayout;

            public SponsorViewHolder(View view) {
                super(view);
                fullNameView =  (TextView) view.findViewById(R.id.txtFullname);
                programView = (TextView) view.findViewById(R.id.txtNama_program);
                daysView= (TextView) view.findViewById(R.id.txtHari);
                proposalCountView = (TextView) view.findViewById(R.id.txtJumlah_proposal);
                nameView = (TextView) view.findViewById(R.id.txtNama);
                leftLayout = (LinearLayout) view.findViewById(R.id.layoutStatusLeft);
                centerLayout = (LinearLayout) view.findViewById(R.id.layoutStatusCenter);
                rightLayout = (LinearLayout) view.findViewById(R.id.layoutStatusRight);

            }

        }

        @Override
        public SponsorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent so the row XML's layout params apply. attachToRoot stays
            // false because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.riwayatproposal_sponsor_layout, parent, false);

            return new SponsorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SponsorViewHolder holder, int position) {

            SponsorItem data = items.get(position);

            holder.fullNameView.setText(data.getFullName());
            holder.programView.setText(data.getProgramName());
            // The days field shows selisih_create exactly as the server sent it, with no suffix
            // added.
            holder.daysView.setText(data.getCreateDiff());
            // nameView receives the raw status code itself; for example, status "2" is displayed
            // as "2".
            holder.nameView.setText(data.getStatus());

            // The three segments act as a progress bar. Status "0" colors only the left segment
            // blue, "1" colors left and center blue, "2" colors all three blue, and "3" colors all
            // three red. Any other value sets no backgrounds, so a recycled row keeps its previous
            // colors.
            if(data.getStatus().equals("0")) {
                holder.leftLayout.setBackgroundResource(R.drawable.layout_radius_blue_left);
                holder.centerLayout.setBackgroundResource(R.drawable.layout_radius_grey_center);
                holder.rightLayout.setBackgroundResource(R.drawable.layout_radius_grey_right);

            }else if(data.getStatus().equals("1")) {
                holder.leftLayout.setBackgroundResource(R.drawable.layout_radius_blue_left);
                holder.centerLayout.setBackgroundResource(R.drawable.layout_radius_blue_center);
                holder.rightLayout.setBackgroundResource(R.drawable.layout_radius_grey_right);
            }else if(data.getStatus().equals("2")) {
                holder.leftLayout.setBackgroundResource(R.drawable.layout_radius_blue_left);
                holder.centerLayout.setBackgroundResource(R.drawable.layout_radius_blue_center);
                holder.rightLayout.setBackgroundResource(R.drawable.layout_radius_blue_right);
            }else if(data.getStatus().equals("3")) {
                holder.leftLayout.setBackgroundResource(R.drawable.layout_radius_red_left);
                holder.centerLayout.setBackgroundResource(R.drawable.layout_radius_red_center);
                holder.rightLayout.setBackgroundResource(R.drawable.layout_radius_red_right);
            }

        }

        @Override
        public int getItemCount() {
            // The list passed in is the activity's initialized one, so this is its size. The null
            // branch only matters if a null list is passed to the constructor.
            if(items == null) {
                return 0;
            } else {
                return items.size();
            }
        }
    }

    /**
     * Sends one history request and, on reply, rebuilds items. search is captured as a final for
     * getParams, while itemId is read from the field when getParams runs. Nothing cancels an
     * earlier request, so when two overlap, the reply that arrives last wins.
     */
    private void loadHistory(final String search) {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/crowdsourcing.historyProposalSponsor", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // When response.getBoolean("error") is true, the empty view is shown, and
                                // the list and the adapter stay untouched.
                                if(response.getBoolean("error")) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }else {

                                    // Unlike the project history screen, no itemId is read back
                                    // here, so the next request still sends 0.
                                    JSONArray mItems = response.getJSONArray("items");
                                    // Only a non-empty array clears and rebuilds the list. Any
                                    // earlier failure leaves the old rows showing.
                                    if (mItems.length() > 0) {
                                        items.clear();
                                        emptyView.setVisibility(View.GONE);

                                        // The loop bound mItems.length() is read on each pass. Each
                                        // entry is cast to JSONObject and read key by key.
                                        for (int i = 0; i < mItems.length(); i++) {
                                            JSONObject item = (JSONObject) mItems.get(i);
                                            item.toString();
                                            // Each value starts at a default, 0L for id and an
                                            // empty string for the rest. A value is replaced only
                                            // when item.has is true for its key, so other keys keep
                                            // the default.
                                            Long id = 0L;
                                            if(item.has("id")) {
                                                id = item.getLong("id");
                                            }

                                            String userId = "";
                                            if(item.has("userId")) {
                                                userId = item.getString("userId");
                                            }

                                            String namaPj = "";
                                            if(item.has("nama_pj")) {
                                                namaPj = item.getString("nama_pj");
                                            }

                                            String groupId = "";
                                            if(item.has("group_id")) {
                                                groupId = item.getString("group_id");
                                            }

                                            String alamatPerusahaan = "";
                                            if(item.has("alamat_perusahaan")) {
                                                alamatPerusahaan = item.getString("alamat_perusahaan");
                                            }

                                            String namaProgram = "";
                                            if(item.has("nama_program")) {
                                                namaProgram = item.getString("nama_program");
                                            }

                                            String deskripsiProgram = "";
                                            if(item.has("deskripsi_program")) {
                                                deskripsiProgram = item.getString("deskripsi_program");
                                            }

                                            String urlDoc = "";
                                            if(item.has("urlDoc")) {
                                                urlDoc = item.getString("urlDoc");
                                            }

                                            String urlImg = "";
                                            if(item.has("urlImg")) {
                                                urlImg = item.getString("urlImg");
                                            }

                                            String telp1 = "";
                                            if(item.has("telp1")) {
                                                telp1 = item.getString("telp1");
                                            }

                                            String telp2 = "";
                                            if(item.has("telp2")) {
                                                telp2 = item.getString("telp2");
                                            }

                                            String status = "";
                                            if(item.has("status")) {
                                                status = item.getString("status");
                                            }

                                            String full_name = "";
                                            if(item.has("fullname")) {
                                                full_name = item.getString("fullname");
                                            }

                                            String error = "";
                                            if(item.has("error")) {
                                                error = item.getString("error");
                                            }

                                            String jumlahProposal = "";
                                            if(item.has("jumlah_proposal")) {
                                                jumlahProposal = item.getString("jumlah_proposal");
                                            }

                                            String selisihCreated = "";
                                            if(item.has("selisih_create")) {
                                                selisihCreated = item.getString("selisih_create");
                                            }

                                            // Sixteen values are passed, but SponsorItem keeps
                                            // only nama_program, status, fullname and
                                            // selisih_create. The rest, including jumlah_proposal,
                                            // are discarded.
                                            SponsorItem model = new SponsorItem(id, userId, namaPj, groupId,
                                                    alamatPerusahaan, namaProgram, deskripsiProgram, urlDoc, urlImg, telp1,
                                                    telp2, status, full_name, error, jumlahProposal, selisihCreated);

                                            items.add(model);
                                        }

                                    } else {
                                        // An empty array empties the list and shows the empty
                                        // view. The notify call below clears the rows on screen.
                                        items.clear();
                                        emptyView.setVisibility(View.VISIBLE);
                                    }

                                    // Runs after both the filled and the empty branch so the view
                                    // matches items. It is skipped when the error flag is set or a
                                    // JSONException is thrown.
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // Any JSONException from a read stops parsing here and skips the notify call
                                // above.
                            }
                        }

                        // Reached by every success path, so the spinner stops whether or not the
                        // data was usable.
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner stops. The rows and the empty view stay as they
                // were.
                refreshLayout.setRefreshing(false);
            }
        }) {
            // Builds the request parameters when the request is prepared for sending.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Account id and access token are read from App at send time, so they match the
                // account current at that moment.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("itemId", String.valueOf(itemId));
                // An empty search sends no filter. That is the value used on first load and after
                // the box is cleared.
                params.put("search", search);

                return params;
            }
        };

        // Hands the request to App's shared queue, and the listeners above run when it completes.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Row model holding just the four strings the sponsor row displays, all kept as the response
     * text without any parsing.
     */
    public class SponsorItem {

        private String fullName;
        private String programName;
        private String status;
        private String createDiff;

        public SponsorItem(long id, String userId, String namaPj, String groupId,
                           String alamatPerusahaan, String namaProgram, String deskripsiProgram, String urlDoc, String urlImg, String telp1,
                           String telp2, String status, String full_name, String error, String jumlahProposal,
                           String selisihCreated) {

            this.programName = namaProgram;
            this.status = status;
            this.fullName = full_name;
            this.createDiff = selisihCreated;
        }

        public String getFullName() {
            return fullName;
        }

        public String getProgramName() {
            return programName;
        }

        public String getCreateDiff() {
            return createDiff;
        }

        public String getStatus() {
            return status;
        }

    }
}
