/*
 * Shows a paged list of proposals for the current user's group, with a project search box that
 * narrows the list. onCreateView wires the views, buttons and scroll listener, then calls
 * loadProposals. loadProposals POSTs the account, group, a paging cursor (lastItemId) and the
 * chosen project id, then fills the shared proposals list that ProposalAdapter renders. Every
 * reload path resets lastItemId to 0 first, while the scroll listener sets loadingMore so the next
 * page is appended instead of replacing the list. onLoadFinished ends each request, hides the
 * loading dialog and decides from the page size whether more pages exist, while
 * ProjectSearchDropdown suggests projects as the user types and a pick sets project_id and
 * reloads.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Paging state here is shared by the scroll listener, loadProposals and onLoadFinished; all of it
 * is touched from UI callbacks, since Volley delivers responses on the main thread by default.
 */
public class CsrProposalFragment extends Fragment implements Refreshable {
    private RecyclerView rvView;

    private ProposalAdapter adapter;
    /**
     * Backing list handed to ProposalAdapter by reference, so clearing or appending here is what
     * the RecyclerView shows after notifyDataSetChanged.
     */
    private ArrayList<ProposalItem> proposals = new ArrayList<ProposalItem>();
    /**
     * Paging cursor sent as itemId; each successful response replaces it with the server's itemId,
     * and every fresh load resets it to 0.
     */
    private int lastItemId = 0;
    private ImageView mySubmission;
    private LinearLayout emptyView;
    private LoadingDialog loader;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Number of items in the last parsed page; onLoadFinished compares it with 20 to set hasMore.
     */
    private int itemCount = 0;
    private Boolean loadingMore;
    private EditText search;
    /**
     * Initialises loadingMore and hasMore together, so both start false and no extra page is
     * requested before a load has reported a full page.
     */
    private Boolean hasMore = loadingMore = false;
    /**
     * Scratch values read from the layout manager on each downward scroll.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private Button btnCsr;
    private Button riwayat;



    /**
     * Project filter sent as projectId; set from the picked suggestion and reset to 0 by the clear
     * icon and on first creation.
     */
    private long project_id = 0;

    /**
     * Attaches an autocomplete popup to the search field, using ProjectSearchDropdown for
     * suggestions and the callback below to react to a pick. It has to run after onCreateView has
     * found search, because Autocomplete.on binds to that EditText.
     */
    private void setupSearchDropdown() {
        ProjectSearchDropdown mSuggestion;
        ColorDrawable transparent = new ColorDrawable(android.graphics.Color.WHITE);
        mSuggestion = new ProjectSearchDropdown(getActivity());
        com.otaliastudios.autocomplete.AutocompleteCallback<ProposalItem> friendMentionSpanListener = new com.otaliastudios.autocomplete.AutocompleteCallback<ProposalItem>() {
            @Override
            public boolean onPopupItemClicked(Editable text, ProposalItem model) {
                // Replace the search text with the project name and reload proposals for that project
                String name = model.getProjectName();
                // Overwrites the whole field, not just the typed part, so the box shows exactly
                // the chosen project name.
                text.replace(0, text.length(), name);
                text
                        .setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, 0 + name.length(),
                                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The id came from Long.toString in onQuery, so parsing it back does not fail for
                // suggestion items.
                project_id = Long.valueOf(model.getId());
                // Starting from cursor 0 with loadingMore unset makes the response clear the old
                // list before adding the filtered proposals.
                lastItemId = 0;
                loadProposals();
                // Reports the click as handled to the autocomplete library.
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean deleted) {

            }
        };

        com.otaliastudios.autocomplete.Autocomplete.Builder config = com.otaliastudios.autocomplete.Autocomplete.on(search);

        // Popup elevation; the following calls add the background drawables, the presenter and the
        // click callback before build attaches the popup.
        config.with(6f);
        config.with(transparent);
        config.with(mSuggestion);
        config.with(friendMentionSpanListener);
        config.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
        config.build();
    }

