/*
 * Shows a paged history of proposals submitted for the app's current group, or for all groups
 * after withAllGroups(true), with a three-step sent/processing/done tracker on each row.
 * loadProposals posts the cursor lastItemId, and both of its listeners end in onLoadFinished,
 * which derives hasMore from the page size, toggles the empty view and clears the loading state.
 * The scroll listener and swipe refresh share the loadingMore flag: when false the next reply
 * replaces items, and when true it is appended. ProposalAdapter reads the same items list the
 * loader fills, and ProposalItem holds the fields a row displays.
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

import androidx.fragment.app.Fragment;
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
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

public class ProposalHistoryFragment extends Fragment implements Refreshable {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ProposalAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared by reference with ProposalAdapter; the loader changes it in place and then notifies
     * the adapter.
     */
    private ArrayList<ProposalItem> items = new ArrayList<>();
    private Button kegiatanButton, csrButton;
    /**
     * lastItemId is the paging cursor: 0 asks for the first page, and afterwards it holds the
     * "itemId" the server returned. fetchedCount is the size of the last parsed page and is reset
     * to 0 before each parse.
     */
    private int lastItemId = 0, fetchedCount = 0;
    private LoadingDialog loader;
    /**
     * hasMore records whether the last page was full (see onLoadFinished). loadingMore marks a
     * scroll-triggered request whose reply must append rather than replace.
     */
    private Boolean hasMore = false, loadingMore = false;

    /**
     * Scratch values for the scroll listener: firstVisiblePosition receives the child count and
     * visibleItemCount the first visible index, and only their sum is used.
     */
    int visibleItemCount = 0, firstVisiblePosition = 0, totalItemCount = 0;
    /**
     * Selects the all-groups endpoint. Set it through withAllGroups before the view is created so
     * the first load uses it.
     */
    private boolean allGroups = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_riwayat_proposal_diajukan, container, false);
        // Created once per view; loadProposals shows it and onLoadFinished hides it.
        loader = new LoadingDialog(getContext());
        emptyLayout = (LinearLayout) view.findViewById(R.id.nodatagambar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        csrButton = (Button) view.findViewById(R.id.buatcsr);
        // Opens the proposal submission page in an external browser through an ACTION_VIEW intent.
        csrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.portal.example/project_crowdsourcing/submit_sponsor_proposal"));
                startActivity(browserIntent);

            }
        });

        // The adapter wraps the fragment's items list directly, so rows the loader appends appear
        // after notifyDataSetChanged.
        adapter = new ProposalAdapter(getActivity(), items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Infinite scroll reacts only to downward motion; upward or horizontal scrolls are
                // ignored.
                if (dy > 0) {
                    firstVisiblePosition = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // The last row is on screen when the child count plus the first visible
                        // index reaches the item count. For example, 6 children, first visible 14
                        // and 20 items give 20 >= 20, which loads the next page.
                        if (firstVisiblePosition + visibleItemCount >= totalItemCount) {
                            // Also requires the previous page to have been full and no swipe
                            // refresh to be in progress, so this path never starts a second
                            // request while one is pending.
                            if (hasMore) {
                                if (!swipeRefresh.isRefreshing()) {
                                    // Set before the request so repeated scroll events skip this
                                    // branch and the reply appends instead of clearing.
                                    loadingMore = true;
                                    loadProposals();
                                }
                            }
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor and loadingMore makes the reply replace the whole list with
                // the first page.
                lastItemId = 0;
                loadingMore = false;
                loadProposals();
            }
        });

        // The initial load at view creation starts from the first page.
        lastItemId = 0;
        loadProposals();

        return view;
    }

    /**
     * Shows the loading dialog and posts the cursor to one of two endpoints; the success listener
     * parses items in server order, and both the success and error paths call onLoadFinished.
     */
    public void loadProposals() {

        loader.showDialog();
        String url = "https://backend.example/api/v2/method/proposal_project_by_group";

        // allGroups is read on every call, so changing it affects the next request, including
        // scroll loads.
        if (allGroups) {
            url =  "https://backend.example/api/v2/method/proposal_project_by_group_all_group";
        }

        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {

               obj.toString();

                if (obj != null) {

                    // A fresh load (first page or refresh) drops the old rows; a scroll-triggered
                    // load keeps them and appends.
                    if (!loadingMore) {
                        items.clear();
                    }

                    try {
                        // Reset first so that a reply with error=true, or a parse failure, counts
                        // as an empty page and leaves hasMore false.
                        fetchedCount = 0;

                        if (!obj.getBoolean("error")) {

                            // Cursor for the next page; the following request sends it back as
                            // "itemId".
                            lastItemId = obj.getInt("itemId");

                            JSONArray prop_list = obj.getJSONArray("items");
                            fetchedCount = prop_list.length();

                            // An empty "items" array adds nothing; on a fresh load the list is
                            // already cleared, so the empty view appears.
                            if (fetchedCount > 0) {
                                for (int i = 0; i < prop_list.length(); i++) {
                                    JSONObject proposal_obj = (JSONObject) prop_list.get(i);

                                    // Every field is optional: a missing key leaves an empty
                                    // string, so the row model never receives null from here.
                                    String id = "";
                                    if (proposal_obj.has("id")) {
                                        id = proposal_obj.getString("id");
                                    }

                                    String userId = "";
                                    if (proposal_obj.has("userId")) {
                                        userId = proposal_obj.getString("userId");
                                    }

                                    String project_id = "";
                                    if (proposal_obj.has("project_id")) {
                                        project_id = proposal_obj.getString("project_id");
                                    }

                                    String nama_pj = "";
                                    if (proposal_obj.has("nama_pj")) {
                                        nama_pj = proposal_obj.getString("nama_pj");
                                    }

                                    String group_id = "";
                                    if (proposal_obj.has("group_id")) {
                                        group_id = proposal_obj.getString("group_id");
                                    }

                                    String alamat_komunitas = "";
                                    if (proposal_obj.has("alamat_komunitas")) {
                                        alamat_komunitas = proposal_obj.getString("alamat_komunitas");
                                    }

                                    String nama_program = "";
                                    if (proposal_obj.has("nama_program")) {
                                        nama_program = proposal_obj.getString("nama_program");
                                    }

                                    String deskripsi_program = "";
                                    if (proposal_obj.has("deskripsi_program")) {
                                        deskripsi_program = proposal_obj.getString("deskripsi_program");
                                    }

                                    String jumlah_anggota = "";
                                    if (proposal_obj.has("jumlah_anggota")) {
                                        jumlah_anggota = proposal_obj.getString("jumlah_anggota");
                                    }

                                    String urlDoc = "";
                                    if (proposal_obj.has("urlDoc")) {
                                        urlDoc = proposal_obj.getString("urlDoc");
                                    }

                                    String urlImg = "";
                                    if (proposal_obj.has("urlImg")) {
                                        urlImg = proposal_obj.getString("urlImg");
                                    }

                                    String telp1 = "";
                                    if (proposal_obj.has("telp1")) {
                                        telp1 = proposal_obj.getString("telp1");
                                    }

                                    String telp2 = "";
                                    if (proposal_obj.has("telp2")) {
                                        telp2 = proposal_obj.getString("telp2");
                                    }

                                    String status = "";
                                    if (proposal_obj.has("status")) {
                                        status = proposal_obj.getString("status");
                                    }

                                    String createdAt = "";
                                    if (proposal_obj.has("createdAt")) {
                                        createdAt = proposal_obj.getString("createdAt");
                                    }

                                    String lastOpen = "";
                                    if (proposal_obj.has("lastOpen")) {
                                        lastOpen = proposal_obj.getString("lastOpen");
                                    }

                                    String openedCount = "";
                                    if (proposal_obj.has("openedCount")) {
                                        openedCount = proposal_obj.getString("openedCount");
                                    }

                                    String modifiedAt = "";
                                    if (proposal_obj.has("modifiedAt")) {
                                        modifiedAt = proposal_obj.getString("modifiedAt");
                                    }

                                    String fullname = "";
                                    if (proposal_obj.has("fullname")) {
                                        fullname = proposal_obj.getString("fullname");
                                    }

                                    String date_terkirim = "";
                                    if (proposal_obj.has("date_terkirim")) {
                                        date_terkirim = proposal_obj.getString("date_terkirim");
                                    }

                                    String modified_at_stamp = "";
                                    if (proposal_obj.has("modified_at_stamp")) {
                                        modified_at_stamp = proposal_obj.getString("modified_at_stamp");
                                    }

                                    String last_modified_id = "";
                                    if (proposal_obj.has("last_modified_id")) {
                                        last_modified_id = proposal_obj.getString("last_modified_id");
                                    }

                                    String last_modified_en = "";
                                    if (proposal_obj.has("last_modified_en")) {
                                        last_modified_en = proposal_obj.getString("last_modified_en");
                                    }

                                    String judul_file = "";
                                    if (proposal_obj.has("judul_file")) {
                                        judul_file = proposal_obj.getString("judul_file");
                                    }

                                    String is_admin = "";
                                    if (proposal_obj.has("is_admin")) {
                                        is_admin = proposal_obj.getString("is_admin");
                                    }

                                    String selisih_create = "";
                                    if (proposal_obj.has("selisih_create")) {
                                        selisih_create = proposal_obj.getString("selisih_create");
                                    }

                                    String creator_proposal = "";
                                    if (proposal_obj.has("creator_proposal")) {
                                        creator_proposal = proposal_obj.getString("creator_proposal");
                                    }

                                    // The constructor receives every parsed field but stores only
                                    // id, program name, status, sent date and creator.
                                    ProposalItem proposal = new  ProposalItem( id,  userId, project_id,  nama_pj,  group_id,  alamat_komunitas,  nama_program,  deskripsi_program,  jumlah_anggota,  urlDoc,  urlImg,  telp1,  telp2,  status,  createdAt,  lastOpen,  openedCount,  modifiedAt,  fullname,  date_terkirim,  modified_at_stamp,  last_modified_id,  last_modified_en,  judul_file,  is_admin,  selisih_create,  creator_proposal);
                                    items.add(proposal);
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException j) {
                        j.printStackTrace();
                        j.toString();
                    }
                }

                // Runs even when parsing threw or error=true, so the dialog and spinner always
                // stop.
                onLoadFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure parsing is skipped and control goes straight to the shared
                // cleanup.
                onLoadFinished();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parames = new HashMap<String, String>();
                parames.put("accountId", Long.toString(App.getInstance().getId()));
                parames.put("accessToken", App.getInstance().getAccessToken());
                // Cursor from the last reply, or 0 for the first page.
                parames.put("itemId", String.valueOf(lastItemId));
                // The group comes from app-wide state, not from this fragment, and the all-groups
                // endpoint receives it too.
                parames.put("groupId", Long.toString(App.getInstance().getGroupId()));
                parames.put("search", "");
                return parames;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Shared end of every request: recomputes paging, redraws, and resets the loading state and
     * spinners.
     */
    public void onLoadFinished() {

        // A page of exactly 20 items means another may follow. For example, 20 fetched sets
        // hasMore true, while 13 or 0 sets it false and stops further scroll loads.
        if (fetchedCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();

        // The empty view follows the adapter's count after the redraw, so it never shows while
        // earlier pages are still listed.
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        loader.hideDialog();
        // Cleared only after the reply is applied, so the next scroll event can trigger the
        // following page.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Builder-style setter that returns this, so it can be chained on a newly created fragment
     * before it is shown.
     */
    public ProposalHistoryFragment withAllGroups(boolean value) {
        allGroups = value;
        return this;
    }

    /**
     * Row model: only five of the constructor's 27 values are stored, and the getters expose just
     * those.
     */
    public class ProposalItem {

        private String id, nama_program, status, date_terkirim, creator_proposal;

        public ProposalItem (String id, String userId, String project_id, String nama_pj, String group_id, String alamat_komunitas,
                             String nama_program, String deskripsi_program, String jumlah_anggota, String urlDoc, String urlImg, String telp1,
                             String telp2, String status, String createdAt, String lastOpen, String openedCount, String modifiedAt, String fullname,
                             String date_terkirim, String modified_at_stamp, String last_modified_id, String last_modified_en,
                             String judul_file, String is_admin, String selisih_create, String creator_proposal) {

            this.id = id;
            this.nama_program = nama_program;
            this.status = status;
            this.date_terkirim = date_terkirim;
            this.creator_proposal = creator_proposal;
        }

        public String getCreator() {
            return creator_proposal;
        }

        public String getSentDate() {
            return date_terkirim;
        }

        public String getId() {
            return id;
        }

        public String getProgramName() {
            return nama_program;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Declared as an inner class so binding can use the fragment's getActivity, getResources and
     * startActivity.
     */
    public class ProposalAdapter extends RecyclerView.Adapter<ProposalAdapter.ProposalViewHolder> {

        ArrayList<ProposalItem> items;

        public ProposalAdapter (Context context, ArrayList<ProposalItem> items) {
            // Keeps the caller's list itself, so later changes to the fragment's items show up
            // here; the context argument is not stored.
            this.items = items;
        }

        @Override
        public ProposalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params, with attach set to false as
            // RecyclerView expects.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.riwayat_proposal_diajukan_layout, parent, false);

            return new ProposalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProposalViewHolder holder, int position) {
            ProposalItem proposal = items.get(position);
            holder.programNameText.setText(proposal.getProgramName());
            holder.creatorText.setText(proposal.getCreator());
            // The sent date is expected as Unix seconds in a string and is multiplied by 1000 for
            // the milliseconds formatDate takes; for example, "1500" becomes 1500000.
            String date = proposal.getSentDate();
            try {
                holder.createdAtText.setText(App.formatDate(Long.valueOf(date) * 1000L, "dd MMMM yyyy HH:mm"));
            } catch (NumberFormatException e) {
                holder.createdAtText.setText("");
            }

            // Status drives the tracker: "0" is sent, "1" is in process and "2" is done, and each
            // step turns one more connector and icon blue. Other values set nothing here, so a
            // recycled row keeps the styling from its previous binding.
            if (proposal.getStatus().equals("0")) {
                holder.firstLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
                holder.secondLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));

                holder.sentIcon.setImageResource(R.drawable.ic_checklist_blue);
                holder.processIcon.setImageResource(R.drawable.ic_checklist_gray);
                holder.doneIcon.setImageResource(R.drawable.ic_checklist_gray);
                holder.statusButton.setText(ProposalHistoryFragment.this.getResources().getString(R.string.terkirim));
            } else if (proposal.getStatus().equals("1")) {
                holder.firstLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue_button));
                holder.secondLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));

                holder.sentIcon.setImageResource(R.drawable.ic_checklist_blue);
                holder.processIcon.setImageResource(R.drawable.ic_checklist_blue);
                holder.doneIcon.setImageResource(R.drawable.ic_checklist_gray);
                holder.statusButton.setText(ProposalHistoryFragment.this.getResources().getString(R.string.sedang_diproses));
            } else if (proposal.getStatus().equals("2")) {
                holder.firstLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue_button));
                holder.secondLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue_button));

                holder.sentIcon.setImageResource(R.drawable.ic_checklist_blue);
                holder.processIcon.setImageResource(R.drawable.ic_checklist_blue);
                holder.doneIcon.setImageResource(R.drawable.ic_checklist_blue);
                holder.statusButton.setText(ProposalHistoryFragment.this.getResources().getString(R.string.selesai));
            }

            // Opens the detail screen, passing the proposal id as the string extra "itemId".
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent detail = new Intent(getActivity(), DetailKegiatanSponsor.class);
                    detail.putExtra("itemId", String.valueOf(proposal.getId()));
                    startActivity(detail);
                }
            });


            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list instead of throwing.
            return items == null ? 0 : items.size();
        }



        /**
         * Caches the row's views once per inflated layout so binding needs no lookups.
         */
        public class ProposalViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout row;
            private TextView programNameText, creatorText, createdAtText;
            private ImageView sentIcon, processIcon, doneIcon;
            private Button viewButton, statusButton;
            private View firstLine, secondLine;


            public ProposalViewHolder(View itemView) {
                super(itemView);
                row = (LinearLayout) itemView.findViewById(R.id.row);
                programNameText = (TextView) itemView.findViewById(R.id.txtNamaProgram);
                creatorText = (TextView) itemView.findViewById(R.id.txtNamaPJ);
                createdAtText = (TextView) itemView.findViewById(R.id.createdAt);
                sentIcon = (ImageView) itemView.findViewById(R.id.imgTerkirim);
                processIcon = (ImageView) itemView.findViewById(R.id.imgDiproses);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgSelesai);
                viewButton = (Button) itemView.findViewById(R.id.btnLihatProposal);
                kegiatanButton = (Button) itemView.findViewById(R.id.btnKegiatan);
                statusButton = (Button) itemView.findViewById(R.id.btnStatus);
                firstLine =  itemView.findViewById(R.id.line1);
                secondLine = itemView.findViewById(R.id.line2);
            }
        }
    }
}
