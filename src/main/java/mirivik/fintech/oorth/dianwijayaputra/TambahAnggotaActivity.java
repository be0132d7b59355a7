/*
 * Lets the user pick people and post them as new members of the group given by the groupId intent
 * extra. On start it fetches the user's groups into a filter spinner. Choosing the first entry
 * loads the friends list, and any other entry loads that group's followers. Both lists are paged
 * 20 rows at a time through a shared nextItemId cursor and are appended as the list is scrolled
 * down. The members list backs the RecyclerView adapter directly, while allMembers keeps the
 * unfiltered copy used by the search box. Selections are stored by row position in the adapter,
 * and the add button turns those positions into member ids sent as one comma-separated string.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * Acts as both the screen and the owner of all list state. The inner Member and MemberAdapter
 * classes read the activity's fields (members, imageLoader, adapter) directly, so they only work
 * inside an instance of this activity.
 */
public class TambahAnggotaActivity extends AppCompatActivity implements Refreshable {

    private Toolbar toolbar;
    private LinearLayout addButton;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shares the members list by reference, so every change to members must be followed by a
     * notify call on this adapter before it reaches the screen.
     */
    private MemberAdapter adapter;

    private SearchView searchView = null;
    /**
     * Rows currently shown. filterMembers rebuilds it from allMembers, and a fresh load clears it
     * before refilling.
     */
    private ArrayList<Member> members = new ArrayList<Member>();
    /**
     * Copy of the loaded rows, kept so a search can narrow members and an empty query can restore
     * every row.
     */
    private ArrayList<Member> allMembers = new ArrayList<Member>();
    /**
     * Last text typed in the search box, written back into the view when the options menu is
     * created.
     */
    public String searchQuery;
    private ImageLoader imageLoader = App.getInstance().getImageLoader();
    private LoadingDialog loadingDialog;
    /**
     * Target group read from the intent extra, 0 when the extra is absent, and sent as groupId
     * when members are added.
     */
    private long groupId = 0;
    private Spinner groupFilter;
    private TextView selectedNameView;
    /**
     * Spinner backing data. When groups exist, index 0 is a placeholder entry named Semua with an
     * empty id, and index n matches spinner position n, so spinner positions are used directly as
     * indexes here.
     */
    private ArrayList<Member> groupList = new ArrayList<Member>();
    /**
     * Paging cursor sent as itemId. It is reset to 0 before any fresh load and replaced by the
     * value each successful response returns.
     */
    private int nextItemId = 0;
    /**
     * Row count of the last response, compared with the page size of 20 to decide whether another
     * page may exist.
     */
    private int fetchedCount = 0;
    /**
     * True while a scroll-triggered page request is in flight. It blocks further page requests and
     * tells the response handlers to append rows instead of replacing the list.
     */
    private Boolean loadingMore = false;
    private Boolean hasMorePages = false;
    /**
     * Scroll metrics filled in by the scroll listener just before its end-of-list test.
     */
    int visibleItemCount = 0, firstVisibleItem = 0, totalItemCount = 0;
    private CheckBox selectAllCheckBox;

    /**
     * Builds the id string the server receives, with a comma only between entries. {3, 7, 12}
     * gives "3,7,12", a single entry gives just that number, and null or an empty array gives an
     * empty string.
     */
    public static String joinIds(int[] ids) {
        StringBuffer buf = new StringBuffer("");
        for (int idx = 0; ids != null && idx < ids.length; idx++) {
            buf.append(ids[idx]);
            if (idx < ids.length - 1) {
                buf.append(',');
            }
        }
        return buf.toString();
    }

