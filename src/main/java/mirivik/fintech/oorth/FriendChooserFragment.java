/*
 * Shows the signed-in account's friends in a vertical list so the user can pick members for a new
 * group, then hands the picks to NewGroupActivity. loadFriends posts to the friends endpoint with
 * the search text and the paging cursor itemId. Its response replaces or extends the friends list,
 * and the adapter renders that same list object. Typing in the search box, pulling to refresh and
 * scrolling to the bottom all call loadFriends, and a sequence counter drops every response except
 * the newest. Picks live in selectedMembers, which is seeded from App.newGroupMembers when that
 * list is non-empty and written back there when the save item is chosen.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

public class FriendChooserFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    private ProgressDialog progressDialog;
    private FriendAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private EditText searchInput;
    /**
     * When true, onCreateView shows the progress dialog again right after rebuilding the view.
     */
    private Boolean loadingShown = false;
    private com.myhexaville.smartimagepicker.ImagePicker imagePicker;
    /**
     * Written only by the adapter's filter, which holds its latest result here.
     */
    private List<FriendItem> filteredList;
    /**
     * Backing list for the adapter: the same instance is handed to FriendAdapter, so loadFriends
     * clearing and adding in place is what the list shows after notifyDataSetChanged.
     */
    private ArrayList<FriendItem> friends = new ArrayList<>();
    /**
     * Holds FriendItem objects matched against friends by userId, since FriendItem defines
     * equals on it.
     */
    private ArrayList<FriendItem> selectedMembers = new ArrayList<>();



    /**
     * itemId is the paging cursor sent to the server: 0 asks for the first page, and each
     * successful response replaces it with the server's value. itemCount is the number of items in
     * the last parsed response.
     */
    private int itemId = 0, itemCount;
    /**
     * True while a scroll-triggered page load is in flight; loadFriends appends to friends when it
     * is true and replaces them when it is false, and refreshList resets it.
     */
    private Boolean loadingMore = false;
    /**
     * Bumped by each loadFriends call; the callbacks compare it with the value they captured so
     * only the newest request updates the list. For example, typing "a" then "ab" makes requests 1
     * and 2, and a late reply to request 1 is ignored.
     */
    private int searchSeq = 0;
    /**
     * Scroll metrics refreshed by the scroll listener on each downward scroll.
     */
    int firstVisible = 0, visibleCount = 0, totalItems = 0;


    /**
     * Ends every load, success or error: notifies the adapter, shows the empty view only when the
     * adapter has no rows, clears loadingMore so scrolling may page again, and stops the
     * pull-to-refresh spinner.
     */
    public void refreshList() {
        int size = itemCount;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else
            emptyView.setVisibility(View.GONE);

        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }


    protected void showProgress() {
        // Guarded so a repeated call does not show the dialog a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // When offline, only the spinner is stopped and the current list stays. Otherwise itemId 0
        // asks for the first page, with an empty search whatever the search box holds.
        if (App.getInstance().isConnected()) {
            itemId = 0;
            loadFriends("");
        } else swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            this.imagePicker.handleActivityResult(resultCode, requestCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers this fragment class as the current one with App.
        App.getInstance().setCurrentFragment(FriendChooserFragment.class);
        // The retained instance keeps friends and selectedMembers across configuration changes,
        // which is why onCreateView builds a new dialog and adapter around the existing lists.
        setRetainInstance(true);
        // Needed for onOptionsItemSelected to receive the save item.
        setHasOptionsMenu(true);
        initProgressDialog();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_group_choose_member, container, false);
        // The dialog is created again here because it is bound to the activity in use when it is
        // built.
        initProgressDialog();
        if (loadingShown) {
            showProgress();
        }

        this.emptyView = view.findViewById(R.id.nodata);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerHorizontal);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter wraps the friends instance itself, not a copy.
        this.adapter = new FriendAdapter(getActivity(), this.friends);
        this.recyclerView.setAdapter(this.adapter);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchInput = (EditText) view.findViewById(R.id.edAnggota);

        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        this.swipeRefresh.setOnRefreshListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each keystroke starts a fresh search from the first page: itemId 0 and
                // loadingMore false make the response replace the list.
                itemId = 0;
                loadingMore = false;
                loadFriends(s.toString());

            }
        });

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can request another page.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalItems = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // The last row is on screen. For example, 8 visible rows starting at
                        // position 12 of 20 give 8 + 12 >= 20, so the next page is requested with
                        // the current search text.
                        if ((visibleCount + firstVisible) >= totalItems) {
                            // Paging is skipped while a pull-to-refresh is running, so a
                            // first-page reload and a next-page load do not mix in friends.
                            if (!swipeRefresh.isRefreshing()) {
                                loadingMore = true;
                                loadFriends(searchInput.getText().toString());
                            }
                        }
                    }
                }
            }
        });

        // Initial load: first page, empty search.
        itemId = 0;
        loadFriends("");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgress();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.simpan:

                // At least one member must be picked before moving on; otherwise a toast explains
                // this and the screen stays.
                if(selectedMembers.size() == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.minimal_satu_anggota), Toast.LENGTH_LONG).show();

                } else {

                    // Stores the list object itself in App; loadFriends reads it back while it is
                    // non-empty, which is how picks carry over when this screen is shown again.
                    App.getInstance().newGroupMembers = selectedMembers;
                    Intent intent = new Intent(getActivity(), NewGroupActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }

                return true;
            default:
                // Returning false lets other handlers process items this fragment does not own.
                return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    // ---- Data ----
    public class FriendItem {
        private String userId, fullName, username, photoUrl;

        /**
         * Selection state is not kept on the item; it is tracked by membership in selectedMembers.
         */
        public FriendItem(String userId, String fullName, String username, boolean isSelected, String photoUrl) {
            this.userId = userId;
            this.fullName = fullName;
            this.username = username;
            this.photoUrl = photoUrl;
        }

        public String getUserId() {
            return userId;
        }

        public String getFullName() {
            return fullName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getUsername() {
            return username;
        }
        public void setSelected(boolean isSelected){

        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FriendItem)) return false;
            FriendItem other = (FriendItem) o;
            return userId == null ? other.userId == null : userId.equals(other.userId);
        }

        @Override
        public int hashCode() {
            return userId == null ? 0 : userId.hashCode();
        }
    }

    public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> implements Filterable {
        /**
         * The list given at construction; in the fragment this is the friends list.
         */
        ArrayList<FriendItem> items;

        public FriendAdapter(Context context, ArrayList<FriendItem> items) {
            this.items = items;
        }

        @Override
        public FriendViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daftar_member_group_layout, parent, false);
            return new FriendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FriendViewHolder holder, final int position) {
            final FriendItem friend = this.items.get(position);

            holder.nameView.setText(friend.getFullName());
            holder.usernameView.setText(friend.getUsername());



            try {



                // Only photo URLs containing "http" in any letter case are loaded from the
                // network; anything else, including the empty default from loadFriends, shows the
                // built-in avatar. onlyScaleDown keeps images smaller than 800 by 800 from being
                // enlarged, and the error drawable replaces a failed load.
                if (friend.getPhotoUrl() != null && friend.getPhotoUrl().toLowerCase().contains("http")) {
                    RequestCreator loSquare =  Picasso.get().load(friend.getPhotoUrl());
                    loSquare.resize(800, 800);
                    loSquare.centerCrop();
                    loSquare.onlyScaleDown();
                    loSquare.error(R.drawable.loadingimage);
                    loSquare.into(holder.avatar);
                } else {

                        RequestCreator loSquare =  Picasso.get().load(R.drawable.manavatar);
                        loSquare.resize(800, 800);
                        loSquare.centerCrop();
                        loSquare.onlyScaleDown();
                        loSquare.error(R.drawable.loadingimage);
                        loSquare.into(holder.avatar);

                }
            } catch (Exception e) {

            }

            // Visibility follows selectedMembers (matched by userId): selectLayout showing marks a
            // picked friend, cancelLayout showing marks one not picked.
            if(selectedMembers.contains(friend)){
                holder.selectLayout.setVisibility(View.VISIBLE);
                holder.cancelLayout.setVisibility(View.GONE);
            } else {
                holder.selectLayout.setVisibility(View.GONE);
                holder.cancelLayout.setVisibility(View.VISIBLE);
            }



            // Tapping the picked-state layout un-picks the friend: the layouts swap and the friend
            // is removed from selectedMembers by userId.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    holder.selectLayout.setVisibility(View.GONE);
                    holder.cancelLayout.setVisibility(View.VISIBLE);
                    friends.get(position).setSelected(false);
                    selectedMembers.remove(friend);
                    String message = "removeanggotaListAdd.()size" + selectedMembers.size();
                }
            });

            // Tapping the not-picked layout picks the friend: the layouts swap and the friend is
            // added to selectedMembers.
            holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    holder.selectLayout.setVisibility(View.VISIBLE);
                    holder.cancelLayout.setVisibility(View.GONE);
                    friends.get(position).setSelected(true);
                    selectedMembers.add(friend);
                    String message = "addanggotaListAdd.()size" + selectedMembers.size();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts zero rather than failing when the list is null.
            return items == null ? 0 : items.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        filteredList = friends;
                    } else {
                        List<FriendItem> filtered = new ArrayList<>();
                        for (FriendItem friend : friends) {
                            if (friend.getFullName().toLowerCase().contains(charString.toLowerCase())
                                    || friend.getFullName().contains(charSequence)) {
                                filtered.add(friend);
                            }
                        }
                        filteredList = filtered;
                        String message = "filteredList " + filteredList.size();
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces the fragment's friends reference with the filter result.
                    friends = (ArrayList<FriendItem>) filterResults.values;
                    FriendAdapter.this.notifyDataSetChanged();
                }
            };
        }

        public class FriendViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private TextView usernameView;
            private Button selectButton;
            private Button cancelButton;
            LinearLayout selectLayout;
            LinearLayout cancelLayout;
            private CircularImageView avatar;


            public FriendViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.nama);
                usernameView = (TextView) itemView.findViewById(R.id.username);
                selectLayout = (LinearLayout) itemView.findViewById(R.id.containPilih);
                cancelLayout = (LinearLayout) itemView.findViewById(R.id.containBatal);

                selectButton = (Button) itemView.findViewById(R.id.btnPilih);
                selectButton = (Button) itemView.findViewById(R.id.btnPilih);
                cancelButton = (Button) itemView.findViewById(R.id.btnBatal);
                avatar = (CircularImageView) itemView.findViewById(R.id.imgProfile);

            }
        }
    }

    /**
     * Sends one page request for the given search. The parameters come from getParams, which reads
     * the fields itemId and search. A successful page sets the new cursor from the response, so
     * the next scroll call continues from there.
     */
    public void loadFriends(final String search) {
        final int seq = ++searchSeq;
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/friends.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stale response from an older call; the newer one will update the list.
                        if (seq != searchSeq) return;
                        try {
                            if (null != response) {
                                // A scroll-triggered load appends; any other load replaces the
                                // list.
                                if (!loadingMore) {
                                    friends.clear();
                                }
                                itemCount = 0;
                                // On a reply with error set, the cursor and list are left as they
                                // are, apart from the clear above, so a failed first-page load
                                // shows the empty view.
                                if (!response.getBoolean("error")) {
                                    itemId = response.getInt("itemId");
                                    JSONArray jArray = response.getJSONArray("items");
                                    itemCount = jArray.length();
                                    if (jArray.length() > 0) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jObject = (JSONObject) jArray.get(i);

                                            // Keys missing from an item leave that field as an
                                            // empty string.
                                            String userId = "", fullName = "", username = "", photoUrl = "";
                                            if (jObject.has("friendUserId")) {
                                                userId = jObject.getString("friendUserId");
                                            }
                                            if (jObject.has("friendUserFullname")) {
                                                fullName = jObject.getString("friendUserFullname");
                                            }
                                            if (jObject.has("friendUserUsername")) {
                                                username = jObject.getString("friendUserUsername");
                                            }
                                            if (jObject.has("friendUserPhoto")) {
                                                photoUrl = jObject.getString("friendUserPhoto");
                                            }
                                            FriendItem friend  = new FriendItem(userId, fullName, username, false,photoUrl );
                                            friends.add(friend);
                                        }
                                    }


                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success, a server error or a JSON failure, so the spinner
                            // and loadingMore are reset in every case. When App already holds
                            // picks, selectedMembers becomes that same list object, so later adds
                            // and removes change App's list directly.
                            if(App.getInstance().newGroupMembers.size() > 0) {
                                selectedMembers = App.getInstance().newGroupMembers;

                            }
                            refreshList();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stale errors are ignored, like stale responses.
                if (seq != searchSeq) return;
                refreshList();
            }
        }) {


            /**
             * Passing some request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",  Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));
                // Paging cursor: 0 for the first page, otherwise the value returned by the last
                // successful response.
                params.put("itemId", Long.toString(itemId));
                params.put("language", App.getInstance().getLanguage());
                params.put("search", search);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    protected void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void initProgressDialog() {
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage(getString(R.string.msg_loading));
        this.progressDialog.setCancelable(false);
    }


}
