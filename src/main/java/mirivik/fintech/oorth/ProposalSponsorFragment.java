/*
 * Lists sponsor proposals for the current group (or for every group when allGroups is set) in a
 * RecyclerView, loaded page by page through POST requests. The server returns a page of items and
 * an itemId cursor. The fragment stores the cursor and posts it with the next request when the
 * user scrolls down to the end of the list and the last page held 20 items. Each row shows
 * progress icons by status. For pending rows, the group admin, the secretary or the group author
 * also sees cancel and renew buttons. A cancel posts the proposal id and then reloads the list
 * from the first page. The fragment and the adapter share one items list, and loadProposals, its
 * response handlers and onLoadComplete share the itemId, itemCount, loadingMore and hasMore
 * fields. onCreateView must run before any load, because the load uses the dialog and views it
 * creates.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Also implements Refreshable and OnRefreshListener, but the refresh gesture is disabled in
 * onCreateView and onRefresh does nothing.
 */
public class ProposalSponsorFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private ProposalAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog loadingDialog;
    private LinearLayout noDataLayout;
    /**
     * The same list object is handed to the adapter, so clearing or appending here changes what
     * the adapter shows once notifyDataSetChanged is called.
     */
    private ArrayList<ProposalItem> items = new ArrayList<ProposalItem>();
    /**
     * itemId is the paging cursor: 0 asks for the first page, and each successful response
     * replaces it with the server's itemId. itemCount is the size of the last page parsed, which
     * onLoadComplete reads.
     */
    private int itemId = 0, itemCount = 0;
    private LinearLayout separatorLayout;
    private Button kegiatanButton;
    private LinearLayout buttonContainer;
    /**
     * loadingMore is true while a scroll-triggered page is in flight, and it makes the response
     * append instead of clear. hasMore is true only when the last page was full.
     */
    private Boolean loadingMore = false, hasMore = false;
    /**
     * Scratch values for the scroll listener, rewritten on every downward scroll.
     */
    int visibleItemCount = 0, firstVisibleItem = 0, totalItemCount = 0;
    /**
     * Chooses the all-group endpoint in loadProposals and hides the add button container.
     */
    private boolean allGroups = false;

    /**
     * Posts a cancel for one proposal, shows a toast with the result and reloads the list from the
     * first page. A response without a readable boolean "error" skips both the toast and the
     * reload.
     */
    private void cancelProposal(final String proposalId) {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.sponsorhub.example/api/v2/method/proposal.batal", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // Both success and failure toasts are followed by a reload, so the list
                        // shows the server's current state either way.
                        if (!response.getBoolean("error")) {
                            Toast.makeText(getActivity(), getString(R.string.konfirm_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                        }

                        // Resetting the cursor makes the reload fetch page one. Because
                        // loadingMore is normally false here, the response also clears the old
                        // rows.
                        itemId = 0;
                        loadProposals();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when the response is null or unreadable, so the dialog does not stay
                // open.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Account id and access token identify the caller and are posted with every
                // request in this fragment.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The id of the row whose cancel button was tapped.
                params.put("proposalId", proposalId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Can be called before or after the view exists. A null kegiatanButton means onCreateView has
     * not run yet, and onCreateView then applies the flag itself. Returns this so the call can be
     * chained when the fragment is built.
     */
    public ProposalSponsorFragment setAllGroups(boolean allGroups) {
        this.allGroups = allGroups;
        // Checks kegiatanButton rather than buttonContainer, but onCreateView assigns both, so
        // buttonContainer is set whenever the button is.
        if (this.allGroups && kegiatanButton!=null){
            this.buttonContainer.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * One row of the list. Only the six values shown by the adapter or used for navigation are
     * stored.
     */
    public class ProposalItem {
        private String id;
        private String programName, status, dateTerkirim, creatorProposal, counterDihubungi;

        /**
         * Takes all 28 parsed fields in the order loadProposals passes them. The rest are accepted
         * and dropped, so adding a field to a row means storing it here and adding a getter.
         */
        public ProposalItem(String id, String userId, String projectId, String pjName, String groupId, String alamatKomunitas, String programName, String deskripsiProgram,
                            String jumlahAnggota, String urlDoc, String urlImg, String telp1, String telp2, String status, String createdAt, String lastOpen, String openedCount,
                            String modifiedAt, String fullName, String dateTerkirim, String modifiedAtStamp, String lastModifiedId, String lastModifiedEn, String judulFile,
                             String isAdmin, String selisihCreate, String creatorProposal, String counterDihubungi) {
            this.id = id;
            this.programName = programName;
            this.status = status;
            this.dateTerkirim = dateTerkirim;
            this.creatorProposal = creatorProposal;
            this.counterDihubungi = counterDihubungi;
        }

        public String getCounterDihubungi() {
            return counterDihubungi;
        }

        public String getCreatorProposal() {
            return creatorProposal;
        }

        public String getDateTerkirim() {
            return dateTerkirim;
        }

        public String getId() {
            return id;
        }

        public String getProgramName() {
            return programName;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Binds ProposalItem rows to the project_sponsor_layout row view. Click handlers call back
     * into the enclosing fragment, for navigation and for cancelProposal.
     */
    public class ProposalAdapter extends RecyclerView.Adapter<ProposalAdapter.ProposalViewHolder> {
        ArrayList<ProposalItem> items;

        /**
         * Keeps the list reference it is given. The context argument is not stored.
         */
        public ProposalAdapter(Context context, ArrayList<ProposalItem> items) {
            this.items = items;
        }

        /**
         * Caches the row's child views once, so binding does no view lookups.
         */
        public class ProposalViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout rowLayout;
            private TextView programNameView, pjNameView, createdAtView, openedCountView;
            private ImageView sentIcon, processIcon, doneIcon;
            private Button renewButton, cancelButton;
            private LinearLayout buttonContainer;


            public ProposalViewHolder(View view) {
                super(view);
                rowLayout           = view.findViewById(R.id.row);
                programNameView     = view.findViewById(R.id.txtNamaProgram);
                pjNameView          = view.findViewById(R.id.txtNamaPJ);
                createdAtView       = view.findViewById(R.id.createdAt);
                openedCountView     = view.findViewById(R.id.openedCount);
                sentIcon            = view.findViewById(R.id.imgTerkirim);
                processIcon         = view.findViewById(R.id.imgDiproses);
                doneIcon            = view.findViewById(R.id.imgSelesai);
                renewButton         = view.findViewById(R.id.btnPerbaharui);
                cancelButton        = view.findViewById(R.id.btnBatalkan);
                buttonContainer     = view.findViewById(R.id.containButton);
            }
        }

        @Override
        public ProposalViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_sponsor_layout, parent, false);
            return new ProposalViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ProposalViewHolder holder, int i) {
            // The position indexes the shared list directly, so the list must only change on the
            // main thread before notifyDataSetChanged is called.
            final ProposalItem item = items.get(i);
            holder.programNameView.setText(item.getProgramName());
            holder.pjNameView.setText(item.getCreatorProposal());
            holder.openedCountView.setText(item.getCounterDihubungi());

            Calendar mCal = Calendar.getInstance();
            // date_terkirim is read as Unix seconds and scaled to milliseconds. For example,
            // 1000000000 becomes 1000000000000 ms. An empty or non-numeric value leaves the date
            // empty.
            try {
                mCal.setTimeInMillis(Long.valueOf(item.getDateTerkirim()) * 1000L);
                // Calendar.MONTH counts from 0, hence the +1. Values are printed without padding,
                // so the fifth day of the third month shows as 5/3/ followed by the year.
                holder.createdAtView.setText(mCal.get(Calendar.DAY_OF_MONTH)+"/"+(mCal.get(Calendar.MONTH)+1)+"/"+mCal.get(Calendar.YEAR));
            } catch (NumberFormatException e) {
                holder.createdAtView.setText("");
            }

            // Each branch sets the row's button container and all three icons. For "0" only the
            // first icon is blue, for "1" the first two are, for "2" all three are, and for "3"
            // none are. A status outside "0" to "3" sets none of these, so a recycled row keeps
            // the icons of the item it showed before.
            if (item.getStatus().equals("0")) {
                holder.buttonContainer.setVisibility(View.GONE);
                holder.sentIcon.setImageResource(R.drawable.ic_progress_blue);
                holder.processIcon.setImageResource(R.drawable.ic_progress_gray);
                holder.doneIcon.setImageResource(R.drawable.ic_progress_gray);
            } else if (item.getStatus().equals("1")) {
                holder.buttonContainer.setVisibility(View.VISIBLE);
                holder.sentIcon.setImageResource(R.drawable.ic_progress_blue);
                holder.processIcon.setImageResource(R.drawable.ic_progress_blue);
                holder.doneIcon.setImageResource(R.drawable.ic_progress_gray);
            } else if (item.getStatus().equals("2")) {
                holder.buttonContainer.setVisibility(View.GONE);
                holder.sentIcon.setImageResource(R.drawable.ic_progress_blue);
                holder.processIcon.setImageResource(R.drawable.ic_progress_blue);
                holder.doneIcon.setImageResource(R.drawable.ic_progress_blue);
            } else if (item.getStatus().equals("3")) {
                holder.buttonContainer.setVisibility(View.GONE);
                holder.sentIcon.setImageResource(R.drawable.ic_progress_gray);
                holder.processIcon.setImageResource(R.drawable.ic_progress_gray);
                holder.doneIcon.setImageResource(R.drawable.ic_progress_gray);
            }

            // Opens the detail screen, passing the row id as the string extra "itemId".
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailKegiatanSponsor.class);
                    intent.putExtra("itemId", String.valueOf(item.getId()));
                    startActivity(intent);
                }
            });

            // Opens the web edit form for this proposal in whatever app handles ACTION_VIEW, with
            // the id appended as the id query value.
            holder.renewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlProposal = "https://www.sponsorhub.example/project_crowdsourcing/edit_proposal_sponsor?id="+item.getId();
                    Uri.parse(urlProposal).toString();
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sponsorhub.example/project_crowdsourcing/edit_proposal_sponsor?id="+item.getId()));
                    startActivity(urlIntent);
                }
            });

            // Captures the final item, so a recycled holder cancels the item it was last bound to.
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelProposal(String.valueOf(item.getId()));
                }
            });

