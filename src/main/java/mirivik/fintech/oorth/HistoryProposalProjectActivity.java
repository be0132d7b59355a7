/*
 * Shows a searchable list of the account's project proposal history, fetched from a remote
 * endpoint. onCreate sets up the toolbar, search box and RecyclerView, then calls loadHistory with
 * an empty query. Submitting a search, or clearing the box, calls loadHistory again with itemId
 * reset to 0. loadHistory posts accountId, accessToken, itemId and the query, and its success
 * callback rebuilds the items list from the response before telling ProjectAdapter to redraw. The
 * activity and the adapter hold the same ArrayList, so the list is cleared and refilled in place
 * and never replaced.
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
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.util.ApiRequest;

public class HistoryProposalProjectActivity extends ActivityBase implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * This same instance is handed to ProjectAdapter in onCreate, and loadHistory changes it in
     * place. Assigning a new list to this field would leave the adapter showing the old one.
     */
    private ArrayList<ProjectItem> items = new ArrayList<>();
    private ProjectAdapter adapter;
    private LinearLayout headerLayout;
    private SearchView searchView;
    /**
     * Sent as the itemId request parameter. It starts at 0, is reset to 0 before every search or
     * cleared search, and is overwritten by each successful response, so the next request sends
     * whatever the last reply stored.
     */
    private int itemId = 0;
    /**
     * Made visible when the response carries the error flag or an empty item array, and hidden as
     * soon as at least one item arrives.
     */
    private TextView emptyView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(HistoryProposalProjectActivity.class);
        setContentView(R.layout.activity_history_project);

        // Initializing Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Project");

        headerLayout = (LinearLayout) findViewById(R.id.container_header);

        searchView = (SearchView)findViewById(R.id.search);
        int searchImgId = R.id.search_button;
        // R.id.search_button and R.id.search_src_text are the ids of SearchView's own child views,
        // so these lookups restyle the built-in icon and text field instead of views from this
        // layout.
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_gray));
        // The inner field is reached through its AutoCompleteTextView type so that the hint text,
        // the hint color and the typed-text color can all be set to the gray scheme.
        AutoCompleteTextView searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setHint(getText(R.string.placeholder_search));
        searchTextView.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Resetting before the request makes getParams send 0 for a fresh search, rather
                // than the itemId left by the previous response.
                itemId = 0;
                loadHistory(query);
                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied box triggers a load. Clearing "bank" down to "" reloads the
                // unfiltered list, while typing letters does nothing until the query is submitted.
                if(newText.length() == 0) {
                    itemId = 0;
                    loadHistory("");
                }
                return false;
            }
        });

        //SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The refresh gesture is turned off, so this layout serves only for its spinner. Every
        // response path sets the spinner back to false.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerProposal);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Passing the activity's own items list, not a copy, ties the two together. loadHistory's
        // clear and add calls, followed by notifyDataSetChanged, are what update the screen.
        adapter = new ProjectAdapter(this, items);
        recyclerView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.nodata);

        // The first unfiltered load runs last, so adapter, emptyView and refreshLayout are already
        // assigned when the callbacks use them.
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

        // Only the toolbar's home button is handled here. App's current state is reset to 0 before
        // the activity finishes, and every other item falls through to the superclass.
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
     * Binds ProjectItem entries to rows of riwayatproposal_project_layout. It only reads the list
     * it was given, so every change comes from the activity and is followed by
     * notifyDataSetChanged.
     */
    public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {


        ArrayList<ProjectItem> items;
        ImageLoader imageLoader;

        public ProjectAdapter(Context context, ArrayList<ProjectItem> items) {
            // The app-wide image loader is fetched once here and reused for every row's picture.
            imageLoader = App.getInstance().getImageLoader();
            this.items = items;
        }

        /**
         * Holds the six views of one row, so a recycled row is rebound without repeating
         * findViewById.
         */
        public class ProjectViewHolder extends RecyclerView.ViewHolder {

            private TextView fullNameView, programView, statusView, daysView, proposalCountView;
            private ImageView imageView;
            private ImageLoader.ImageContainer imageRequest;

            public ProjectViewHolder(View view) {
                super(view);
                fullNameView =  (TextView) view.findViewById(R.id.txtFullname);
                programView = (TextView) view.findViewById(R.id.txtNama_program);
                statusView = (TextView) view.findViewById(R.id.txtStatus);
                daysView= (TextView) view.findViewById(R.id.days);
                proposalCountView = (TextView) view.findViewById(R.id.txtJumlah_proposal);
                imageView = (ImageView) view.findViewById(R.id.imgpropsalproject);
            }

        }

        @Override
        public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself. The
            // parent is still passed so the layout params written in the row XML take effect.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.riwayatproposal_project_layout, parent, false);

            return new ProjectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProjectViewHolder holder, int position) {
            ProjectItem data = items.get(position);

            holder.fullNameView.setText(data.getFullName());
            holder.programView.setText(data.getProgramName());
            // The day count and the hari_lagi string are joined with a space. For example,
            // daysLeft "5" gives "5 " followed by that string, and an empty selisih_hari leaves
            // only the space before it.
            holder.daysView.setText(data.getDaysLeft()+" "+getString(R.string.hari_lagi));

            // Status codes "0" to "3" map to terkirim, proses, diterima and selesai. Any other
            // value, including the empty default when the response had no status, clears the text,
            // so a recycled row does not keep its earlier label.
            if(data.getStatus().equals("0")) {
                holder.statusView.setText(R.string.terkirim);
            }else if(data.getStatus().equals("1")) {
                holder.statusView.setText(R.string.proses);
            }else if(data.getStatus().equals("2")) {
                holder.statusView.setText(R.string.diterima);
            }else if(data.getStatus().equals("3")) {
                holder.statusView.setText(R.string.selesai);
            }else {
                holder.statusView.setText("");
            }

            // For example, a proposal count of "3" displays as "3 Proposal".
            holder.proposalCountView.setText(data.getProposalCount()+" Proposal");
            // Fetches the picture at the row's urlImg. profile_default_photo is shown while the
            // image loads and again if the load fails.
            if (holder.imageRequest != null) {
                holder.imageRequest.cancelRequest();
            }
            holder.imageRequest = imageLoader.get(data.getImageUrl(), ImageLoader.getImageListener(holder.imageView, R.drawable.profile_default_photo, R.drawable.profile_default_photo));

        }

        @Override
        public int getItemCount() {
            // The constructor receives the activity's initialized list, so this normally returns
            // its size. The null branch covers a null list passed in.
            if(items == null) {
                return 0;
            } else {
                return items.size();
            }
        }
    }

    /**
     * Posts one history request and, when the reply arrives, refills items. search is captured as
     * a final for getParams, but itemId is read from the field when getParams runs. Requests are
     * never cancelled, so if two are in flight, whichever reply arrives last decides the list.
     */
    private void loadHistory(final String search) {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/crowdsourcing.historyProposalProject", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // When response.getBoolean("error") is true, only the empty view is shown.
                                // The items list and the adapter are left exactly as they were.
                                if(response.getBoolean("error")) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }else {

                                    // The value stored here goes back to the server as the itemId
                                    // parameter on the next loadHistory call, unless a search
                                    // resets it to 0 first.
                                    itemId = response.getInt("itemId");

                                    JSONArray mItems = response.getJSONArray("items");
                                    // A non-empty array replaces the whole list. The list is
                                    // cleared in this branch, in the empty branch below, or when
                                    // parsing fails, so old rows do not stay after a failed reply.
                                    if (mItems.length() > 0) {
                                        items.clear();
                                        emptyView.setVisibility(View.GONE);

                                        // mItems.length() is evaluated again on every pass. Each entry
                                        // is cast to JSONObject and read one key at a time.
                                        for (int i = 0; i < mItems.length(); i++) {
                                            JSONObject item = (JSONObject) mItems.get(i);
                                            item.toString();
                                            // Every field starts from a default, 0L for id and an
                                            // empty string for the rest. A field is overwritten
                                            // only when item.has is true for its key, so a key that
                                            // fails that check keeps its default.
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

                                            String selisihHari = "";
                                            if(item.has("selisih_hari")) {
                                                selisihHari = item.getString("selisih_hari");
                                            }

                                            String selisihCreated = "";
                                            if(item.has("selisih_create")) {
                                                selisihCreated = item.getString("selisih_create");
                                            }

                                            // All seventeen parsed values are passed in, but
                                            // ProjectItem keeps only nama_program, urlImg, status,
                                            // fullname, jumlah_proposal and selisih_hari. The
                                            // other values are dropped.
                                            ProjectItem model = new ProjectItem(id, userId, namaPj, groupId,
                                                    alamatPerusahaan, namaProgram, deskripsiProgram, urlDoc, urlImg, telp1,
                                                    telp2, status, full_name, error, jumlahProposal, selisihHari, selisihCreated);

                                            items.add(model);
                                        }

                                    } else {
                                        // An empty array clears the rows and shows the empty view.
                                        // The notifyDataSetChanged call below then removes the old
                                        // rows from the screen.
                                        items.clear();
                                        emptyView.setVisibility(View.VISIBLE);
                                    }

                                    // Runs for both the filled case and the empty case, so the
                                    // RecyclerView matches items. It does not run when the error
                                    // flag is set.
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // A JSONException thrown by any read ends parsing here. The list is
                                // cleared, the empty view shown and the adapter refreshed.
                                items.clear();
                                emptyView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Reached on every success path, including the error flag and a caught
                        // JSONException, so the spinner always stops.
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only stops the spinner. The list and the empty view keep
                // whatever state they had before.
                refreshLayout.setRefreshing(false);
            }
        }) {
            // Called when the request is built for sending. The values it puts together form the
            // request's parameters.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Account id and token are read from App each time this runs, so they belong to
                // whichever account is current when the request goes out.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("itemId", String.valueOf(itemId));
                // An empty string means no filter. That is what onCreate and a cleared search box
                // send.
                params.put("search", search);

                return params;
            }
        };

        // Queued on App's shared request queue. The listeners above run once the request finishes.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Row model holding only the values onBindViewHolder displays. Every value stays as the string
     * from the response, so counts and days are never parsed as numbers.
     */
    public class ProjectItem {

        private String fullName;
        private String proposalCount;
        private String programName;
        private String imageUrl;
        private String status;
        private String daysLeft;

        public ProjectItem(long id, String userId, String namaPj, String groupId,
                           String alamatPerusahaan, String namaProgram, String deskripsiProgram, String urlDoc, String urlImg, String telp1,
                           String telp2, String status, String full_name, String error, String jumlahProposal,
                           String selisihHari, String selisihCreated) {

            this.programName = namaProgram;
            this.imageUrl = urlImg;
            this.status = status;
            this.fullName = full_name;
            this.proposalCount = jumlahProposal;
            this.daysLeft = selisihHari;
        }

        public String getFullName() {
            return fullName;
        }

        public String getProposalCount() {
            return proposalCount;
        }

        public String getProgramName() {
            return programName;
        }

        public String getDaysLeft() {
            return daysLeft;
        }

        public String getStatus() {
            return status;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
