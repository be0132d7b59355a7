/*
 * A screen that lists the user's community wallets page by page from a backend, with a search box,
 * a community filter spinner and pull-to-refresh, and shows balance totals for the selected scope.
 * onCreate wires the views, then calls loadWallets and loadGroupItems; choosing a spinner entry,
 * searching, refreshing or scrolling to the end calls loadWallets again. Every fresh load first
 * sets lastItemId to 0 and loading to false, so the reply replaces the list; only the scroll
 * listener sets loading to true, so the next page is appended. finishLoading closes each load,
 * success or error, and sets hasMore from the page size. updateActionVisibility uses the role ids
 * of the selected community to show or hide the create actions.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.LainnyaRekomendasi2Activity;
import mirivik.fintech.oorth.NewGroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.CommunityWalletAdapter;
import mirivik.fintech.oorth.model.SavingGroup;
import mirivik.fintech.oorth.util.ApiRequest;

public class DompetKomunitasDisarankanActivity extends AppCompatActivity implements Refreshable {
    private Toolbar toolbar;
    private LoadingDialog activityHelper;
    private LinearLayout detailLayout;
    private LinearLayout verificationLayout;
    private LinearLayout pencairanLayout;
    private SwipeRefreshLayout swipeRefresh;
    private Button searchCommunityButton;
    private LinearLayout emptyCard;
    private RecyclerView walletList;
    private CommunityWalletAdapter walletAdapter;
    private TextView emptyText;
    private Button createDefaultButton;
    /**
     * Owned by this screen and shared with walletAdapter, so it is changed in place and followed
     * by notifyDataSetChanged in finishLoading; it is never replaced.
     */
    private ArrayList<SavingGroup> wallets = new ArrayList<SavingGroup>();

    public static TextView balanceText;
    private TextView skypayText;
    private TextView offlineText;
    private SearchView searchView;
    public static int REQUEST_TAMBAH_DOMPET = 1000;
    /**
     * Paging cursor sent as itemId. It is 0 for a first page and is then set from the itemId of
     * each reply.
     */
    private int lastItemId = 0;
    /**
     * Number of wallets in the latest parsed reply. finishLoading compares it with the page size
     * of 20.
     */
    private int loadedCount = 0;
    /**
     * True only while a next-page request started by the scroll listener is running. The reply
     * then appends instead of clearing, and a second page request cannot start.
     */
    private Boolean loading = false;
    private Boolean hasMore = false;
    /**
     * Scratch values from the layout manager, written and read only inside the scroll listener.
     */
    int firstVisibleItem = 0, visibleCount = 0, totalItemCount = 0;
    private Spinner communitySpinner;
    /**
     * An empty string means all communities: getParams then sends no groupId.
     */
    private String selectedGroupId = "";
    /**
     * Role ids of the selected community, as strings. updateActionVisibility parses them as longs
     * and compares them with the current account id.
     */
    private String authorId = "";
    private String admin1Id = "";
    private String admin2Id = "";

    /**
     * Index i matches spinner position i, because the spinner labels are built from this list in
     * the same order. Entry 0 is always the all-communities placeholder.
     */
    private ArrayList<GroupItem> groupItems = new ArrayList<>();
    /**
     * One spinner entry: the community id, its display name and the ids of its author and two
     * admins.
     */
    public class GroupItem {
        private String author;
        private String admin1;
        private String admin2;

        private String id;
        private String name;

        public GroupItem(String id, String name, String username, String photo, String verify, String author, String admin1, String admin2){
            this.id = id;
            this.name = name;
            this.author = author;
            this.admin1 = admin1;
            this.admin2 = admin2;
        }

        public String getAdmin1(){
            return admin1;
        }

        public String getAdmin2(){
            return admin2;
        }

        public String getAuthor(){
            return author;
        }

        public String getId(){
            return id;
        }
        public String getName(){
            return name;
        }
    }

    /**
     * Fetches up to 200 of the user's communities in a single request, then rebuilds the spinner
     * and its selection listener. A loading dialog stays up until a reply or an error arrives.
     */
    public void loadGroupItems() {

        activityHelper.showDialog();
        ApiRequest emailReq = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/group.getMyGroups_all", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When the backend reports an error, the spinner keeps its old adapter and
                    // only the dialog is hidden, below.
                    if (!response.getBoolean("error")) {
                        groupItems.clear();
                        JSONArray item = response.getJSONArray("items");
                        List<String> list = new ArrayList<String>();
                        // Placeholder with an empty id and role ids of "0". With "0" as the
                        // author, updateActionVisibility hides the create button unless the
                        // account id is itself 0.
                        groupItems.add(new GroupItem("",  getResources().getString(R.string.semua), "","","","0","0","0"));
                        if (item.length() > 0) {

                            for (int i = 0; i < item.length(); i++) {
                                JSONObject channel = (JSONObject) item.get(i);
                                String id = "";
                                if (channel.has("id")) {
                                    id = channel.getString("id");
                                }
                                String name = "";
                                if (channel.has("fullname")) {
                                    name = channel.getString("fullname");
                                }
                                String username = "";
                                if (channel.has("username")) {
                                    username = channel.getString("username");
                                }
                                GroupItem  groupItem = null;
                                String photo = "";
                                if (channel.has("lowPhotoUrl")) {
                                    photo = channel.getString("lowPhotoUrl");
                                }
                                String verify = "";
                                if (channel.has("verify")){
                                    verify = channel.getString("verify");
                                }
                                // These three keys are read without has(). If one is missing, a
                                // JSONException ends parsing, and the spinner is not rebuilt. The
                                // fields hold the last community's ids until the selection
                                // listener sets them again.
                                authorId = channel.getString("accountAuthor");
                                admin1Id = channel.getString("admin1");
                                admin2Id = channel.getString("admin2");

                                groupItem = new GroupItem(id, name, username, photo, verify, authorId,admin1Id, admin2Id);

                                groupItems.add(groupItem);
                            }
                        }

                        String x = ""+list.size();
                        String y = ""+groupItems.size();
                        // Labels follow groupItems order, so a spinner position can be used
                        // directly as an index into groupItems.
                        for(int i = 0; i < groupItems.size(); i++){
                            list.add(groupItems.get(i).getName());
                        }
                        ArrayAdapter<String> communityAdapter = new ArrayAdapter<String>(DompetKomunitasDisarankanActivity.this,
                                R.layout.my_spinner_text, list);
                        communityAdapter.setDropDownViewResource(R.layout.my_dropdown);

                        communitySpinner.setAdapter(communityAdapter);
                        // Android spinners report their initial selection once laid out, so
                        // setting the adapter also leads to a position 0 callback and one more
                        // wallet load.
                        communitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                // Both branches reset paging and copy the role ids. Position 0
                                // differs only in clearing selectedGroupId, so the request covers
                                // every community.
                                if (position == 0) {
                                    lastItemId = 0;
                                    loading = false;
                                    selectedGroupId = "";
                                    GroupItem item = groupItems.get(position);
                                    authorId = item.getAuthor();
                                    admin1Id = item.getAdmin1();
                                    admin2Id = item.getAdmin2();
                                    loadWallets();
                                } else {
                                    lastItemId = 0;
                                    loading = false;
                                    selectedGroupId = groupItems.get(position).getId();
                                    GroupItem item = groupItems.get(position);
                                    authorId = item.getAuthor();
                                    admin1Id = item.getAdmin1();
                                    admin2Id = item.getAdmin2();
                                    loadWallets();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    // Runs whether or not the reply flagged an error, so the dialog never stays
                    // open after a parsed reply.
                    activityHelper.hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    activityHelper.hideDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activityHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Fixed first page with a limit of 200. Communities beyond that are not requested.
                params.put("itemId","0");
                params.put("type","0");
                params.put("limit","200");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(emailReq);
    }

    /**
     * Posts the current search text, the optional group id and the cursor. The reply fills the
     * totals and the wallet list, and every path ends in finishLoading, which clears the refresh
     * spinner.
     */
    public void loadWallets() {
        swipeRefresh.setRefreshing(true);
        // The query is captured at send time so the reply can be matched against the search box
        // when it arrives.
        final String query = searchView.getQuery().toString();
        ApiRequest activitiesRequest = new ApiRequest(Request.Method.POST, "https://api.backend.example/api/node/method/group.getWalletByComm_all_group", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each keystroke starts a new load. A reply for text that has since changed is
                // dropped without calling finishLoading, leaving the newer request to finish the
                // refresh.
                if (!query.equals(searchView.getQuery().toString())) {
                    return;
                }
                // Clearing happens only when a page is not being appended. A reset load therefore
                // replaces the list, and a scroll load adds to it.
                if(loading == false) {
                    wallets.clear();
                }
                try {
                    // Reset before parsing so that an error reply, or one without a wallet array,
                    // counts as an empty page and stops paging.
                    loadedCount = 0;
                    if (!response.getBoolean("error")) {
                        String balance = "0";
                        if(response.has("amount"))
                            balance = response.getString("amount");
                        String skypay = "0";
                        if(response.has("skypay"))
                            skypay = response.getString("skypay");
                        String offline = "0";
                        if(response.has("offline"))
                            offline = response.getString("offline");

                        // Stored before the views update so the next scroll request continues from
                        // the position the server returned. A missing itemId restarts at 0.
                        lastItemId = response.has("itemId") ? response.getInt("itemId") : 0;
                        // A reply after this screen is destroyed finds no balance view of its own.
                        if (!isDestroyed()) balanceText.setText("Rp. " + App.formatNumber(balance));
                        skypayText.setText("Rp. " + App.formatNumber(skypay));
                        offlineText.setText("Rp. " + App.formatNumber(offline));

                        // Without a wallet key, updateActionVisibility is not called and the
                        // create buttons keep their last state.
                        if (response.has("wallet")) {
                            JSONArray item = response.getJSONArray("wallet");
                            loadedCount = item.length();
                            if (loadedCount > 0) {

                                for (int i = 0; i < item.length(); i++) {
                                    JSONObject channel = (JSONObject) item.get(i);
                                    // getString and getInt throw on a missing is_author or
                                    // is_admin key. The loop then stops, items already added stay,
                                    // and finishLoading still runs.
                                    SavingGroup SavingGroup = new SavingGroup(channel, channel.getString("is_author"));
                                    SavingGroup.setOwnerId(channel.getInt("is_admin"));
                                    wallets.add(SavingGroup);
                                }

                                // The tambah-dompet action is shown only when this page returned
                                // wallets. It reflects the latest page, not the whole list.
                                updateActionVisibility(true);
                            } else {
                                updateActionVisibility(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Called after the catch as well, so a malformed reply still ends the refresh and
                // updates the empty state.
                finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the current list is kept, because clearing only happens in
                // the success path.
                finishLoading();
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The placeholder's empty id leaves groupId out, which is how "all communities" is
                // requested.
                if (!selectedGroupId.equals(""))
                    params.put("groupId", selectedGroupId);
                params.put("search", query);
                // The cursor is read when Volley builds the body. Any callers that reset
                // lastItemId to 0 do so before calling loadWallets.
                params.put("itemId", String.valueOf(lastItemId));

                return params;
            }
        };
        App.getInstance().addToRequestQueue(activitiesRequest);
    }

    public void finishLoading() {

        // a full page of 20 items means more may follow
        if (loadedCount == 20) {
            // For example, a page of 20 sets hasMore, so scrolling to the end asks for the next
            // page, while 19 or 0 stops further page requests.
            hasMore = true;
        } else {
            hasMore = false;
        }
        // Notified before the visibility check so that getItemCount and the list agree with
        // wallets.
        walletAdapter.notifyDataSetChanged();

        if (walletAdapter.getItemCount() == 0) {
            walletList.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        } else {
            walletList.setVisibility(View.VISIBLE);
            emptyCard.setVisibility(View.GONE);
        }

        // Cleared last, after the list is shown, so the scroll listener can start another page
        // only once this one is done.
        loading = false;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation on this screen goes through
        // its interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }



    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // balanceText is static and may already point to a newer instance's view. It is cleared
        // only if it still refers to this screen's view.
        if (balanceText == findViewById(R.id.saldo)) {
            balanceText = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dompet_komunitas_disarankan);

        emptyText = findViewById(R.id.tvBelumAdaDompet);
        emptyCard = findViewById(R.id.cardBelumAdaDompet);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.dompetkomunitas));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        searchCommunityButton = (Button) findViewById(R.id.carikomunitas);
        // Account type "0" shows the community search entry, and the same check below picks the
        // label and target of the create button.
        if(App.getInstance().getAccountType().equals("0")) {
            searchCommunityButton.setVisibility(View.VISIBLE);
        } else {
            searchCommunityButton.setVisibility(View.GONE);
        }
        searchCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent SearchIntent = new Intent(DompetKomunitasDisarankanActivity.this, LainnyaRekomendasi2Activity.class);
                DompetKomunitasDisarankanActivity.this.startActivity(SearchIntent);
            }
        });

        // finish() only schedules the close. The setup and both loads below still run for this
        // instance.
        if (App.getInstance().pendingFinish) {
            App.getInstance().pendingFinish = false;
            finish();
        }

        this.activityHelper = new LoadingDialog(this);
        // Written through the static field, so the latest created instance owns it; the
        // stale-reply guard in loadWallets and onDestroy rely on that.
        this.balanceText = (TextView) findViewById(R.id.saldo);
        detailLayout = (LinearLayout) findViewById(R.id.detail);
        verificationLayout = (LinearLayout) findViewById(R.id.verifikasi);
        pencairanLayout = (LinearLayout) findViewById(R.id.pencairan);

        skypayText = (TextView) findViewById(R.id.tvTotalSkypay);
        offlineText = (TextView) findViewById(R.id.tvTotalOffline);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from the first page and replaces the list.
                lastItemId = 0;
                loading = false;
                loadWallets();
            }
        });

        pencairanLayout.setVisibility(View.GONE);
        verificationLayout.setVisibility(View.GONE);

        walletList = (RecyclerView) findViewById(R.id.listWallet);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        walletList.setLayoutManager(layoutManager);
        walletList.setItemAnimator(new DefaultItemAnimator());
        walletAdapter = new CommunityWalletAdapter(this, wallets);
        walletList.setAdapter(walletAdapter);

        walletList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can request more. Upward scrolls and layout passes with dy
                // of 0 are ignored.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // For example, 5 visible rows from position 15 in a list of 20 give 20 >=
                        // 20, so the next page loads if hasMore is set and no refresh is running.
                        if ((visibleCount + firstVisibleItem) >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            // Set before the call so that further scroll events do not start a
                            // duplicate request, and so that the reply appends.
                            loading = true;
                            loadWallets();
                        }
                    }
                }
            }
        });

        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent riwayat = new Intent(DompetKomunitasDisarankanActivity.this, RiwayatTransaksiKomunitasActivity.class);
                DompetKomunitasDisarankanActivity.this.startActivity(riwayat);
            }
        });

        createDefaultButton = (Button) findViewById(R.id.btnBuatDompetDefault);
        if(App.getInstance().getAccountType().equals("0"))
            createDefaultButton.setText(getString(R.string.buat_komunitas));
        else
            createDefaultButton.setText(getString(R.string.buat_kas_iuran));
        createDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(App.getInstance().getAccountType().equals("0")) {
                    Intent NewGroupIntent = new Intent(DompetKomunitasDisarankanActivity.this, NewGroupActivity.class);
                    DompetKomunitasDisarankanActivity.this.startActivity(NewGroupIntent);
                } else {
                    // Position 0 is the placeholder with an empty id, which Long.valueOf cannot
                    // parse, so a community must be chosen first.
                    if(communitySpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(DompetKomunitasDisarankanActivity.this, R.string.komunitas_belum_ditentukan, Toast.LENGTH_LONG).show();
                    } else {
                        Intent registerIntent = new Intent(DompetKomunitasDisarankanActivity.this, TambahDompetActivity.class);
                        registerIntent.putExtra("from", "insert");
                        // The spinner position indexes groupItems directly. The id must be numeric
                        // text because it is parsed as a long.
                        registerIntent.putExtra("groupId", Long.valueOf(groupItems.get(communitySpinner.getSelectedItemPosition()).getId()));
                        DompetKomunitasDisarankanActivity.this.startActivityForResult(registerIntent, DompetKomunitasDisarankanActivity.REQUEST_TAMBAH_DOMPET);
                    }
                }
            }
        });

        pencairanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pencairan = new Intent(DompetKomunitasDisarankanActivity.this, PencairanDonasiActivity.class);
                DompetKomunitasDisarankanActivity.this.startActivity(pencairan);
            }
        });

        verificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The verification entry is hidden above and only shows a fixed toast.
                Toast.makeText(getApplicationContext(), "Maaf, fitur ini belum tersedia", Toast.LENGTH_LONG).show();
            }
        });

        emptyCard.setVisibility(View.GONE);

        this.communitySpinner = findViewById(R.id.skomunitas);

        // to handle search field
        searchView = (SearchView) findViewById(R.id.searchView);
        // Submit and every text change both restart from the first page. Replies for outdated text
        // are dropped in loadWallets.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                lastItemId = 0;
                loading = false;
                loadWallets();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                lastItemId = 0;
                loading = false;
                loadWallets();
                return true;
            }
        });

        // The initial load uses the empty group id, so all communities are covered before the
        // spinner is filled.
        lastItemId = 0;
        loading = false;
        loadWallets();
        // Runs after loadWallets, so the spinner's first selection callback starts a second wallet
        // load.
        loadGroupItems();

        App.getInstance().setCurrentActivity(DompetKomunitasDisarankanActivity.class);
    }
    View tambahDompetAction;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_tambah_dompet, menu);
        // The action view may not exist yet right after inflation. updateActionVisibility repeats
        // the lookup when this is still null.
        tambahDompetAction = findViewById(R.id.action_tambah_dompet);


        for(int i = 0; i < menu.size(); i++){
            MenuItem mi = menu.getItem(i);

            SpannableString fontItem = new SpannableString(menu.getItem(i).getTitle().toString());

            // Colors the whole title of each menu item with opaque white.
            fontItem.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, fontItem.length(), 0);

            mi.setTitle(fontItem);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.action_tambah_dompet:

                if (App.getInstance().getAccountType().equals("0")) {
                    Intent NewGroupIntent = new Intent(DompetKomunitasDisarankanActivity.this, NewGroupActivity.class);
                    DompetKomunitasDisarankanActivity.this.startActivity(NewGroupIntent);
                } else {
                    Intent registerIntent = new Intent(DompetKomunitasDisarankanActivity.this, TambahDompetActivity.class);
                    registerIntent.putExtra("from", "insert");
                    // The position is 0 for the placeholder and -1 when the spinner has no items;
                    // both send a groupId of 0 instead of parsing an id.
                    if (communitySpinner.getSelectedItemPosition() <= 0)
                        registerIntent.putExtra("groupId", Long.valueOf(0));
                    else
                        registerIntent.putExtra("groupId", Long.valueOf(groupItems.get(communitySpinner.getSelectedItemPosition()).getId()));
                    DompetKomunitasDisarankanActivity.this.startActivityForResult(registerIntent, DompetKomunitasDisarankanActivity.REQUEST_TAMBAH_DOMPET);
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Sets two separate things. The tambah-dompet action follows allow, and the create button is
     * shown only when the account id equals the selected community's author or one of its admins.
     */
    public void updateActionVisibility(boolean allow) {
        int a = authorId.length();

        String authoridString = "accountAuthor"+authorId;
        String admin1idString = "admin1"+admin1Id;
        String admin2idString = "admin2"+admin2Id;
        String idString = "App.getInstance().getId()"+App.getInstance().getId();

        // The action view is looked up lazily, because it exists only after the options menu has
        // been laid out.
        if (tambahDompetAction == null) {
            tambahDompetAction = findViewById(R.id.action_tambah_dompet);
        }
        if(tambahDompetAction != null) {
            if (allow) {
                tambahDompetAction.setVisibility(View.VISIBLE);
            } else {
                tambahDompetAction.setVisibility(View.GONE);
            }
        }
        // An empty authorId, as before any community data arrives, hides the button.
        if (a > 0) {
            // Each of the three ids must parse as a long, or Long.valueOf throws
            // NumberFormatException. For example, the placeholder ids "0" match only an account id
            // of 0.
            if (Long.valueOf(authorId) == App.getInstance().getId()
                    || Long.valueOf(admin1Id) == App.getInstance().getId()
                    || Long.valueOf(admin2Id) == App.getInstance().getId()) {
                createDefaultButton.setVisibility(View.VISIBLE);
            } else {
                createDefaultButton.setVisibility(View.GONE);
            }
        } else {
            createDefaultButton.setVisibility(View.GONE);
        }


    }
}
