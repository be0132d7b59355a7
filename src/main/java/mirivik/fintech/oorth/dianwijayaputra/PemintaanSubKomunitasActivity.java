/*
 * Shows the pending join requests for one group in a searchable, paged list, and lets the user
 * reject a request or go on to accept it. loadRequests posts the group id, search text and an
 * itemId cursor to the server. Its response handler fills the shared items list, which
 * MemberAdapter reads directly, and onRequestsLoaded then sets hasMore and clears the loading
 * state. Scrolling near the end, pulling to refresh, submitting or clearing a search, and onStart
 * each call loadRequests, and isLoading tells the handler whether to append or replace. Each row's
 * reject button calls removeFollower, and its accept button opens KelolaSubKomunitasActivity with
 * the row's data.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.KelolaSubKomunitasActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public class PemintaanSubKomunitasActivity extends AppCompatActivity {
    private LoadingDialog loadingIndicator;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MemberAdapter adapter;
    private CardView cardView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list shared by reference with the adapter; loadRequests and removeFollower change it
     * and then notify the adapter.
     */
    private ArrayList<UserAccount> items = new ArrayList<UserAccount>();
    private SearchView searchView;
    /**
     * Paging cursor: reset to 0 for a fresh load, replaced by the response's itemId after each
     * successful page, and sent as the itemId parameter of the next request.
     */
    private int itemId = 0;
    /**
     * Number of rows in the latest parsed response; onRequestsLoaded compares it with 20 to decide
     * hasMore.
     */
    int resultCount = 0;
    /**
     * isLoading is set to TRUE only by the scroll listener before a paging request, so the
     * response handler appends instead of clearing; hasMore decides whether further paging is
     * allowed.
     */
    private Boolean isLoading = FALSE, hasMore = FALSE;
    private TextView noDataText;
    /**
     * Group whose requests are listed, taken from the groupId extra or else from App.
     */
    private long groupId = 0;
    /**
     * Scratch values written by the scroll listener; firstVisibleItem receives the attached child
     * count and visibleItemCount the first visible position.
     */
    int visibleItemCount = 0;
    int firstVisibleItem = 0;
    int totalItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pemintaan_sub_komunitas);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.permintaanbergabung));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        Bundle extra = getIntent().getExtras();
        // An explicit groupId extra takes precedence over the group stored in App.
        if (extra.containsKey("groupId")) {
            groupId = extra.getLong("groupId");
        }else{
            groupId = App.getInstance().getGroupId();
        }
        cardView = (CardView) findViewById(R.id.cardSubKomunitas);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        loadingIndicator = new LoadingDialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The same manager set above, cast so the scroll listener can query positions.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Loads the next page when scrolling down near the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never triggers a load.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoading){
                        // With 20 items loaded, 7 children attached and the first visible position
                        // at 13, 7 + 13 = 20 reaches the total, so the next page is requested if
                        // the last page was full and no pull-to-refresh is running.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()){
                            // Set before the call so further scroll events do not start a second
                            // request, and so the response is appended.
                            isLoading = TRUE;
                            loadRequests(searchView.getQuery().toString());
                        }
                    }
                }
            }
        });
        adapter = new MemberAdapter(this, items);
        recyclerView.setAdapter(adapter);
        noDataText = (TextView) findViewById(R.id.nodata);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from the first page with the current query, and
                // isLoading FALSE makes the response replace the list.
                itemId = 0;
                isLoading = FALSE;
                loadRequests(searchView.getQuery().toString());
            }
        });
        // The scroll and refresh listeners above read searchView only when their events fire, by
        // which point it has been assigned here.
        searchView = (SearchView) findViewById(R.id.search);
        ((ImageView) searchView.findViewById(R.id.search_button)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_gray));
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        theTextArea.setHint(this.getText(R.string.placeholder_search));
        theTextArea.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        theTextArea.setTextColor(ContextCompat.getColor(this, R.color.gray));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not search: only clearing the text reloads the unfiltered
                // first page, while a submit searches. Returning false leaves the SearchView's
                // default handling in place.
                if (newText.length() == 0){
                    isLoading = FALSE;
                    itemId = 0;
                    loadRequests("");
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                itemId = 0;
                isLoading = FALSE;
                loadRequests(query);
                return false;
            }
        });
    }

    private void loadRequests(final String search) {
        // The dialog is hidden again in onRequestsLoaded, which both listeners call.
        loadingIndicator.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.wait_accept_subkomunitas", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // A fresh load replaces the list, a paging load appends to it
                    if (!isLoading)
                        items.clear();
                    noDataText.setText(R.string.lt_belum_ada_permintaan_bergabung);
                    try {
                        // Reset before parsing, so a server error flag or a JSON failure leaves it
                        // at 0 and paging stops.
                        resultCount = 0;
                        if (!response.getBoolean("error")) {
                            // The server's itemId becomes the cursor for the next page request.
                            itemId = response.getInt("itemId");
                            noDataText.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                            JSONArray array = response.getJSONArray("data");
                            resultCount = array.length();
                            if (resultCount > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject accountInfo = (JSONObject) array.get(i);
                                    UserAccount ua = new UserAccount(accountInfo);
                                    items.add(ua);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            noDataText.setVisibility(View.VISIBLE);
                            cardView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called even for a null response, so the dialog, the refresh spinner and
                // isLoading are always cleared.
                onRequestsLoaded();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // resultCount is not touched here, so onRequestsLoaded recomputes hasMore from the
                // previous response's count.
                cardView.setVisibility(View.GONE);
                onRequestsLoaded();
                noDataText.setText(getString(R.string.noresponse));
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", String.valueOf(groupId));
                params.put("itemId", String.valueOf(itemId));
                params.put("search", search);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Returns the view's rectangle in screen coordinates, or null for a null view or if
     * getLocationOnScreen throws NullPointerException. For a 48x48 view at screen location (100,
     * 400), the result is left 100, top 400, right 148, bottom 448.
     */
    public static Rect getViewScreenBounds(View view) {
        if (view == null) {
            return null;
        }
        Rect viewBounds;
        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return null;
        }
        viewBounds = new Rect();
        viewBounds.left = location[0];
        viewBounds.top = location[1];
        viewBounds.right = viewBounds.left + view.getWidth();
        viewBounds.bottom = viewBounds.top + view.getHeight();
        return viewBounds;
    }

    /**
     * Shows a small menu below the tapped row icon. Only the profile option stays visible; the
     * second entry is hidden.
     */
    private void showPopupMenu(LinearLayout relativeLayout, ImageView imageView, final UserAccount account) {
        @SuppressLint("InflateParams") LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.permintaan_sub_popup_layout, null);
        final PopupWindow popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }
        TextView lihatProfil = (TextView) customView.findViewById(R.id.lihatprofil);
        TextView prefrensiNotif = (TextView) customView.findViewById(R.id.kirimpesan);
        prefrensiNotif.setVisibility(View.GONE);

        lihatProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(PemintaanSubKomunitasActivity.this, GroupActivity.class);
                // The requester's account id is passed under the groupId extra, so GroupActivity
                // opens that requester as a group.
                intent.putExtra("groupId", account.getAccountId());
                startActivity(intent);
            }
        });
        // Outside touch, focus and a transparent background together let a tap outside the popup
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Placed at the icon's left edge and just below its bottom, using screen coordinates with
        // top-left gravity; the row layout only supplies the window to attach to.
        popupWindow.showAtLocation(relativeLayout, Gravity.TOP|Gravity.LEFT, getViewScreenBounds(imageView).left, getViewScreenBounds(imageView).bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, for example after accepting in
        // KelolaSubKomunitasActivity, so the first page is reloaded unfiltered with the cursor
        // reset.
        itemId = 0;
        loadRequests("");
    }

    public void onRequestsLoaded() {
        // A full page of 20 results means there may be more to load
        if (resultCount == 20)
            hasMore = TRUE;
        else
            hasMore = FALSE;
        // Notified again here because the response handler notifies only when rows were added, and
        // a clear with no new rows must still refresh the list.
        adapter.notifyDataSetChanged();
        // An empty list shows the no-data text, even after a successful response with zero rows.
        if (adapter.getItemCount() == 0){
            noDataText.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }
        // Cleared near the end so the next scroll can request another page.
        isLoading = FALSE;
        loadingIndicator.hideDialog();
        swipeRefresh.setRefreshing(false);

    }

    /**
     * Posts a request to remove follower from the group and is used by the reject button. position
     * is not read; on success, the first row whose account id string equals follower is removed.
     */
    public void removeFollower(final int position, final String follower ) {
        loadingIndicator.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.removeFollower", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        Toast.makeText(PemintaanSubKomunitasActivity.this, getString(R.string.konfirm_success), Toast.LENGTH_SHORT).show();
                        // Matching by id means a reload or removal since the row was bound does
                        // not change which row is removed.
                        for (int i = 0; i < items.size(); i++) {
                            if (String.valueOf(items.get(i).getAccountId()).equals(follower)) {
                                items.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(PemintaanSubKomunitasActivity.this, getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is reported the same way as a failure flagged by the
                    // server.
                    Toast.makeText(PemintaanSubKomunitasActivity.this, getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                }
                loadingIndicator.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PemintaanSubKomunitasActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
                loadingIndicator.hideDialog();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("follower", follower);
                params.put("groupId", Long.toString(groupId));
                return params;
            }

        };
        App.getInstance().addToRequestQueue(request);
    }
    /**
     * Adapter over the activity's own items list; as an inner class it calls the activity's
     * showPopupMenu and removeFollower directly.
     */
    public class MemberAdapter extends RecyclerView.Adapter<PemintaanSubKomunitasActivity.MemberAdapter.MemberViewHolder> {
        ArrayList<UserAccount> items;

        public MemberAdapter(Context context, ArrayList<UserAccount> items) {
            // Keeps the caller's list reference rather than a copy, so changes made by the
            // activity appear after notifyDataSetChanged; context is not stored.
            this.items = items;
        }


        @Override
        public void onBindViewHolder(final MemberViewHolder holder, final int position) {
            final UserAccount account = items.get(position);
            holder.nameText.setText(account.getFullname());
            holder.locationText.setText(account.getLocation());
            holder.websiteText.setText(account.getMyPage());
            // Rows whose low-resolution photo URL is null or empty get the default avatar.
            if (account.getLowPhotoUrl() != null && !account.getLowPhotoUrl().equals(""))
                Picasso.get().load(account.getLowPhotoUrl()).into(holder.imageView);
            else
                holder.imageView.setImageResource(R.drawable.avatar_komunitas);

            // Listeners are reassigned on every bind because holders are recycled across accounts.
            holder.dropdownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(holder.linearLayout, holder.dropdownView, account);
                }
            });

            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured when this row was bound, and removeFollower
                    // removes the row of this requester's account on success.
                    removeFollower(position, String.valueOf(account.getAccountId()));
                }
            });
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acceptance continues in KelolaSubKomunitasActivity: every extra is sent as a
                    // string, doing is add, and the five feature counters start at 0.
                    Intent intent = new Intent(PemintaanSubKomunitasActivity.this, KelolaSubKomunitasActivity.class);
                    intent.putExtra("id_group", String.valueOf(account.getAccountId()));
                    intent.putExtra("nama", String.valueOf(account.getFullname()));
                    intent.putExtra("kategori", String.valueOf(account.getKategoriCaption()));
                    intent.putExtra("jumlahanggota", String.valueOf(account.getFollowersCount()));
                    intent.putExtra("foto", String.valueOf(account.getLowPhotoUrl()));
                    intent.putExtra("isverify", String.valueOf(account.getVerify()));
                    intent.putExtra("doing","add");
                    intent.putExtra("kas", "0");
                    intent.putExtra("artikel", "0");
                    intent.putExtra("notes", "0");
                    intent.putExtra("donasi", "0");
                    intent.putExtra("event", "0");
                    startActivity(intent);
                }
            });
        }

        @Override
        public PemintaanSubKomunitasActivity.MemberAdapter.MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daftar_permintaan_sub_layout, parent, false);
            return new PemintaanSubKomunitasActivity.MemberAdapter.MemberViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if (items == null){
                return 0;
            }
            return items.size();
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText,locationText,websiteText;
            private ImageView imageView;
            private ImageView dropdownView;
            private LinearLayout linearLayout;
            private Button acceptButton, rejectButton;

            /**
             * Looks up each row view once per holder, so binding does not search the layout again.
             */
            public MemberViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView)itemView.findViewById(R.id.nama_komunitas);
                locationText = (TextView)itemView.findViewById(R.id.lokasi);
                websiteText = (TextView)itemView.findViewById(R.id.website);
                imageView = (ImageView)itemView.findViewById(R.id.image);
                dropdownView = (ImageView)itemView.findViewById(R.id.dropdown);
                linearLayout = (LinearLayout)itemView.findViewById(R.id.linear);
                acceptButton = (Button)itemView.findViewById(R.id.terima);
                rejectButton = (Button)itemView.findViewById(R.id.tolak);
            }
        }
    }
}
