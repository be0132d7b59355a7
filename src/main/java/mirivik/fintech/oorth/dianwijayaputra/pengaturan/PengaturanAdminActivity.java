/*
 * Manages the admins of the current community from one screen: it lists them, lets the user search
 * followers by name, and grants or removes admin status through POST calls to the server. onCreate
 * wires the views and calls loadAdmins, which refills the followers list that FollowerAdapter
 * shares by reference. Each keystroke clears selectedId and calls searchFollowers, which refills
 * searchResults, the list FollowerSuggestionAdapter reads; picking a suggestion sets selectedId.
 * The add button sends selectedId with aktif 1 and reloads the list, while a row's remove button
 * sends aktif 0 and drops that row locally.
 */
package mirivik.fintech.oorth.dianwijayaputra.pengaturan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Every server call reads the account id, access token and current group from App, so the screen
 * expects a logged-in user with a current group already set before it opens.
 */
public class PengaturanAdminActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private AutoCompleteTextView searchInput;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Fetched once when the Activity object is built; the adapter constructor fetches it again
     * only if this came back null.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    RecyclerView recyclerView;
    private FollowerAdapter adapter;
    private TextView noDataText,addButton;
    /**
     * The same list object is handed to FollowerAdapter, so it is only ever changed in place
     * (clear, add, remove) and then followed by a notify call; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private ArrayList<Follower>followers = new ArrayList<>();
    /**
     * Contents are replaced on each successful search response and read directly by
     * FollowerSuggestionAdapter and by the suggestion click handler.
     */
    private ArrayList<Follower>searchResults = new ArrayList<>();
    /**
     * Empty means no follower is picked; the add button refuses to send while it is empty, and it
     * is cleared on every text change and after a successful add.
     */
    private String selectedId = "";
    /**
     * Position in searchResults of the last picked suggestion; it is only recorded when a
     * suggestion is picked.
     */
    private int selectedIndex;
    /**
     * Copied from the server's jumlahadmin on each successful load, and 0 when that key is absent.
     */
    private int adminCount = 0;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump routes every view this Activity inflates through
        // ViewPump's interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan_admin);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar ran just above; the up arrow
        // it shows is handled in onOptionsItemSelected by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pengaturanadmin));
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));
        loadingDialog = new LoadingDialog(this);
        searchInput = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        noDataText = (TextView)findViewById(R.id.nodata);
        addButton = (TextView)findViewById(R.id.tambah);
        // The adapter receives the followers list itself, not a copy, which is why loadAdmins and
        // removeAdmin can change rows without replacing the adapter.
        adapter = new FollowerAdapter(this,followers);
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The response is delivered later on the main thread, after onCreate has returned, so the
        // disabling of the add button at the end of onCreate happens first and the response then
        // sets the enabled state from the admin count.
        loadAdmins();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the full load; both the success and the error path stop the
                // spinner.
                loadAdmins();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                    // Any text change clears the pick, including the changes the suggestion click
                    // and addAdmin make themselves, so a pick only survives if selectedId is
                    // assigned after the text has been set.
                    selectedId = "";
                    // One search request is sent for every change, with the whole current text as
                    // the query and no delay between keystrokes.
                    searchFollowers(seq.toString());

            }

            @Override
            public void afterTextChanged(Editable se) {}
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping add without a picked suggestion only shows a toast; typing a name by
                // hand never sets selectedId.
                if (!selectedId.equals("")){
                    addAdmin();
                }else{
                    Toast.makeText(PengaturanAdminActivity.this,getString(R.string.nochoose),Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Stays disabled until the first load response enables it according to the admin count.
        addButton.setEnabled(false);
    }

    /**
     * Shows the loading dialog and posts the list request; on success it rebuilds followers from
     * the data array, sets the add and search controls from jumlahadmin and toggles the no-data
     * text, while on error it leaves the list as it was.
     */
    private void loadAdmins(){
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST,"https://api.example/api/v2/method/group.listadminFollower", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject r) {
                r.toString();
                if (r!=null){
                    try {
                        // The list is emptied before the error flag is checked, so a response with
                        // error true also clears every row; the notify call after the branches
                        // then removes them from the screen.
                        followers.clear();
                        if (!r.getBoolean("error")){
                            int jumlahAdmin = 0;
                            // A missing count leaves 0, which enables adding; for example
                            // jumlahadmin 2 disables both controls, while 1 or 3 enables them.
                            if (r.has("jumlahadmin")){
                                jumlahAdmin = r.getInt("jumlahadmin");
                            }
                            adminCount = jumlahAdmin;
                            // Adding is blocked once the admin limit reported by the server is reached
                            if (adminCount==2){
                                searchInput.setEnabled(false);
                                addButton.setEnabled(false);
                            }else{
                                addButton.setEnabled(true);
                                searchInput.setEnabled(true);
                            }
                            // getJSONArray throws JSONException when "data" is missing; the catch
                            // below then skips the visibility and notify steps, but the dialog and
                            // spinner are still closed.
                            org.json.JSONArray items = r.getJSONArray("data");
                            // An empty "data" array shows the no-data text and notifies the
                            // adapter, so rows cleared above leave the screen.
                            if (items.length()>0){
                                // Each field falls back to an empty string when its key is
                                // missing, and getString turns numeric values into their text
                                // form.
                                for (int i=0;i<items.length();i++){
                                    org.json.JSONObject object = (org.json.JSONObject) items.get(i);
                                    String id = "";
                                    if (object.has("id")){
                                        id = object.getString("id");
                                    }
                                    String fullName = "";
                                    if (object.has("fullname")){
                                        fullName = object.getString("fullname");
                                    }
                                    // This local shadows the followers field, which is why the add
                                    // below names the field through PengaturanAdminActivity.this.
                                    String followers = "";
                                    if (object.has("count_friend")){
                                        followers = object.getString("count_friend");
                                    }
                                    String username = "";
                                    if (object.has("username")){
                                        username = object.getString("username");
                                    }
                                    String theUrl = "";
                                    if (object.has("lowPhotoUrl")){
                                        theUrl = object.getString("lowPhotoUrl");
                                    }
                                    String photoUrl = "";
                                    if (object.has("originPhotoUrl")){
                                        photoUrl = object.getString("originPhotoUrl");
                                    }
                                    // Arguments go in the order id, full name, count_friend,
                                    // username, lowPhotoUrl, originPhotoUrl; Follower keeps the
                                    // fifth as its photo URL, so the row photo comes from
                                    // lowPhotoUrl.
                                    Follower follower = new Follower(id,fullName,followers,username,theUrl,photoUrl);
                                    PengaturanAdminActivity.this.followers.add(follower);
                                }
                                noDataText.setVisibility(View.GONE);
                            }else{
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }else{
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }catch (org.json.JSONException j){
                        // A parse failure is only logged, and the rows shown stay as they were
                        // before this response.
                        j.printStackTrace();
                        j.toString();
                    }
                }
                // Runs for every success callback, parsed or not, so the dialog and the refresh
                // spinner never stay up after a successful response.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // A network failure keeps the current rows and control states and only reports the
                // failure.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
                // This replaces the no-data text with the no-response message; later loads only
                // toggle its visibility and never set its text back.
                noDataText.setText(getString(R.string.noresponse));
                noDataText.setVisibility(View.VISIBLE);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String>params = new HashMap<>();
                // Every request sends the same account, token and community parameters;
                // getCurrentGroup() must not be null when the request is built, or building the
                // parameters throws.
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("communityId",Long.toString(App.getInstance().getCurrentGroup().getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    /**
     * Holds only id, full name, username and photo URL, all as strings, for both the admin list
     * and the search suggestions.
     */
    private class Follower{
        private String id,fullName,username,photoUrl;

        /**
         * Stores the first, second, fourth and fifth arguments; both parsers pass lowPhotoUrl
         * fifth, so that value is what getPhotoUrl returns.
         */
        public Follower(String id, String fullName, String followers, String username, String photoUrl, String photourl) {
            this.id = id;
            this.fullName = fullName;
            this.username = username;
            this.photoUrl = photoUrl;
        }

        public String getId() {
            return id;
        }

        public String getFullName() {
            return fullName;
        }

        public String getUsername() {
            return username;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }
    /**
     * Binds one admin row per entry of items, which is the activity's followers list, and wires
     * each row's remove and profile actions.
     */
    public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.FollowerViewHolder> {
        ArrayList<Follower> items;
        /**
         * The context argument is not kept; the constructor only makes sure the shared imageLoader
         * is set.
         */
        public FollowerAdapter(Context context, ArrayList<Follower> items){
            this.items = items;
            if (imageLoader==null){
                imageLoader = App.getInstance().getImageLoader();
            }
        }
        @Override
        public void onBindViewHolder(FollowerAdapter.FollowerViewHolder holder, final int position) {
            // position is the index at bind time and is captured by the click listeners below;
            // each notifyDataSetChanged rebinds rows so captured positions are refreshed.
            final Follower follower = items.get(position);
            holder.fullNameText.setText(follower.getFullName());
            holder.usernameText.setText("@"+follower.getUsername());
            // A recycled holder may still have an image request for the row it showed before;
            // cancelling it keeps a late reply from drawing that photo into this row.
            if (holder.photoRequest != null) {
                holder.photoRequest.cancelRequest();
                holder.photoRequest = null;
            }
            try {
                // A null or empty URL goes straight to the default drawable; otherwise the
                // listener shows the same default while loading and on failure.
                if (follower.getPhotoUrl() != null && !follower.getPhotoUrl().equals("")) {
                    holder.photoRequest = imageLoader.get(follower.getPhotoUrl(),
                            ImageLoader.getImageListener(holder.photoView, R.drawable.profile_default_photo,
                                    R.drawable.profile_default_photo));
                } else {
                    holder.photoView.setImageResource(R.drawable.profile_default_photo);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The admin whose id equals the group's author is labelled ketua and every other admin
            // sekretaris; for example id "15" with author 15 gets the ketua label. Long.valueOf
            // throws NumberFormatException for an empty or non-numeric id, and this line is
            // outside the try above, so each row's id must be numeric.
            if (App.getInstance().getCurrentGroup().getAccountAuthor() == Long.valueOf(follower.getId())) {
                holder.ketuaText.setText("" + getResources().getString(R.string.ketua));
            }else{
                holder.ketuaText.setText("" + getResources().getString(R.string.sekretaris));
            }
            // The leader cannot be removed as admin
            holder.removeButton.setVisibility(Long.valueOf(follower.getId()) == App.getInstance().getCurrentGroup().getAccountAuthor() ? View.GONE : View.VISIBLE);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the id and the index captured at bind time; removeAdmin removes that
                    // index from followers on success.
                    removeAdmin(follower.getId(),position);
                }
            });

            holder.usernameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the username opens the profile screen, passing the id parsed to a
                    // long under profileId.
                    Intent intent = new Intent(PengaturanAdminActivity.this, ProfileActivity.class);
                    intent.putExtra("profileId",Long.valueOf(follower.getId()));
                    startActivity(intent);
                }
            });

        }

        @Override
        public FollowerAdapter.FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.admin_layout, parent, false);
            return new FollowerAdapter.FollowerViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list instead of throwing.
            return items == null ? 0 : items.size();
        }
        public class FollowerViewHolder extends RecyclerView.ViewHolder {
            private TextView fullNameText,usernameText,removeButton,ketuaText;
            private CircularImageView photoView;
            private LinearLayout container;
            /**
             * The image request last started for this row, kept so the next bind can cancel it.
             */
            private ImageLoader.ImageContainer photoRequest;
            public FollowerViewHolder(View view){
                super(view);
                fullNameText = (TextView)view.findViewById(R.id.profileFullname);
                photoView = (CircularImageView)view.findViewById(R.id.profileImg);
                usernameText = (TextView)view.findViewById(R.id.profileUsername);
                removeButton = (TextView)view.findViewById(R.id.hapus);
                ketuaText = (TextView)view.findViewById(R.id.profileKetua);
                container = (LinearLayout)view.findViewById(R.id.linear);
            }
        }
    }
    /**
     * Posts the same endpoint addAdmin uses but with aktif 0 for the given follower; on success it
     * removes the row locally instead of reloading the list.
     */
    private void removeAdmin(String id, final int pos){
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST,"https://api.example/api/v2/method/group.setadminFollower", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject r) {
                r.toString();
                if (r!=null){
                    try {
                        // When error is true nothing changes and no message is shown; only the
                        // dialog is closed.
                        if (!r.getBoolean("error")){
                            // Removal is by index, so the row removed is whichever entry sits at
                            // pos when the reply arrives.
                            followers.remove(pos);
                            adapter.notifyDataSetChanged();
                            // After a removal, adding is blocked only when exactly three rows
                            // remain; for example four rows minus one gives three and disables,
                            // while three minus one gives two and enables.
                            if (followers.size()==3){
                                addButton.setEnabled(false);
                                searchInput.setEnabled(false);
                            }else{
                                addButton.setEnabled(true);
                                searchInput.setEnabled(true);
                            }
                            Toast.makeText(PengaturanAdminActivity.this,getString(R.string.successdelete),Toast.LENGTH_SHORT).show();
                        }
                    }catch (org.json.JSONException j){
                        j.printStackTrace();
                        j.toString();
                    }
                }
                loadingDialog.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // A failed removal closes the dialog and leaves the list and controls unchanged.
                loadingDialog.hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String>params = new HashMap<>();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("communityId",Long.toString(App.getInstance().getCurrentGroup().getId()));
                params.put("followerId",id);
                params.put("aktif","0");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    /**
     * Runs without the loading dialog; a successful reply refills searchResults, installs a new
     * suggestion adapter and a click handler that turns the picked suggestion into selectedId.
     */
    private void searchFollowers(final String query){
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST,"https://api.example/api/v2/method/group.searchadminFollower", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject r) {
                r.toString();
                if (r!=null){
                    try {
                        if (!r.getBoolean("error")){
                            org.json.JSONArray items = r.getJSONArray("data");
                            // The array is read before this clear, so a reply without "data"
                            // throws and leaves the previous results in place.
                            searchResults.clear();
                            if (items.length()>0){
                                for (int i=0;i<items.length();i++){
                                    org.json.JSONObject object = (org.json.JSONObject) items.get(i);
                                    String id = "";
                                    if (object.has("id")){
                                        id = object.getString("id");
                                    }
                                    String fullName = "";
                                    if (object.has("fullname")){
                                        fullName = object.getString("fullname");
                                    }
                                    String followers = "";
                                    if (object.has("count_friend")){
                                        followers = object.getString("count_friend");
                                    }
                                    String username = "";
                                    if (object.has("username")){
                                        username = object.getString("username");
                                    }
                                    String theUrl = "";
                                    if (object.has("lowPhotoUrl")){
                                        theUrl = object.getString("lowPhotoUrl");
                                    }
                                    String photoUrl = "";
                                    if (object.has("originPhotoUrl")){
                                        photoUrl = object.getString("originPhotoUrl");
                                    }
                                    Follower follower = new Follower(id,fullName,followers,username,theUrl,photoUrl);
                                    searchResults.add(follower);
                                }
                                List<String> displayResults = new ArrayList<String>();
                                for (int i=0;i<searchResults.size();i++){
                                    displayResults.add(searchResults.get(i).getFullName());
                                }
                                // A fresh adapter is built for every reply, and it reads
                                // searchResults directly, so it always reflects the latest
                                // results.
                                final FollowerSuggestionAdapter customAdapter = new FollowerSuggestionAdapter(PengaturanAdminActivity.this);
                                // With a threshold of 1 the dropdown can open once a single
                                // character has been typed.
                                searchInput.setThreshold(1);
                                searchInput.setAdapter(customAdapter);
                                customAdapter.notifyDataSetChanged();
                                searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The clicked row is matched back to searchResults by its
                                        // position, with the full name checked as well, and that
                                        // result's id becomes selectedId.
                                        for (int i=0;i<searchResults.size();i++){
                                            String currentToken = searchResults.get(i).getFullName();
                                            // Reads the name shown in the clicked dropdown row,
                                            // which getView fills from the full name of the result
                                            // at that position.
                                            String selectedToken = ((android.widget.TextView)view.findViewById (R.id.text1)).getText ().toString ();
                                            // If the shown name and the result at that index
                                            // differ, no selection is made and selectedId stays
                                            // empty.
                                            if (i == position && currentToken.equals(selectedToken)){
                                                String selectedTokenName = searchResults.get(i).getFullName();
                                                String selectedTokenId = searchResults.get(i).getId();
                                                selectedIndex = i;
                                                // Both setText and append fire onTextChanged, which
                                                // clears selectedId and sends a new search with the
                                                // full name; selectedId is assigned after them so
                                                // the pick survives. append also leaves the cursor
                                                // at the end of the name.
                                                searchInput.setText("");
                                                searchInput.append(searchResults.get(i).getFullName());
                                                selectedId = searchResults.get(i).getId();
                                                break;
                                            }
                                        }
                                        searchInput.dismissDropDown();
                                        customAdapter.notifyDataSetChanged();
                                    }
                                });
                            }else{
                                // With no results the old adapter is detached and the dropdown
                                // closed, so stale suggestions cannot be picked.
                                searchInput.setAdapter(null);
                                searchInput.dismissDropDown();
                            }
                        }else{
                            // getString throws JSONException if "response" is missing, which the
                            // catch below logs in place of the toast.
                            Toast.makeText(getApplicationContext(),""+r.getString("response"),Toast.LENGTH_LONG).show();
                        }
                    }catch (org.json.JSONException j){
                        j.printStackTrace();
                        j.toString();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String>params = new HashMap<>();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("communityId",Long.toString(App.getInstance().getCurrentGroup().getId()));
                // The whole current text of the input is sent, not just the last character typed.
                params.put("query",query);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    /**
     * Serves the dropdown straight from the activity's searchResults list, using each position as
     * its item id.
     */
    public class FollowerSuggestionAdapter extends BaseAdapter implements Filterable {
        private Context context;
        public FollowerSuggestionAdapter(Context context){
            this.context=context;
        }

        @Override
        public Follower getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public int getCount() {
            return searchResults.size();
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public Filter getFilter() {
            // Results are already filtered by the server, so the filter passes them through
            Filter nameFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = searchResults;
                    filterResults.count = searchResults.size();
                    return filterResults;
                }
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A zero count skips the notify, so an empty reply never triggers a redraw
                    // from here.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                }
            };
            return nameFilter;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; dropdown_complete_layout is inflated only when none
            // is supplied.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.dropdown_complete_layout, parent, false);
            }
            TextView result = (TextView)convertView.findViewById(R.id.text1);
            TextView desc = (TextView)convertView.findViewById(R.id.text2);
            // text1 carries the full name, which the click handler compares against, and text2 the
            // bare username without the "@" the admin rows add.
            result.setText(getItem(position).getFullName());
            desc.setText(getItem(position).getUsername());
            return convertView;
        }
    }
    /**
     * Posts selectedId with aktif 1 to grant admin status; on success it reloads the whole list so
     * the count limit and rows come from the server again.
     */
    private void addAdmin(){
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST,"https://api.example/api/v2/method/group.setadminFollower", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject r) {
                r.toString();
                if (r!=null){
                    try {
                        if (!r.getBoolean("error")){
                            // The reload sets the add and search controls again from the new
                            // jumlahadmin.
                            loadAdmins();
                            // Clearing the text fires onTextChanged, which clears selectedId and
                            // sends a search with an empty query; the explicit reset next keeps
                            // the pick empty either way.
                            searchInput.setText("");
                            selectedId = "";
                            Toast.makeText(PengaturanAdminActivity.this,getString(R.string.successadd),Toast.LENGTH_SHORT).show();
                        }
                    }catch (org.json.JSONException j){
                        j.printStackTrace();
                        j.toString();
                    }
                }
                // Runs for every success callback, including replies with error true, which show
                // no message.
                loadingDialog.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loadingDialog.hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String>params = new HashMap<>();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("communityId",Long.toString(App.getInstance().getCurrentGroup().getId()));
                // Reads the selectedId field itself when the parameters are built, not a copy
                // taken when addAdmin ran.
                params.put("followerId",selectedId);
                params.put("aktif","1");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate and simply closes this screen; every
        // other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
