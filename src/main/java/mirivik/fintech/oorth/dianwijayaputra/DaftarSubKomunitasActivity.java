/*
 * Shows a paged, searchable list of sub-communities for one group and lets the user open, manage
 * or remove each one through a popup on its row. onStart, pull-to-refresh and the search box all
 * set lastItemId to 0 and call loadGroups, which rebuilds the shared groups list from the
 * response. Scrolling near the end sets loading first, so the next response adds to the list
 * instead of clearing it. Every request ends in finishLoading, which sets hasMore from the page
 * size and clears the loading and refresh state. Removing a row goes through DeleteClickListener
 * and ConfirmDeleteListener, which end in removeFollower.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.KelolaSubKomunitasActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class DaftarSubKomunitasActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog loader;

    private RecyclerView recyclerView;
    private CardView cardView;
    private SubKomunitasAdapter adapter;
    /**
     * The adapter holds this same list object, so loadGroups and removeFollower change it in place
     * and then notify the adapter. Assigning a new list here would leave the adapter showing the
     * old one.
     */
    private ArrayList<UserAccount> groups = new ArrayList<>();
    /**
     * lastItemId is the paging cursor sent as itemId: 0 asks for the first page, and each
     * successful response replaces it. dataCount is the size of the last page, which finishLoading
     * reads.
     */
    private int lastItemId = 0, dataCount = 0;
    /**
     * loading is true only while a next-page request started by scrolling is in flight. It blocks
     * further scroll loads, and it tells the response handler to add rows rather than clear the
     * list. hasMore records whether the last page came back full.
     */
    private Boolean loading = false, hasMore = false;
    private LinearLayout noDataLayout, contentLayout;

    /**
     * A snapshot of the scroll position, refreshed on each downward scroll and compared only
     * inside onScrolled.
     */
    int visibleItemCount = 0, firstVisibleItem = 0, totalItemCount = 0;

    /**
     * profileId is the group whose sub-communities are listed and is sent as groupId. groupOwnerId
     * comes from the intent and, in showPopupMenu, lets its holder manage every row.
     */
    private long profileId = 0, groupOwnerId = 0;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_sub_komunitas);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.daftarsubkomunitas));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        cardView = (CardView) findViewById(R.id.cardSubKomunitas);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        loader = new LoadingDialog(this);


        // Is 0 when the extra is missing, so the owner branch in showPopupMenu then applies only
        // to a current user id of 0.
        groupOwnerId = getIntent().getLongExtra("AuthorIdGroupUtama",0);

        recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so upward scrolls never start a page load.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // Loads the next page once the visible rows reach the end. For example,
                        // firstVisibleItem 15 plus visibleItemCount 5 is at least totalItemCount
                        // 20. This happens only if the last page was full and the swipeRefresh
                        // check passes.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            // Set before the call so the response adds to groups instead of
                            // clearing it, and so later scroll events skip until finishLoading
                            // resets the flag.
                            loading = true;
                            // searchView is assigned later in onCreate, but this runs only on
                            // later scroll events, after it is set.
                            loadGroups(searchView.getQuery().toString());
                        }
                    }
                }
            }
        });

        adapter = new SubKomunitasAdapter(this, groups);
        recyclerView.setAdapter(adapter);

        noDataLayout = (LinearLayout) findViewById(R.id.nodata);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from the first page with the current query. loading
                // stays false, so the response replaces the list.
                lastItemId = 0;
                loadGroups(searchView.getQuery().toString());
            }
        });

        // Search
        searchView = (SearchView) findViewById(R.id.search);
        ImageView v = (ImageView) searchView.findViewById(R.id.search_button);
        Drawable draw = ContextCompat.getDrawable(this, R.drawable.ic_search_gray);
        v.setImageDrawable(draw);

        SearchView.SearchAutoComplete sea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        sea.setHint(getText(R.string.placeholder_search));

        sea.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

        sea.setTextColor(ContextCompat.getColor(this, R.color.gray));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query starts paging again from the first page. Returning false
                // leaves SearchView's own submit handling in place.
                lastItemId = 0;
                loadGroups(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box reloads the unfiltered first page. Other edits do nothing until
                // the query is submitted.
                if (newText.length() == 0) {
                    lastItemId = 0;
                    loadGroups("");
                }
                return false;
            }
        });


        profileId = getIntent().getLongExtra("profileId", 0);

        // Without a profileId extra, the group comes from the App's current group when its account
        // id is positive, and otherwise from the user's own id.
        if (profileId == 0) {
            if (App.getInstance().getCurrentGroup() != null && App.getInstance().getCurrentGroup().getAccountId() > 0) {
                profileId = App.getInstance().getCurrentGroup().getAccountId();
            }
            else {
                profileId = App.getInstance().getId();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_request_subkomunitas, menu);
        MenuItem listsub = menu.findItem(R.id.listsub);
        // The request-list item is shown only when the current user id equals the current group's
        // author or one of its two admins. The single | evaluates all three comparisons.
        if(App.getInstance().getCurrentGroup().getAccountAuthor() == App.getInstance().getId() | App.getInstance().getAdmin1Id() == App.getInstance().getId() | App.getInstance().getAdmin2Id() == App.getInstance().getId()) {

            listsub.setVisible(true);
        }else{
            listsub.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            // This case breaks out to the superclass call, so it returns that result rather than
            // true.
            case R.id.listsub:
                Intent intent = new Intent(this, PemintaanSubKomunitasActivity.class);
                intent.putExtra("groupId", profileId);
                startActivity(intent);
                break;

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads the first page each time the activity becomes visible, including on return from
        // the screens opened from the menu and the popup.
        lastItemId = 0;
        loadGroups("");
    }

    /**
     * Called after every response, success or error. A page of exactly 20 rows counts as full: 20
     * gives hasMore true, while 7 or 0 gives false. It also clears the scroll guard and stops the
     * refresh spinner.
     */
    public void finishLoading() {
        if (dataCount == 20) {
            hasMore = true;
        }
        else {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();
        loading = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Sends the request whose fields come from getParams below, with the loading dialog shown
     * until a response or error arrives. Whether the rows replace or extend groups depends on
     * loading at response time.
     */
    private void loadGroups(final String search) {
        loader.showDialog();

        String url = "https://app.example/api/v2/method/group.subkomunitas";
        ApiRequest updatesRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            // Only a first-page load, where loading is false, clears the list. A
                            // next-page load keeps the current rows and adds the new ones after
                            // them.
                            if (!loading) {
                                groups.clear();
                            }

                            try {
                                // Reset first so that an error flag or a JSONException leaves
                                // finishLoading seeing 0 and stops further paging.
                                dataCount = 0;
                                if (!response.getBoolean("error")) {

                                    // lastItemId now holds the cursor that getParams sends with
                                    // the next page request.
                                    lastItemId = response.getInt("itemId");

                                    noDataLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    cardView.setVisibility(View.VISIBLE);
                                    JSONArray dataArr = response.getJSONArray("data");

                                    // Each element becomes a UserAccount appended in response
                                    // order, after any rows kept from earlier pages.
                                    dataCount = dataArr.length();
                                    if (dataCount > 0) {
                                        // loop all data
                                        for (int i = 0; i < dataArr.length(); i++) {
                                            JSONObject singleData = (JSONObject) dataArr.get(i);
                                            UserAccount account = new UserAccount(singleData);
                                            groups.add(account);
                                        }

                                        adapter.notifyDataSetChanged();
                                    }
                                    else {
                                        // An empty page while searching keeps the current views.
                                        // Only an empty unfiltered load with no rows kept switches
                                        // to the no-data layout.
                                        if (search.length() <= 0 && groups.isEmpty()) {
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            contentLayout.setVisibility(View.GONE);
                                            cardView.setVisibility(View.GONE);
                                        }

                                    }
                                }
                                else {
                                    // When the server reports an error, the same rule applies: the
                                    // no-data layout appears only when there is no search query.
                                    if (search.length() <= 0) {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        contentLayout.setVisibility(View.GONE);
                                        cardView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Also reached after a JSONException, so the dialog and paging flags are
                        // released whatever the body held.
                        loader.hideDialog();
                        finishLoading();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a request failure the rows already in the list stay. The no-data
                        // layout replaces them only for an unfiltered load.
                        loader.hideDialog();
                        finishLoading();

                        if (search.length() <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            cardView.setVisibility(View.GONE);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // search is the argument captured by this call. A lastItemId of 0 asks for the
                // first page.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", String.valueOf(profileId));
                params.put("itemId", String.valueOf(lastItemId));
                params.put("search", search);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(updatesRequest);
    }


    // SubKomunitas Adapter
    public class SubKomunitasAdapter extends RecyclerView.Adapter<SubKomunitasAdapter.SubKomunitasViewHolder> {
        /**
         * The same object as the activity's groups list, so changes made there appear after
         * notifyDataSetChanged.
         */
        ArrayList<UserAccount> groups;

        public SubKomunitasAdapter(Context context, ArrayList<UserAccount> groups) {
            this.groups = groups;
        }

        @Override
        public void onBindViewHolder(final SubKomunitasViewHolder holder, final int position) {

            final UserAccount account = groups.get(position);

            holder.nameText.setText(account.getFullname());

            // A null or empty photo URL uses the bundled community avatar. Setting it also
            // replaces any image left over from a recycled row.
            if (account.getLowPhotoUrl() != null && !account.getLowPhotoUrl().equals("")) {
                Picasso.get().load(account.getLowPhotoUrl()).into(holder.photo);
            }
            else {
                holder.photo.setImageResource(R.drawable.avatar_komunitas);
            }

            // The listener is set on every bind so that a recycled holder always opens the popup
            // for its current account and position.
            holder.dropdownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(holder.menuLayout, holder.dropdownButton, account, position);
                }
            });
        }

        @Override
        public SubKomunitasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daftar_sub_komunitas_layout, parent, false);
            return new SubKomunitasViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return groups == null ? 0 : groups.size();
        }

        public class SubKomunitasViewHolder extends RecyclerView.ViewHolder {

            private ImageView photo, dropdownButton;
            private TextView nameText;
            private LinearLayout menuLayout;
            public SubKomunitasViewHolder(View itemView) {
                super(itemView);


                nameText = (TextView) itemView.findViewById(R.id.nama_komunitas);
                photo = (ImageView) itemView.findViewById(R.id.image);
                dropdownButton = (ImageView) itemView.findViewById(R.id.dropdown);
                menuLayout = (LinearLayout) itemView.findViewById(R.id.linear);


            }
        }
    }
    // End SubKomunitas Adapter

    public static Rect getViewRect(final View view) {

        // Returns the view's on-screen bounds. For example, a 48x48 view at screen position (600,
        // 300) gives left 600, top 300, right 648, bottom 348. Returns null if the view is null or
        // if locating it throws a NullPointerException.
        if (view == null) return null;

        final int[] location = new int[2];
        Rect rect = null;
        try {
            view.getLocationOnScreen(location);

        } catch (final NullPointerException e) {
            return rect;
        }
        rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();

        return rect;
    }

    /**
     * Builds a new popup on each tap and wires its four actions to this row's account. It shows
     * delete and settings only to permitted users and anchors the popup under the dropdown icon.
     */
    private void showPopupMenu(LinearLayout menuLayout, ImageView dropdownButton, final UserAccount account, final int position) {

        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.subkomunitas_popup_layout, null);

        // WRAP_CONTENT sizes the popup to its inflated layout.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // PopupWindow.setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }

        TextView lihatprofil = (TextView)popupView.findViewById(R.id.lihatprofil);
        TextView kirimpesan = (TextView)popupView.findViewById(R.id.kirimpesan);
        TextView hapusdaridaftar = (TextView)popupView.findViewById(R.id.hapusdaridaftar);
        TextView pengaturan = (TextView)popupView.findViewById(R.id.pengaturan);

        String.valueOf(App.getInstance().getId());
        String.valueOf(App.getInstance().getAdmin1Id());
        String.valueOf(App.getInstance().getAdmin2Id());

        lihatprofil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(DaftarSubKomunitasActivity.this, GroupActivity.class);
                // The row's account id is passed as groupId, since each row here is itself a
                // group.
                intent.putExtra("groupId",account.getAccountId());
                startActivity(intent);
            }
        });





        pengaturan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Passes the row's identity and settings to the management screen as extras. Ids,
                // counts and flags are sent as strings, and the five feature values are sent as
                // the account returns them.
                Intent intent = new Intent(DaftarSubKomunitasActivity.this, KelolaSubKomunitasActivity.class);
                intent.putExtra("id_group",String.valueOf(account.getAccountId()));
                intent.putExtra("nama",String.valueOf(account.getFullname()));
                intent.putExtra("kategori",String.valueOf(account.getKategoriCaption()));
                intent.putExtra("jumlahanggota",String.valueOf(account.getFollowersCount()));
                intent.putExtra("foto",String.valueOf(account.getLowPhotoUrl()));
                intent.putExtra("isverify",String.valueOf(account.getVerify()));
                intent.putExtra("doing","edit");
                intent.putExtra("kas",account.getKas());
                intent.putExtra("artikel",account.getArtikel());
                intent.putExtra("notes",account.getNotes());
                intent.putExtra("donasi",account.getDonasi());
                intent.putExtra("event",account.getEvent());
                startActivity(intent);
            }
        });



        kirimpesan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();



                Toast.makeText(DaftarSubKomunitasActivity.this,"LEWAT WA SEK BOSS",Toast.LENGTH_SHORT).show();

            }
        });



        // Deleting goes through a confirmation dialog. The listener keeps this position and
        // account for removeFollower.
        hapusdaridaftar.setOnClickListener(new DeleteClickListener(this,popupWindow,position,account));


        //cek apakah user adalah owner group
        if(App.getInstance().getId() != groupOwnerId){
        //cek admin, apakah user adalah admin
            if(App.getInstance().getId() == account.getAccountAuthor()| App.getInstance().getId() == account.getAdmin1() | App.getInstance().getId() == account.getAdmin2()) {
                // A user who is not the owner sees delete and settings only on rows where they are
                // that sub-community's author or an admin. The owner, in the else branch, sees
                // them on every row.
                hapusdaridaftar.setVisibility(View.VISIBLE);
                pengaturan.setVisibility(View.VISIBLE);
            }else{//kalau bukan sembunyikan
                hapusdaridaftar.setVisibility(View.GONE);
                pengaturan.setVisibility(View.GONE);
            }
        }else{
            hapusdaridaftar.setVisibility(View.VISIBLE);
            pengaturan.setVisibility(View.VISIBLE);
        }


        // Outside touch plus focus lets a tap elsewhere or Back close the popup. PopupWindow needs
        // a background drawable for outside-touch dismissal on older platform versions.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Places the popup's top-left corner at the icon's left and bottom edges in screen
        // coordinates. For example, an icon with left 600 and bottom 348 puts the popup at x 600,
        // y 348.
        popupWindow.showAtLocation(menuLayout, Gravity.TOP | Gravity.LEFT, getViewRect(dropdownButton).left, getViewRect(dropdownButton).bottom );
    }

    /**
     * Asks the server to remove one follower id from the listed group. The groupId is profileId,
     * as the list's load sends it. On success it drops the row at position and refreshes
     * the list. Every failure only shows a toast.
     */
    public void removeFollower(final int position, final String follower) {
        loader.showDialog();

        String url = "https://app.example/api/v2/method/group.removeFollower";
        ApiRequest updatesRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (!response.getBoolean("error")) {
                                Toast.makeText(DaftarSubKomunitasActivity.this, getString(R.string.konfirm_success), Toast.LENGTH_SHORT).show();
                                // Removes the row at the index captured when the popup opened, so
                                // the list must not have shifted since then.
                                groups.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                            else {
                                Toast.makeText(DaftarSubKomunitasActivity.this, getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(DaftarSubKomunitasActivity.this, getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                        }


                        // The dialog is hidden on both outcomes. finishLoading is not called here,
                        // so paging state stays as it was.
                        loader.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DaftarSubKomunitasActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();

                        loader.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("follower", follower);
                params.put("groupId", Long.toString(profileId));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(updatesRequest);
    }
}