    public CsrProposalFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_csr, container, false);
        loader = new LoadingDialog(getContext());
        riwayat = rootView.findViewById(R.id.btnRiwayatCSR);
        btnCsr = rootView.findViewById(R.id.btnCSRmu);
        emptyView = rootView.findViewById(R.id.nodata);
        rvView = rootView.findViewById(R.id.recycler);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        search = rootView.findViewById(R.id.edFilterCsr);
        mySubmission = rootView.findViewById(R.id.imgClear);


        // The pull gesture is off, but the refreshing indicator is still set from code and read by
        // the scroll listener as a busy flag.
        swipeRefresh.setEnabled(false);
        // Until a non-empty page arrives the empty view is shown and the list container hidden;
        // loadProposals flips them.
        emptyView.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastItemId = 0;
                loadProposals();
            }
        });

        // The adapter gets the same proposals list instance that loadProposals mutates.
        adapter = new ProposalAdapter(getActivity(), proposals);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvView.setLayoutManager(layoutManager);
        rvView.setItemAnimator(new DefaultItemAnimator());
        rvView.setAdapter(adapter);

        btnCsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean allow_create = (false);

                // Create access needs the current user's id to equal the group's admin1, the
                // secretary or the deputy secretary id; the non-short-circuit | still evaluates
                // all three comparisons.
                allow_create = allow_create | (App.getInstance().getCurrentGroup().getAdmin1() == App.getInstance().getId());
                allow_create = allow_create | (App.getInstance().getSecretaryId() == App.getInstance().getId());
                allow_create = allow_create | (App.getInstance().getDeputySecretaryId() == App.getInstance().getId());

                if (allow_create) {
                    // Creation is done on a web page opened through a VIEW intent, not inside the
                    // app.
                    Intent browse = new Intent("android.intent.action.VIEW", Uri.parse("https://www.site.example/project_crowdsourcing/create"));
                    startActivity(browse);
                } else {
                    // Any other user gets a long toast instead.
                    Toast.makeText(getActivity(), getString(R.string.hanya_admin_dan_sekretaris_komunitas_yang_diijinkan),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        riwayat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), RiwayatCSRActivity.class);
                startActivity(i);

            }
        });

        // The imgClear view drops the search text and the project filter, then reloads the
        // unfiltered first page.
        mySubmission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                project_id = 0;
                lastItemId = 0;

                //Refresh list
                loadProposals();
            }
        });


        rvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can reach the end of the list, so upward ones skip the
                // check.
                if (dy > 0) // check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // A page request from an earlier scroll event is still running; returning
                    // avoids a second request for the same cursor.
                    if (loadingMore)
                        return;

                    // Fires when the last item is on screen: 5 visible children starting at
                    // position 15 of 20 gives 15 + 5 = 20 >= 20. hasMore stops it after a short
                    // page, and the refreshing check stops it while any other load runs.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                        // Set before the call so the response appends instead of clearing.
                        loadingMore = true;
                        loadProposals();
                    }
                }
            }
        });

        setupSearchDropdown();
        // Cursor reset so the first request fetches the first page.
        lastItemId = 0;

        loadProposals();
        return rootView;
    }

    /**
     * Sends one proposal page request. Whether the result replaces or extends the list depends on
     * loadingMore when the response arrives; lastItemId and project_id are read when Volley builds
     * the body through getParams, not at the moment this method is called.
     */
    public void loadProposals() {
        loader.showDialog();

        // The indicator doubles as the busy flag the scroll listener checks before starting
        // another load.
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }

        ApiRequest addEventReq = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/proposal_by_group", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                // A null response skips parsing but still reaches onLoadFinished. Otherwise, only
                // a load started by scrolling (loadingMore true) keeps existing items; every other
                // load starts from an empty list.
                if (response != null) {
                    // Check for error node in json
                    if (!loadingMore)
                        proposals.clear();

                    try {
                        // Reset before parsing so an error flag or a JSON failure leaves 0, which
                        // makes onLoadFinished set hasMore to false.
                        itemCount = 0;
                        if (!response.getBoolean("error")) {
                            // Server-provided cursor for the next page request.
                            lastItemId = response.getInt("itemId");
                            org.json.JSONArray items = response.getJSONArray("items");
                            itemCount = items.length();
                            if (itemCount > 0) {
                                emptyView.setVisibility(View.GONE);
                                for (int i = 0; i < items.length(); i++) {
                                    org.json.JSONObject t = (org.json.JSONObject) items.get(i);
                                    // Each field falls back to an empty string when its key is
                                    // missing; getString also turns numeric JSON values into text.
                                    String id = (t.has("id")) ? t.getString("id") : "";
                                    String userId = (t.has("userId")) ? t.getString("userId") : "";
                                    String projectId = (t.has("project_id")) ? t.getString("project_id") : "";
                                    String pjName = (t.has("nama_pj")) ? t.getString("nama_pj") : "";
                                    String groupId = (t.has("group_id")) ? t.getString("group_id") : "";
                                    String programName = (t.has("nama_program")) ? t.getString("nama_program") : "";
                                    String jumlahAnggota = (t.has("jumlah_anggota")) ? t.getString("jumlah_anggota") : "";
                                    String urlDoc = (t.has("urlDoc")) ? t.getString("urlDoc") : "";
                                    String urlImg = (t.has("urlImg")) ? t.getString("urlImg") : "";
                                    String telp1 = (t.has("telp1")) ? t.getString("telp1") : "";
                                    String telp2 = (t.has("telp2")) ? t.getString("telp2") : "";
                                    String status = (t.has("status")) ? t.getString("status") : "";
                                    String fullname = (t.has("fullname")) ? t.getString("fullname") : "";
                                    String tanggal_selesai = (t.has("tanggal_selesai")) ? t.getString("tanggal_selesai") : "";
                                    String nama_project = (t.has("nama_project")) ? t.getString("nama_project") : "";
                                    String jumlah_proposal = (t.has("jumlah_proposal")) ? t.getString("jumlah_proposal") : "";
                                    String tgl_terkirim = (t.has("tgl_terkirim")) ? t.getString("tgl_terkirim") : "";
                                    String selisih_hari = (t.has("selisih_hari")) ? t.getString("selisih_hari") : "";
                                    String selisih_create = (t.has("selisih_create")) ? t.getString("selisih_create") : "";
                                    String last_modified_en = (t.has("last_modified_en")) ? t.getString("last_modified_en") : "";
                                    String last_modified_id = (t.has("last_modified_id")) ? t.getString("last_modified_id") : "";
                                    String creator_proposal = (t.has("creator_proposal")) ? t.getString("creator_proposal") : "";
                                    // ProposalItem keeps only seven of these values; see its
                                    // constructor.
                                    ProposalItem item = new ProposalItem(id, userId, projectId, pjName, groupId, programName, jumlahAnggota, urlDoc, urlImg, telp1, telp2, status, tanggal_selesai, nama_project, jumlah_proposal, tgl_terkirim, selisih_hari, selisih_create, last_modified_en, last_modified_id, creator_proposal, fullname);
                                    proposals.add(item);
                                }
                                swipeRefresh.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else if (!loadingMore) {
                                swipeRefresh.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // The server's error flag hides the list and shows the empty view,
                            // whatever was on screen before.
                            swipeRefresh.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);

                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Stops the indicator even when parsing throws.
                        swipeRefresh.setRefreshing(false);
                    }
                }
                // Runs for every successful delivery, including a null body or a JSON failure, so
                // the dialog and loadingMore are always reset.
                onLoadFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures also end the load, then swap to the empty view.
                onLoadFinished();

                swipeRefresh.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(lastItemId));
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("search", "");
                params.put("projectId", String.valueOf(project_id));

                return params;
            }
        };

        //Adding request to request queue
        App.getInstance().addToRequestQueue(addEventReq);

    }

    /**
     * Shared finish step for both listeners. A page of exactly 20 items means more may follow: 20
     * sets hasMore true, while 13 or 0 set it false, so the scroll listener stops asking.
     */
    public void onLoadFinished() {
        if (itemCount != 20)
            hasMore = false;
        else
            hasMore = true;

        adapter.notifyDataSetChanged();
        loader.hideDialog();

        // Cleared so later scroll events can request the next page.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Row model shared by the proposal list and the project suggestions; as an inner class, each
     * instance holds a reference to the fragment.
     */
    public class ProposalItem {

        private String id;
        private String userId;
        private String programName;
        private String projectName;
        private String lastModifiedEn;
        private String lastModifiedId;
        private String fullname;

        /**
         * Used by the dropdown, which fills only id and project name through the setters.
         */
        public ProposalItem() {
        }

        /**
         * Takes every field parsed from a proposal but stores only id, userId, programName,
         * nama_project, both last-modified texts and fullname; the other arguments are not kept.
         */
        public ProposalItem(String id, String userId, String projectId, String pjName, String groupId, String programName, String jumlahAnggota, String urlDoc, String urlImg, String telp1, String telp2, String status, String tanggal_selesai, String nama_project, String jumlah_proposal, String tgl_terkirim, String selisih_hari, String selisih_create, String last_modified_en, String last_modified_id, String creator_proposal, String fullname) {
            this.id = id;
            this.userId = userId;
            this.programName = programName;
            this.projectName = nama_project;
            this.lastModifiedEn = last_modified_en;
            this.lastModifiedId = last_modified_id;
            this.fullname = fullname;
        }

        public String getProgramName() {
            return programName;
        }

        public String getFullname() {
            return fullname;
        }

        public String getId() {
            return id;
        }

        public String getLastModifiedEn() {
            return lastModifiedEn;
        }

        public String getLastModifiedId() {
            return lastModifiedId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getUserId() {
            return userId;
        }


        public void setId(String message) {
            this.id = message;
        }

        public void setProjectName(String message) {
            this.projectName = message;
        }


    }


    /**
     * Renders each proposal with its program name, person name, a language-dependent modified date
     * and two action buttons.
     */
    public class ProposalAdapter extends RecyclerView.Adapter<ProposalAdapter.ProposalViewHolder> {

        /**
         * Same list object as the fragment's proposals field.
         */
        ArrayList<ProposalItem> items;

        public ProposalAdapter(Context context, ArrayList<ProposalItem> items) {
            this.items = items;
        }

        public class ProposalViewHolder extends RecyclerView.ViewHolder {
            private TextView createdAtView;
            private TextView programNameView;
            private TextView pjNameView;
            private Button detailButton;
            private Button contactButton;

            public ProposalViewHolder(View view) {
                super(view);

                createdAtView = view.findViewById(R.id.createdAt);
                programNameView = view.findViewById(R.id.txtNamaProgram);
                pjNameView = view.findViewById(R.id.txtNamaPJ);
                detailButton = view.findViewById(R.id.btnLihatProposal);
                contactButton = view.findViewById(R.id.btnHubungi);
            }

        }

        @Override
        public ProposalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.project_csr_layout, viewGroup, false);

            return new ProposalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ProposalViewHolder holder, final int position) {
            final ProposalItem item = items.get(position);
            holder.programNameView.setText(item.getProgramName());
            holder.pjNameView.setText(item.getFullname());
            // Language code en, in any case, picks the English date text; any other language gets
            // the lastModifiedId text.
            if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
                holder.createdAtView.setText(item.getLastModifiedEn());
            } else {
                holder.createdAtView.setText(item.getLastModifiedId());
            }
            // Listeners are set on every bind so a recycled holder acts on the item it now shows.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent propinfo = new Intent(getActivity(), DetailProposalDiajukanKeCsrKu.class);
                    // The id is passed as a String extra under itemId.
                    propinfo.putExtra("itemId", item.getId());
                    startActivity(propinfo);
                }
            });
            holder.contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent profile = new Intent(getActivity(), ProfileActivity.class);
                    // profileId is sent as a long; Long.valueOf throws NumberFormatException if
                    // userId is empty, which it is when the row had no userId key.
                    profile.putExtra("profileId", Long.valueOf(item.getUserId()));
                    startActivity(profile);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (null == items)
                return 0;
            return items.size();
        }
    }

    /**
     * Autocomplete presenter that asks the server for the group's projects matching the typed text
     * and shows them in a RecyclerView popup.
     */
    public class ProjectSearchDropdown extends
            com.otaliastudios.autocomplete.RecyclerViewPresenter<ProposalItem> {

        /**
         * Set by instantiateAdapter and used by onQuery to push results.
         */
        protected ProjectSuggestionAdapter adapter;

        public ProjectSearchDropdown(Context context) {
            super(context);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions
                () {

            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions builder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();

            // Fixed popup width of 600 pixels; height follows the content.
            builder.width = 600;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return builder;
        }

        @Override
        protected void onQuery(final CharSequence constraint) {
            // A fresh results list per query, filled only inside the response listener.
            final List<ProposalItem> results = new ArrayList<>();

            ApiRequest addEventReq = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/project_by_group", null, new Response.Listener<org.json.JSONObject>() {
                @Override
                public void onResponse(org.json.JSONObject response) {
                    if (response != null) {
                        // Check for error node in json

                        try {
                            // With the error flag set nothing is added, and the finally block
                            // shows an empty list.
                            if (!response.getBoolean("error")) {
                                results.clear();
                                org.json.JSONArray items = response.getJSONArray("items");

                                for (int i = 0; i < items.length(); i++) {
                                    org.json.JSONObject t = (org.json.JSONObject) items.get(i);
                                    Long id = t.has("id") ? t.getLong("id") : 0L;
                                    String nama_project = t.has("nama_project")?t.getString("nama_project"):"";
                                    // Case-sensitive substring match on the project name: typing
                                    // Water matches Clean Water but not clean water.
                                    if(nama_project.contains(constraint.toString())){
                                        ProposalItem item = new ProposalItem();
                                        item.setId(Long.toString(id));
                                        item.setProjectName(nama_project);
                                        results.add(item);
                                    }
                                }

                                        // Sorted by project name in natural String order, which
                                        // places uppercase letters before lowercase ones.
                                        Collections.sort(results, new Comparator<ProposalItem>() {
                                    @Override
                                    public int compare(ProposalItem name1, ProposalItem name2) {

                                        return name1.getProjectName().compareTo(name2.getProjectName());
                                    }
                                });
                                adapter.setItems(results);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Repeats the update so that even a JSONException part way through
                            // shows whatever matched before it.
                            adapter.setItems(results);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                // Failures leave the previous suggestions in place.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("itemId", "0");
                    // The server gets the raw typed text; results are filtered again locally in
                    // the response listener.
                    params.put("search", constraint.toString());
                    params.put("groupId", String.valueOf(App.getInstance().getGroupId()));
                    constraint.toString();
                    Long.toString(App.getInstance().getId());
                    return params;
                }
            };

            //Adding request to request queue
            App.getInstance().addToRequestQueue(addEventReq);
        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            // Keeping the returned adapter in the field is what lets onQuery reach it.
            adapter = new ProjectSuggestionAdapter();
            return adapter;
        }

        class ProjectSuggestionAdapter extends
                RecyclerView.Adapter<ProjectSuggestionAdapter.SuggestionViewHolder> {
            private List<ProposalItem> items;

            /**
             * A null list means no query has returned yet.
             */
            private boolean isEmpty() {
                return items == null || items.isEmpty();
            }

            @Override
            public void onBindViewHolder(SuggestionViewHolder vh, int position) {

                // The placeholder row reported for an empty list is left unbound.
                if (isEmpty()) {
                    return;
                }

                final ProposalItem item = items.get(position);
                vh.fullnameView.setText(item.getProjectName());
                // The row layout's progress bar has no use here, so it is reset and hidden on
                // every bind.
                vh.progressBar.setProgress(0);
                vh.progressBar.setVisibility(View.GONE);
                vh.progressBar.setEnabled(false);

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the item to the presenter, which passes it on to the fragment's
                        // onPopupItemClicked callback.
                        ProjectSearchDropdown.this.dispatchClick(item);
                    }
                });
            }

            @Override
            public SuggestionViewHolder onCreateViewHolder(ViewGroup vg, int i) {
                return new SuggestionViewHolder(
                        LayoutInflater.from(ProjectSearchDropdown.this.getContext()).inflate(R.layout.friend_tag_mention, vg,
                                false));
            }

            public void setItems(List<ProposalItem> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                // Empty or null lists report one row, which onBindViewHolder leaves blank.
                return isEmpty() ? 1 : items.size();
            }

            /**
             * Caches the row's views; only fullnameView and progressBar are touched when binding.
             */
            public class SuggestionViewHolder extends RecyclerView.ViewHolder {

                private View itemView;
                private TextView fullnameView;
                private TextView usernameView;
                private ProgressBar progressBar;


                public SuggestionViewHolder(View itemView) {
                    super(itemView);

                    this.itemView = itemView;
                    fullnameView = (TextView) itemView.findViewById(R.id.fullname);
                    usernameView = (TextView) itemView.findViewById(R.id.username);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressPop);
                }
            }
        }
    }
}
