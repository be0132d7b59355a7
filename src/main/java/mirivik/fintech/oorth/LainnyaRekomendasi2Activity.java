/*
 * Shows a searchable, paginated list of recommended communities, fetched by POST from a
 * group-recommendation endpoint and drawn by the inner adapter. Each fetch sends the account
 * credentials, the search query, the paging cursor itemId and, when set, the static category and
 * location filter values. The response replaces the list, or is appended to it while loadingMore
 * is set. onFetchComplete runs after every response or error: it decides whether another page may
 * exist, toggles the empty-state text and clears the loading and refresh flags. A fresh first page
 * is requested on every onStart, on pull-to-refresh and on search submit, and scrolling to the
 * bottom requests the next page.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.util.ApiRequest;

public class LainnyaRekomendasi2Activity extends AppCompatActivity {

    private Toolbar toolbar;
    private RekomendasiAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<UserProfile2> items = new ArrayList<>();
    private TextView emptyText;
    private SearchView searchView;
    private LinearLayout filterButton;
    /**
     * Filter values are static, so they outlive any single instance of this activity and are
     * visible process-wide; an empty string means the filter is not applied and is left out of the
     * request.
     */
    public static String lat = "";
    public static String lng = "";
    public static String idKategori = "";
    public static String isiKategori = "";
    public static String isiLokasi = "";
    private Button createGroupButton;

    /**
     * Paging cursor returned by the server as itemId and sent back with the next request; 0 asks
     * for the first page.
     */
    private int itemId = 0;
    /**
     * Number of items in the last successful response; onFetchComplete compares it with 20 to set
     * hasMore.
     */
    private int itemCount = 0;
    private Boolean hasMore = false;
    /**
     * True while a next-page request is in flight; it stops the scroll listener from sending
     * duplicates and tells the response handler to append rather than replace.
     */
    private Boolean loadingMore = false;
    int visibleItemCount = 0;
    int firstVisiblePosition = 0;
    int totalItemCount = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes view inflation for this activity through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lainnya_rekomendasi2);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.rekomendasikomunitas));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));


        new LoadingDialog(LainnyaRekomendasi2Activity.this);
        emptyText = (TextView) findViewById(R.id.nodata);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        adapter = new RekomendasiAdapter(LainnyaRekomendasi2Activity.this, items);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(LainnyaRekomendasi2Activity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if (dy > 0) { // check for scroll down
                    // The child count (views currently laid out) and the first visible adapter
                    // position are added together; when that sum reaches the item count the last
                    // item is on screen, e.g. 5 children from position 15 in a 20-item list gives
                    // 20 >= 20.
                    firstVisiblePosition = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    if (loadingMore == false) {
                        // A next page is requested only when the last response was a full page and
                        // no pull-to-refresh is running, so a refresh and a page load never
                        // overlap; the current query text is reused so the page matches the same
                        // search.
                        if ((firstVisiblePosition + visibleItemCount >= totalItemCount) && hasMore == true && (!swipeRefresh.isRefreshing())) {
                            loadingMore = true;
                            fetchRecommendations(searchView.getQuery().toString());
                        }
                    }
                }
            }
        });

        searchView = (SearchView) findViewById(R.id.SvMarketPlace);
        // Keeps the search field expanded and editable but clears its focus, so the screen opens
        // without the field selected.
        searchView.setActivated(true);
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit starts a new search from the first page; with loadingMore false the
                // response replaces the current list.
                itemId = 0;
                loadingMore = false;
                fetchRecommendations(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only submit does.
                return false;
            }
        });

        filterButton = (LinearLayout) findViewById(R.id.filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LainnyaRekomendasi2Activity.this,
                        FilterRekomendasiKomunitasActivity.class);
                // The filter screen receives the current filter values, and the from extra
                // identifies this screen as the caller.
                i.putExtra("id_kategori", idKategori);
                i.putExtra("lat", lat);
                i.putExtra("lng", lng);
                i.putExtra("isikategori", isiKategori);
                i.putExtra("isilokasi", isiLokasi);
                i.putExtra("from", "rekomendasi2");
                startActivity(i);
            }
        });

        createGroupButton = (Button) findViewById(R.id.buatkomunitas);
        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LainnyaRekomendasi2Activity.this,
                        NewGroupChooseMemberActivity.class);
                // Reset the new-group draft before starting a fresh one
                App.getInstance().newGroupName = "";
                App.getInstance().newGroupDescription = "";
                App.getInstance().newGroupCategory = "";
                App.getInstance().newGroupLocation = "";
                App.getInstance().newGroupLat = "";
                App.getInstance().newGroupLng = "";
                // The member list is cleared in place on the shared App instance rather than
                // replaced.
                App.getInstance().newGroupMembers.clear();
                startActivity(intent);
            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page for the current query; the spinner is
                // stopped in onFetchComplete.
                itemId = 0;
                loadingMore = false;
                fetchRecommendations(searchView.getQuery().toString());
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first start and again on every return to the screen, so the list is reloaded
        // from the first page and filter values changed meanwhile take effect; searchView is
        // already set by onCreate here.
        itemId = 0;
        fetchRecommendations(searchView.getQuery().toString());
    }

    /**
     * Queues one POST request and returns at once; results arrive later on the listeners. Volley
     * builds the parameters in getParams when it sends the request, so itemId and the filter
     * fields are read as they are at that moment.
     */
    private void fetchRecommendations(final String query) {
        ApiRequest mostActiveRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.getRecomended_mutual", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                object.toString();
                if (object != null) {
                    // The list is cleared before parsing on a fresh load, so a response with error
                    // true leaves it empty, while a page load keeps earlier items.
                    if (!loadingMore) {
                        items.clear();
                    }
                    try {
                        // Reset so an error response or an empty items array leads onFetchComplete
                        // to set hasMore false.
                        itemCount = 0;
                        if (!object.getBoolean("error")) {
                            // The returned itemId becomes the cursor for the next page request.
                            itemId = object.getInt("itemId");
                            JSONArray itemsData = object.getJSONArray("items");
                            itemCount = itemsData.length();
                            if (itemCount > 0) {
                                for (int i = 0; i < itemsData.length(); i++) {
                                    JSONObject itemsData2 = (JSONObject) itemsData.get(i);
                                    UserProfile2 item = new UserProfile2();
                                    // Each array entry is parsed into a UserProfile2 by its own
                                    // fromJson.
                                    item.fromJson(itemsData2);
                                    items.add(item);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException ex) {
                    }
                }
                // Reached on every successful response, whether or not it parsed.
                onFetchComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list is left as it was, and only the flags and
                // views are updated.
                onFetchComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the url
                Map<String, String> params = new HashMap<String, String>();
                // Credentials come from the shared App instance.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                params.put("query", query);

                searchView.getQuery().toString();
                // Optional filters are sent only when set, so the server gets no kategori, lat or
                // lng key for an empty filter.
                if (!idKategori.equals("")) {
                    params.put("kategori", idKategori);
                }
                if (!lat.equals("")) {
                    params.put("lat", lat);
                }
                if (!lng.equals("")) {
                    params.put("lng", lng);
                }

                String lati = "latnya " + lat;
                String lngi = "langnya " + lng;
                String kati = "kategorinya " + idKategori;
                return params;
            }
        };

        // The shared App request queue sends the request.
        App.getInstance().addToRequestQueue(mostActiveRequest);
    }

    public void onFetchComplete() {
        // Exactly 20 items is taken to mean another page may exist; 19 or 21 both set hasMore
        // false, which stops the scroll listener from asking for more.
        if (itemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();

        // The empty text follows the adapter's count, which reads the same list the activity
        // fills.
        if (adapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // Clearing both flags lets the scroll listener request more pages again.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    public class RekomendasiAdapter extends RecyclerView.Adapter<RekomendasiAdapter.ItemViewHolder> {

        /**
         * Same list object as the activity's items, so the activity's clear and add calls are what
         * the adapter shows after notifyDataSetChanged.
         */
        ArrayList<UserProfile2> items;

        public RekomendasiAdapter(Context context, ArrayList<UserProfile2> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final UserProfile2 profile = items.get(position);
            // Names longer than 40 characters are shown as their first 20 characters plus an
            // ellipsis, so a 45-character name becomes 23 characters; names of 40 or fewer are
            // shown whole.
            if (profile.getFullname().length() > 40) {
                holder.titleText.setText(profile.getFullname().substring(0, 20) + "...");
            } else {
                holder.titleText.setText(profile.getFullname());
            }

            holder.descriptionText.setText(profile.getKategoriCaption());
            String teman = " " + getString(R.string.temanmu);
            // Shows the followers count followed by the localized friends label.
            holder.membersText.setText(String.valueOf(profile.getFollowersCount() + teman));


            try {
                // Group photo, with the default avatar when there is none
                if (profile.getLowPhotoUrl() != null && !profile.getLowPhotoUrl().equals("")) {
                    RequestCreator requestCreator = Picasso.get().load(profile.getLowPhotoUrl());
                    requestCreator.placeholder(R.drawable.avatar_komunitas);
                    requestCreator.error(R.drawable.avatar_komunitas);
                    // The default avatar is shown both while loading and when loading fails;
                    // onlyScaleDown shrinks large photos to fill 800x800 by center crop but never
                    // enlarges smaller ones.
                    requestCreator.resize(800, 800);
                    requestCreator.centerCrop();
                    requestCreator.onlyScaleDown();
                    requestCreator.into(holder.photoImage);
                } else {
                    // Setting the image explicitly matters because holders are recycled and would
                    // otherwise keep a previous row's photo.
                    holder.photoImage.setImageResource(R.drawable.avatar_komunitas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on each bind, so a click opens GroupActivity for the profile
            // bound at that time, passed as the groupId extra.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LainnyaRekomendasi2Activity.this, GroupActivity.class);
                    intent.putExtra("groupId", Long.valueOf(profile.getId()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero rows.
            return items == null ? 0 : items.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView photoImage;
            private TextView titleText;
            private LinearLayout container;
            private TextView membersText;
            private TextView descriptionText;

            /**
             * Looks up the row views once per holder, so binding does not search the layout again.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.judul);
                photoImage = (ImageView) itemView.findViewById(R.id.foto);
                membersText = (TextView) itemView.findViewById(R.id.jumlahteman);
                descriptionText = (TextView) itemView.findViewById(R.id.deskripsi);
                container = (LinearLayout) itemView.findViewById(R.id.linear);
            }
        }
    }
}