//            > Batalkan dan perbaharui hanya ada jika status 0 / Pending
            holder.cancelButton.setVisibility(View.GONE);
            // Both buttons are reset to GONE on every bind, so a recycled row from a pending item
            // does not keep them visible.
            holder.renewButton.setVisibility(View.GONE);

            // The three role ids are read from App on every bind, so a role change shows up on the
            // next rebind.
            final long adminGroup       = App.getInstance().getCurrentGroup().getAdmin1();
            final long secretaryGroup   = App.getInstance().getSecretaryId();
            final long ownerGroup       = App.getInstance().getGroupAuthorId();
            boolean isAdmin             = App.getInstance().getId() == adminGroup;
            boolean isSecretary         = App.getInstance().getId() == secretaryGroup;
            boolean isPJ                = App.getInstance().getId() == ownerGroup;
            // The non-short-circuit OR evaluates all three comparisons. The result is true if the
            // current account matches any one of the three roles.
            isAdmin = isAdmin|isSecretary|isPJ;
            // For example, a group secretary viewing a row with status "0" gets both buttons. The
            // same secretary viewing status "1" gets neither.
            if (isAdmin && item.getStatus().equalsIgnoreCase("0")){
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.renewButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list. An empty list yields zero rows.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Builds the view, starts in the empty state, wires the add button and the paging scroll
     * listener, then requests the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_sponsor, container, false);
        // Must exist before loadProposals, which shows this dialog first.
        loadingDialog = new LoadingDialog(getContext());

        noDataLayout    = view.findViewById(R.id.nodata);
        recyclerView    = view.findViewById(R.id.recycler);
        swipeRefresh    = view.findViewById(R.id.swipe_refresh);
        separatorLayout = view.findViewById(R.id.layout_separator);
        buttonContainer = view.findViewById(R.id.containBtn);

        // The list and refresh layout stay hidden and the no-data view stays shown until a
        // response brings rows. Disabling the refresh also keeps isRefreshing false in the scroll
        // check.
        swipeRefresh.setEnabled(false);
        noDataLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);

        // Built from the fragment's own items list, so later clears and appends are seen by the
        // adapter.
        adapter = new ProposalAdapter(getActivity(), items);
        // Assigned here, and setAllGroups uses it to tell whether the view already exists.
        kegiatanButton = (Button) view.findViewById(R.id.btnKegiatan);
        kegiatanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAdmin = App.getInstance().getCurrentGroup().getAdmin1() == App.getInstance().getId();
                boolean isSecretary = App.getInstance().getSecretaryId() == App.getInstance().getId();
                boolean isPJ = App.getInstance().getGroupAuthorId() == App.getInstance().getId();
                isAdmin = isAdmin|isSecretary|isPJ;

                if (isAdmin) {
                    try {
                        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sponsorhub.example/project_crowdsourcing/submit_sponsor_proposal"));
                        startActivity(urlIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.hanya_admin_dan_sekretaris_komunitas_yang_diijinkan), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Applies a flag set by setAllGroups before the view was created.
        if (this.allGroups){
            this.buttonContainer.setVisibility(View.GONE);
        }

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Requests the next page when a downward scroll reaches the end of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page, so upward scrolls and layout passes
                // with dy of 0 are ignored.
                if (dy > 0) {
                    // firstVisibleItem holds the child count and visibleItemCount holds the first
                    // visible position. Their sum is the same in either order.
                    firstVisibleItem = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    visibleItemCount = llm.findFirstVisibleItemPosition();
                    // Example: with 20 items, first visible position 14 and 6 children, 14 + 6 =
                    // 20 >= 20, so a page is fetched if the last page was full and no load is
                    // running. Setting loadingMore first stops repeated scroll events from sending
                    // duplicate requests.
                    if (!loadingMore && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && hasMore) {
                        if (!swipeRefresh.isRefreshing()) {
                            loadingMore = true;
                            loadProposals();
                        }
                    }
                }
            }
        });

        // Starts from page one every time the view is recreated.
        itemId = 0;
        loadProposals();

        return view;
    }

    /**
     * Posts for one page, starting at the current itemId cursor. A fresh load replaces the list
     * and a scroll load appends to it. Success, error and null responses all end in
     * onLoadComplete.
     */
    public void loadProposals() {
        loadingDialog.showDialog();
        // allGroups picks between the all-group endpoint and the single-group endpoint. The posted
        // fields are the same for both.
        String fetsUrl = this.allGroups ? "https://api.sponsorhub.example/api/v2/method/proposal_no_project_all_group"
                : "https://api.sponsorhub.example/api/v2/method/proposal_no_project";
        ApiRequest request = new ApiRequest(Request.Method.POST, fetsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Clears before "error" is checked, so a failed fresh load ends with an empty
                    // list and the no-data view.
                    if (!loadingMore) {
                        items.clear();
                    }

                    try {
                        // Reset first, so an error response or a page that fails to parse before
                        // the count is read leaves 0, and onLoadComplete then turns paging off.
                        itemCount = 0;
                        if (!response.getBoolean("error")) {
                            // The returned cursor is stored before the items are read, and the
                            // next scroll request posts it.
                            itemId = response.getInt("itemId");
                            JSONArray dataItems = response.getJSONArray("items");
                            itemCount = dataItems.length();
                            if (itemCount > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                for (int i = 0; i < dataItems.length(); i++) {
                                    JSONObject data = (JSONObject) dataItems.get(i);
                                    // Every missing field becomes an empty string. Only id,
                                    // programName, status, dateTerkirim, creatorProposal and
                                    // counterDihubungi are kept by ProposalItem. An empty status
                                    // matches no branch in onBindViewHolder, and an empty
                                    // dateTerkirim is shown as an empty date.
                                    String id               = data.has("id") ? data.getString("id") : "";
                                    String userId           = data.has("userId") ? data.getString("userId") : "";
                                    String projectId        = data.has("project_id") ? data.getString("project_id") : "";
                                    String pjName           = data.has("nama_pj") ? data.getString("nama_pj") : "";
                                    String groupId          = data.has("group_id") ? data.getString("group_id") : "";
                                    String alamatKomunitas  = data.has("alamat_komunitas") ? data.getString("alamat_komunitas") : "";
                                    String programName      = data.has("nama_program") ? data.getString("nama_program") : "";
                                    String deskProgram      = data.has("deskripsi_program") ? data.getString("deskripsi_program") : "";
                                    String jumlahAnggota    = data.has("jumlah_anggota") ? data.getString("jumlah_anggota") : "";
                                    String urlDoc           = data.has("urlDoc") ? data.getString("urlDoc") : "";
                                    String urlImg           = data.has("urlImg") ? data.getString("urlImg") : "";
                                    String telp1            = data.has("telp1") ? data.getString("telp1") : "";
                                    String telp2            = data.has("telp2") ? data.getString("telp2") : "";
                                    String status           = data.has("status") ? data.getString("status") : "";
                                    String createdAt        = data.has("createdAt") ? data.getString("createdAt") : "";
                                    String lastOpen         = data.has("lastOpen") ? data.getString("lastOpen") : "";
                                    String openedCount      = data.has("openedCount") ? data.getString("openedCount") : "";
                                    String modifiedAt       = data.has("modifiedAt") ? data.getString("modifiedAt") : "";
                                    String fullName         = data.has("fullname") ? data.getString("fullname") : "";
                                    String dateTerkirim     = data.has("date_terkirim") ? data.getString("date_terkirim") : "";
                                    String modifiedAtStamp  = data.has("modified_at_stamp") ? data.getString("modified_at_stamp") : "";
                                    String lastModifiedId   = data.has("last_modified_id") ? data.getString("last_modified_id") : "";
                                    String lastModifiedEn   = data.has("last_modified_en") ? data.getString("last_modified_en") : "";
                                    String judulFile        = data.has("judul_file") ? data.getString("judul_file") : "";
                                    String isAdmin          = data.has("is_admin") ? data.getString("is_admin") : "";
                                    String selisihCreate    = data.has("selisih_create") ? data.getString("selisih_create") : "";
                                    String creatorProposal  = data.has("creator_proposal") ? data.getString("creator_proposal") : "";
                                    String counterDihubungi = data.has("counter_dihubungi") ? data.getString("counter_dihubungi") : "";

                                    ProposalItem item = new ProposalItem(id, userId, projectId, pjName, groupId, alamatKomunitas, programName, deskProgram,
                                            jumlahAnggota, urlDoc, urlImg, telp1, telp2, status, createdAt, lastOpen, openedCount, modifiedAt, fullName,
                                            dateTerkirim, modifiedAtStamp, lastModifiedId, lastModifiedEn, judulFile, isAdmin, selisihCreate,
                                            creatorProposal, counterDihubungi);
                                    items.add(item);

                                }
                                // Once a page has rows, the list is shown and the empty view is
                                // hidden.
                                swipeRefresh.setVisibility(View.VISIBLE);
                                separatorLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            } else if (items.isEmpty()) {
                                // An empty scroll page keeps the rows already loaded in view.
                                swipeRefresh.setVisibility(View.GONE);
                                separatorLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            // Runs for both non-empty and empty pages. onLoadComplete repeats it
                            // for every outcome.
                            adapter.notifyDataSetChanged();
                        } else if (items.isEmpty()) {
                            // An error response after earlier pages were loaded leaves those rows
                            // in place.
                            swipeRefresh.setVisibility(View.GONE);
                            separatorLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called outside the null check, so a null response still closes the dialog and
                // clears loadingMore.
                onLoadComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // itemCount is not reset on this path, so hasMore is recomputed from the last page
                // parsed.
                onLoadComplete();
                if (items.isEmpty()) {
                    // A failed scroll load keeps the rows already loaded in view.
                    swipeRefresh.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These fields are posted as the request body. The search value is always empty
                // here.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Read when the request is built. Callers set the cursor before calling
                // loadProposals: 0 for a fresh load, or the server's last itemId for a scroll
                // load.
                params.put("itemId", String.valueOf(itemId));
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("search", "");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Shared ending for every load outcome. It decides whether more pages may exist, refreshes the
     * adapter, closes the dialog and re-arms scroll paging.
     */
    public void onLoadComplete() {
        // A full page of 20 items means more may follow
        if (itemCount == 20) {
            // For example, a page of 20 items allows another scroll load, while a page of 7 or of
            // 0 stops paging until the next fresh load.
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        loadingDialog.hideDialog();
        // Cleared last, so the scroll listener can request again only after the state above is
        // updated.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh is disabled for this list, so nothing to do here
    }
}