    /**
     * Common tail for every list request, run after a parsed response and after a network error
     * alike, so a request never leaves the screen stuck in its loading state.
     */
    public void onLoadFinished() {
        // A page of exactly 20 rows means another page may follow. 20 rows sets hasMorePages and
        // 13 rows clears it, which stops scroll paging.
        if (fetchedCount == 20) {
            hasMorePages = true;
        } else {
            hasMorePages = false;
        }
        adapter.notifyDataSetChanged();

        // The empty-state text follows the adapter's row count after the update, so a search that
        // matches nothing does not show it, but an empty load does.
        if (adapter.getItemCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);

        // Both flags are cleared so the next scroll or pull-to-refresh can start a new request.
        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(TambahAnggotaActivity.class);
        setContentView(R.layout.activity_tambah_anggota);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tambahanggota));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(TambahAnggotaActivity.this);
        Intent intent = getIntent();
        groupId = intent.getLongExtra("groupId", 0);
        emptyView = (TextView) findViewById(R.id.nodata);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        groupFilter = (Spinner) findViewById(R.id.filter);
        selectedNameView = (TextView) findViewById(R.id.tvSelectedName);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);

        // Kept final because the scroll listener below reads its positions on every scroll event.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MemberAdapter(TambahAnggotaActivity.this, members);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so upward movement never
                // triggers paging.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    if (loadingMore == false) {
                        // Example: with firstVisibleItem 12, visibleItemCount 8 and totalItemCount
                        // 20, 12 + 8 >= 20, so the next page is requested, provided the last page
                        // was full and the refresh layout check also passes.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMorePages && !refreshLayout.isRefreshing()) {
                            // Set before the request so later scroll events skip this block and
                            // the response appends to the current rows.
                            loadingMore = true;
                            // no selection (empty filter list) falls back to the friends list
                            if (groupFilter.getSelectedItemPosition() <= 0) {
                                loadFriends();
                            } else {
                                // The spinner position doubles as the groupList index, so position
                                // 2 loads the followers of groupList entry 2.
                                Member group = groupList.get(groupFilter.getSelectedItemPosition());
                                loadFollowers(group.getId());
                            }

                        }
                    }
                }
            }
        });

        addButton = (LinearLayout) findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while the selection is empty; the user only sees a toast.
                if (adapter.getSelected().size() > 0)
                    addMembersToGroup();
                else
                    Toast.makeText(getApplicationContext(), "Belum ada yang dipilih", Toast.LENGTH_LONG).show();
            }
        });
        selectAllCheckBox = (CheckBox) findViewById(R.id.chkSelectAll);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box selects every row currently shown, by position, using the same
                // key scheme as toggleSelection: row 4 becomes key "4" with value 4. Unchecking
                // clears the whole selection, including rows picked by hand.
                if (isChecked) {
                    adapter.getSelected().clear();
                    for (int i = 0; i < members.size(); i++) {
                        adapter.getSelected().put(i + "", Integer.valueOf(i));
                    }
                } else {
                    adapter.getSelected().clear();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // A pull-to-refresh restarts the current source from the first page. nextItemId 0 asks for
        // the start, and loadingMore false makes the response replace the rows rather than append
        // to them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // no selection (empty filter list) falls back to the friends list
                if (groupFilter.getSelectedItemPosition() <= 0) {
                    nextItemId = 0;
                    loadingMore = false;
                    loadFriends();
                } else {
                    Member group = groupList.get(groupFilter.getSelectedItemPosition());
                    nextItemId = 0;
                    loadingMore = false;
                    loadFollowers(group.getId());
                }
            }
        });

        loadGroups();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchViewItem = menu.findItem(R.id.options_menu_main_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The action view can only be read when the menu item exists. Otherwise searchView keeps
        // its earlier value, which is null the first time.
        if (searchViewItem != null)
            searchView = (SearchView) MenuItemCompat.getActionView(searchViewItem);

        final SearchView searchView1 = searchView;

        if (searchView1 != null) {
            // The false flag puts the text back without submitting it as a query.
            searchView.setQuery(searchQuery, false);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            // The inner text field of the appcompat SearchView is looked up to set its hint and a
            // white hint color.
            SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setHint("Cari teman");
            searchAutoComplete.setHintTextColor(ContextCompat.getColor(this, R.color.white));
            // Both submitting and every keystroke filter the loaded rows locally, so no server
            // search is made. Returning false leaves the default handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchQuery = query;
                    filterMembers(searchQuery);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    searchQuery = newText;
                    filterMembers(searchQuery);
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the selected rows to the server as new members of groupId. The loading dialog stays up
     * until a response or a network error arrives.
     */
    public void addMembersToGroup() {
        loadingDialog.showDialog();
        final mirivik.fintech.oorth.util.ApiRequest reportRequest = new mirivik.fintech.oorth.util.ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat.addMemberGroupChat", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject success) {
                success.toString();
                try {
                    // Only when getBoolean("error") is false is the request treated as accepted. The
                    // selection is then cleared so the same people are not sent twice. Otherwise a
                    // toast explains that existing members cannot be added again.
                    if (success.getBoolean("error") == false) {
                        adapter.getSelected().clear();
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), R.string.member_baru_telah_ditambahkan, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Orang yang sudah menjadi member tidak boleh di tambahkan kembali", Toast.LENGTH_LONG).show();
                    }
                    loadingDialog.hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {

                int[] values = new int[adapter.getSelected().size()];
                int counter = 0;
                for (Map.Entry<String, Integer> entry : adapter.getSelected().entrySet()) {
                    int mapval = entry.getValue().intValue();
                    Member _member = members.get(mapval);
                    values[counter] = Integer.valueOf(_member.getId());
                    counter++;
                }
                joinIds(values);
                Map<String, String> params = new HashMap<String, String>();
                // Every request in this screen sends accountId and accessToken taken from App.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("groupId", Long.toString(groupId));
                params.put("member", joinIds(values));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(reportRequest);
    }

    /**
     * Matches a case-insensitive substring of the full name, using the default locale. For
     * example, "sky" and "SKY" both match a row named "Blue Sky", but "skies" does not. The rows
     * are rebuilt in place from allMembers, so the adapter, which holds the same list object, sees
     * the result.
     */
    public void filterMembers(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means rows are never duplicated across successive searches. An empty
        // query then restores every loaded row.
        members.clear();
        adapter.getSelected().clear();
        if (charText.length() <= 0) {
            members.addAll(allMembers);
        } else {
            String logtext = "ELSE BLOCK : " + allMembers.size();
            for (Member member : allMembers) {
                if (member.getFullname().toLowerCase(Locale.getDefault()).contains(charText)) {
                    members.add(member);
                }
                String logtext2 = member.getFullname() + " contains " + charText;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Plain value holder used both for people in the list and for the entries of groupList. The
     * loaders start each field as an empty string and only replace it when the key is present.
     */
    public class Member {
        private String id;
        private String fullname;
        private String photo;
        private String username;
        /**
         * Compared with "1" in the adapter to show the verified mark.
         */
        private String verify;

        public Member(String id, String fullname, String username, String photo, String verify) {
            this.id = id;
            this.fullname = fullname;
            this.username = username;
            this.photo = photo;
            this.verify = verify;
        }

        public String getId() {
            return id;
        }

        public String getFullname() {
            return fullname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUsername() {
            return username;
        }

        public String getVerify() {
            return verify;
        }
    }

    /**
     * Requests one page of followers of the given profile, using nextItemId as the cursor, and
     * turns each entry into a Member. The refresh spinner is switched on here and switched off by
     * onLoadFinished.
     */
    public void loadFollowers(final String profileId) {
        refreshLayout.setRefreshing(true);
        mirivik.fintech.oorth.util.ApiRequest reportRequest = new mirivik.fintech.oorth.util.ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/profile.followers", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A fresh load replaces the list and drops the selection. Selections are stored by
                // row position, so they would point at different people in the new list. While
                // paging, rows are appended and the selection is kept.
                if (loadingMore == false) {
                    members.clear();
                    allMembers.clear();
                    adapter.getSelected().clear();
                }

                // Reset before parsing, so a response without rows counts as a short page and
                // stops further paging.
                fetchedCount = 0;

                try {
                    if (response.getBoolean("error") == false) {
                        // The returned "itemId" value becomes the cursor for the next page
                        // request.
                        nextItemId = response.getInt("itemId");
                        int firstNewRow = members.size();
                        if (response.has("friends") == true) {
                            JSONArray items = response.getJSONArray("friends");
                            fetchedCount = items.length();
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject obj = (JSONObject) items.get(i);
                                // Each field starts empty and is replaced only when its key is
                                // present, so a missing key gives an empty string instead of
                                // failing the whole page.
                                String itemId = "";
                                if (obj.has("id") == true) {
                                    itemId = obj.getString("id");
                                }
                                String fullname = "";
                                if (obj.has("fullname") == true) {
                                    fullname = obj.getString("fullname");
                                }
                                String username = "";
                                if (obj.has("username") == true) {
                                    username = obj.getString("username");
                                }
                                String lowPhotoUrl = "";
                                if (obj.has("lowPhotoUrl") == true) {
                                    lowPhotoUrl = obj.getString("lowPhotoUrl");
                                }
                                String verify = "";
                                if (obj.has("verify") == true) {
                                    verify = obj.getString("verify");
                                }
                                Member member = null;
                                // A null photo URL is stored as an empty string, which the adapter
                                // treats as having no photo.
                                if (lowPhotoUrl == null) {
                                    member = new Member(itemId, fullname, username, "", verify);
                                } else {
                                    member = new Member(itemId, fullname, username, lowPhotoUrl, verify);
                                }
                                members.add(member);
                            }
                        }
                        allMembers.addAll(members.subList(firstNewRow, members.size()));
                        adapter.notifyDataSetChanged();
                    }
                    // Runs whether or not getBoolean("error") was false, so the spinner and loadingMore are
                    // released after any parsed response.
                    onLoadFinished();

                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFinished();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also ends the load, so paging and refresh can be tried again.
                onLoadFinished();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", profileId);
                params.put("itemId", String.valueOf(nextItemId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(reportRequest);
    }

    /**
     * Same flow as loadFollowers, but the id from App.getInstance().getId() is sent as both
     * accountId and profileId. Rows come from "items", and each entry uses friendUser-prefixed
     * keys.
     */
    public void loadFriends() {
        refreshLayout.setRefreshing(true);
        mirivik.fintech.oorth.util.ApiRequest reportRequest = new mirivik.fintech.oorth.util.ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/friends.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // As in loadFollowers, only a fresh load clears the rows and the position-based
                // selection; a page load appends.
                if (loadingMore == false) {
                    members.clear();
                    allMembers.clear();
                    adapter.getSelected().clear();
                }

                fetchedCount = 0;

                try {
                    if (response.getBoolean("error") == false) {
                        // The cursor from this response feeds the itemId parameter of the next
                        // page request.
                        nextItemId = response.getInt("itemId");
                        int firstNewRow = members.size();
                        if (response.has("items") == true) {
                            JSONArray items = response.getJSONArray("items");
                            fetchedCount = items.length();
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject obj = (JSONObject) items.get(i);
                                String friendUserId = "";
                                if (obj.has("friendUserId") == true) {
                                    friendUserId = obj.getString("friendUserId");
                                }
                                String friendUserFullname = "";
                                if (obj.has("friendUserFullname") == true) {
                                    friendUserFullname = obj.getString("friendUserFullname");
                                }
                                String friendUserUsername = "";
                                if (obj.has("friendUserUsername") == true) {
                                    friendUserUsername = obj.getString("friendUserUsername");
                                }
                                String friendUserLowPhotoUrl = "";
                                if (obj.has("friendUserPhoto") == true) {
                                    friendUserLowPhotoUrl = obj.getString("friendUserPhoto");
                                }
                                String friendUserVerify = "";
                                if (obj.has("friendUserVerify") == true) {
                                    friendUserVerify = obj.getString("friendUserVerify");
                                }
                                Member member = null;
                                // A null photo URL becomes an empty string, so the adapter shows
                                // the default image.
                                if (friendUserLowPhotoUrl == null) {
                                    member = new Member(friendUserId, friendUserFullname, friendUserUsername, "", friendUserVerify);
                                } else {
                                    member = new Member(friendUserId, friendUserFullname, friendUserUsername, friendUserLowPhotoUrl, friendUserVerify);
                                }
                                members.add(member);
                            }
                        }
                        allMembers.addAll(members.subList(firstNewRow, members.size()));
                        adapter.notifyDataSetChanged();
                    }
                    // Releases the refresh spinner and loadingMore for any parsed response,
                    // accepted or not.
                    onLoadFinished();

                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFinished();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors end the load the same way, so a later pull or scroll can retry.
                onLoadFinished();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("itemId", String.valueOf(nextItemId));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(reportRequest);
    }

    /**
     * Fetches the user's groups and builds the filter spinner from them. The loading dialog covers
     * only this request, not the member loads it starts.
     */
    public void loadGroups() {
        loadingDialog.showDialog();
        final mirivik.fintech.oorth.util.ApiRequest reportRequest = new mirivik.fintech.oorth.util.ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.getMyGroups", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject success) {
                success.toString();
                try {
                    if (success.getBoolean("error") == false) {
                        // Cleared first so a repeated call does not stack new groups behind old
                        // ones.
                        groupList.clear();
                        JSONArray items = success.getJSONArray("items");
                        List<String> byList = new ArrayList<String>(); // adapter list -------

                        // Any groups are preceded by the placeholder Semua entry, so spinner
                        // position 0 means the friends list. With no groups the placeholder is not
                        // added either, and the spinner stays empty.
                        if (items.length() > 0) {
                            groupList.add(new Member("", "Semua", "", "", ""));
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = (JSONObject) items.get(i);
                                String id = "";
                                if (item.has("id") == true) {
                                    id = item.getString("id");
                                }
                                String fullname = "";
                                if (item.has("fullname") == true) {
                                    fullname = item.getString("fullname");
                                }
                                String username = "";
                                if (item.has("username") == true) {
                                    username = item.getString("username");
                                }
                                String lowPhotoUrl = "";
                                if (item.has("lowPhotoUrl") == true) {
                                    lowPhotoUrl = item.getString("lowPhotoUrl");
                                }
                                String verify = "";
                                if (item.has("verify") == true) {
                                    verify = item.getString("verify");
                                }
                                Member member = new Member(id, fullname, username, lowPhotoUrl, verify);
                                groupList.add(member);
                            }
                        }
                        String aa = "" + byList.size();
                        String b = "" + groupList.size();
                        // Spinner labels are the full names in groupList order, so each label
                        // index matches its entry index.
                        for (int i = 0; i < groupList.size(); i++) {
                            Member byObj = groupList.get(i);
                            byList.add(byObj.getFullname());
                        }
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(TambahAnggotaActivity.this, R.layout.my_spinner_text_white, byList);
                        spinnerArrayAdapter.setDropDownViewResource(R.layout.my_dropdown);
                        groupFilter.setAdapter(spinnerArrayAdapter);
                        // Selecting an entry restarts paging from the first page and updates the
                        // caption. A Spinner also reports its initial selection after its adapter
                        // is set, which is how the first list load is started.
                        groupFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    nextItemId = 0;
                                    loadingMore = false;
                                    loadFriends();
                                    selectedNameView.setText("Semua");
                                } else {
                                    Member group = groupList.get(position);
                                    nextItemId = 0;
                                    loadingMore = false;
                                    loadFollowers(group.getId());
                                    selectedNameView.setText(group.getFullname());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        if (groupList.size() == 0) {
                            nextItemId = 0;
                            loadingMore = false;
                            loadFriends();
                        }
                    }
                    loadingDialog.hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(reportRequest);
    }

    /**
     * Shows the rows of members and tracks which positions are selected. The selection lives only
     * in selectedPositions, keyed by the position as a string with the position as its value. Rows
     * read it when they are bound, so any change needs a notify call to repaint the backgrounds.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

        ArrayList<Member> items;
        Map<String, Integer> selectedPositions = new HashMap<String, Integer>();

        public Map<String, Integer> getSelected() {
            return selectedPositions;
        }

        /**
         * Keeps the given list itself, so the activity's changes to members show up here after a
         * notify call.
         */
        public MemberAdapter(Context context, ArrayList<Member> list) {
            items = list;
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView usernameView;
            private CircularImageView photoView;
            private ImageView checkView;
            private LinearLayout rowLayout;
            private ImageLoader.ImageContainer photoRequest;

            public MemberViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.nama);
                usernameView = (TextView) view.findViewById(R.id.username);
                photoView = (CircularImageView) view.findViewById(R.id.foto);
                rowLayout = (LinearLayout) view.findViewById(R.id.linear);
                checkView = (ImageView) view.findViewById(R.id.checklist);
            }
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daftarteman_layout, parent, false);
            return new MemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MemberViewHolder holder, final int position) {
            final Member member = items.get(position);
            holder.nameView.setText(member.getFullname());
            holder.usernameView.setText(member.getUsername());

            // Rows without a photo get the default image at once. Otherwise Volley's ImageLoader
            // fetches the photo, showing the loading image while it waits and also on failure.
            if (holder.photoRequest != null) {
                holder.photoRequest.cancelRequest();
                holder.photoRequest = null;
            }
            if (member.getPhoto() == null || member.getPhoto().equals("")) {
                holder.photoView.setImageResource(R.drawable.profile_default_photo);
            } else {
                holder.photoRequest = imageLoader.get(member.getPhoto(), ImageLoader.getImageListener(holder.photoView, R.drawable.loadingimage, R.drawable.loadingimage));
            }
            // verify is never null for rows built by the loaders here, because they default every
            // field to an empty string.
            if (member.getVerify().equals("1")) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
            // The listener captures this bind's position. Every toggle triggers a full
            // notifyDataSetChanged, so rows are rebound and their captured positions stay current.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(position);
                    adapter.notifyDataSetChanged();
                }
            });
            // Selected rows get the blue3 color and all others the normal list background, so a
            // rebind always shows the current selection state.
            if (selectedPositions.containsKey("" + position)) {
                holder.rowLayout.setBackgroundResource(R.color.blue3);
            } else {
                holder.rowLayout.setBackgroundResource(R.drawable.custom_back_list);
            }

        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although the activity always passes its members list.
            return items == null ? 0 : items.size();
        }

        /**
         * Flips one position: toggling 3 adds key "3" with value 3, and toggling 3 again removes
         * it. It does not repaint; callers must notify the adapter.
         */
        public void toggleSelection(int pos) {
            if (selectedPositions.containsKey("" + pos)) {
                selectedPositions.remove("" + pos);
            } else {
                selectedPositions.put("" + pos, pos);
            }
        }
    }
}
