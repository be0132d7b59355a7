/*
 * Lists the followers of one group, pages them in as the user scrolls, searches them and lets
 * group admins block members. onCreate wires the views, then queues two independent requests:
 * loadGroupInfo decides which management panels show and sets isAdmin, and loadMembers fills the
 * members list that MemberAdapter displays. Paging state is shared through lastItemId,
 * loadingMore, hasMore and friendCount. Search and refresh reset lastItemId to 0 and loadingMore
 * to false so the reply replaces the list, a scroll page sets loadingMore so its reply appends,
 * and onMembersLoaded ends every load by deriving hasMore and clearing the flags. Row buttons call
 * back into addFriend, openChat and showBlockPopup, and the last one leads through the block
 * listeners to blockMember.
 */
package mirivik.fintech.oorth.dianwijayaputra;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.AnggotaTerblokirActivity;
import mirivik.fintech.oorth.PermintaanAnggotaActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class MemberActivity extends AppCompatActivity {

    private LinearLayout memberPanel ;
    private LinearLayout requestPanel;
    private LinearLayout invitePanel ;
    private LinearLayout blockedPanel ;
    private SearchView searchView;
    private ImageButton searchButton;
    private RecyclerView recyclerView;
    private MemberAdapter memberAdapter;
    private LoadingDialog loader;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    /**
     * Read from the "fromnotif" extra; when it equals 1, every finished member reply makes
     * memberPanel visible.
     */
    private int fromNotification= 0;
    /**
     * The same list object is handed to MemberAdapter, so loadMembers clears and fills it in place
     * and then notifies the adapter; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private ArrayList<UserProfile4> members = new ArrayList<>();
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * Taken from the "groupId" extra, or from the app's current group when the extra is missing or
     * not positive; it is sent as groupId, profileId or communityId depending on the request.
     */
    private long groupId = 0;
    /**
     * Paging cursor: 0 asks for the first page, and each successful member reply stores the
     * server's itemId so the next page request continues after it.
     */
    private int lastItemId = 0;
    /**
     * Count of entries in the last parsed reply; loadMembers resets it to 0 before parsing and
     * onMembersLoaded turns it into hasMore.
     */
    private int friendCount = 0;

    /**
     * True while a scroll-triggered page is being fetched; it stops further scroll loads and tells
     * the reply handler to append instead of clearing members. Search, refresh and onMembersLoaded
     * set it back to false.
     */
    private Boolean loadingMore = false;
    /**
     * True only after a reply of exactly 20 entries; the scroll listener requests another page
     * only while it is true.
     */
    private Boolean hasMore = false;

    /**
     * Scroll metrics written on each downward scroll; the listener adds firstVisiblePosition and
     * visibleCount and compares the sum with totalItemCount.
     */
    int visibleCount = 0;
    int firstVisiblePosition = 0;
    int totalItemCount = 0;

    /**
     * Set by loadGroupInfo for the group's author or either admin; each bound row reads it to show
     * or hide its menu button. It starts false, so no block menu appears before the group reply.
     */
    private boolean isAdmin = false;
    /**
     * Admin ids from the group reply, compared with the signed-in account id in loadGroupInfo.
     */
    private long adminId1 = 0;
    private long adminId2 = 0;
    /**
     * Replaced by the parsed group on a successful group reply; its author and accept flag decide
     * which panels show.
     */
    private UserAccount group = new UserAccount();
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finishActivity with the returned request code finishes an activity this one started with
        // that code, if it is still open.
        this.finishActivity(requestCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.member));

        loader = new LoadingDialog(MemberActivity.this) ;

        Intent intent = getIntent() ;
        // Both extras default to 0 when absent; a groupId of 0 triggers the fallback to the app's
        // current group below.
        fromNotification = intent.getIntExtra("fromnotif",0);
        groupId = intent.getLongExtra("groupId", 0);
        // If there is no positive groupId and no current group either, groupId stays 0 and is sent
        // as 0 in every request.
        if (groupId <= 0 && App.getInstance().getCurrentGroup() != null) {
            groupId = App.getInstance().getCurrentGroup().getAccountId();
        }

        emptyText = (TextView) findViewById(R.id.nodata);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        memberPanel = (LinearLayout) findViewById(R.id.panelanggota);
        requestPanel = (LinearLayout) findViewById(R.id.permintaananggota);
        invitePanel = (LinearLayout) findViewById(R.id.undanganggota);
        blockedPanel = (LinearLayout) findViewById(R.id.anggotaterblokir);
        searchView = (SearchView)findViewById(R.id.cari);
        searchButton = (ImageButton)findViewById(R.id.buttoncari);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);

        // The adapter is an inner class, so besides its items it reads isAdmin and imageLoader
        // from this activity at bind time.
        memberAdapter = new MemberAdapter(this, members);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(memberAdapter);

        // Infinite scroll: when the user scrolls down to the end of a list that may have more, the
        // next page is requested with the current search text.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls (dy > 0) can trigger a page; upward scrolls and layout
                // passes reporting dy 0 are ignored.
                if (dy > 0)
                {
                    // firstVisiblePosition receives the number of attached child views and
                    // visibleCount the first visible adapter position.
                    firstVisiblePosition = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();

                    // No page is started while a page load or a pull-to-refresh is still pending.
                    if (!loadingMore) {
                        if (!refreshLayout.isRefreshing()) {
                            // The sum reaches the item count once the last row is on screen: e.g.
                            // 20 items with 6 rows attached starting at position 14 gives 6 + 14 =
                            // 20 >= 20, so a page is requested; starting at position 10 gives 16
                            // and nothing happens.
                            if ((firstVisiblePosition + visibleCount) >= totalItemCount) {
                                if (hasMore) {
                                    // loadingMore is set before the call so the onScrolled events
                                    // that follow cannot start duplicate requests, and so the
                                    // reply appends to members instead of clearing it.
                                    loadingMore = true;
                                    loadMembers(searchView.getQuery().toString());
                                }
                            }
                        }
                    }
                }
            }
        });

        requestPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member request screen; this panel is visible only to admins after
                // loadGroupInfo.
                Intent intent = new Intent(MemberActivity.this, PermintaanAnggotaActivity.class);
                MemberActivity.this.startActivity(intent);

            }
        });

        invitePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens InviteFriendActivity without extras; this panel shows for admins and for
                // users whose group accept flag is 1.
                Intent intent = new Intent(MemberActivity.this, InviteFriendActivity.class);
                MemberActivity.this.startActivity(intent);

            }
        });

        blockedPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberActivity.this, AnggotaTerblokirActivity.class);
                // Passes groupId so the blocked-members screen works on the same group.
                intent.putExtra("groupId", groupId);
                MemberActivity.this.startActivity(intent);

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search restarts paging: lastItemId 0 requests the first page, and
                // loadingMore false makes the reply replace the current list.
                lastItemId = 0;
                loadingMore = false;
                loadMembers(searchView.getQuery().toString());
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting from the keyboard resets paging the same way as the search button;
                // returning true marks the submit as handled.
                lastItemId = 0;
                loadingMore = false;
                loadMembers(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not search; returning false leaves the SearchView's default
                // handling in place.
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh clears the search box and reloads the unfiltered list.
                searchView.setQuery("", false);
                lastItemId = 0;
                loadingMore = false;
                loadMembers("");
            }
        });

        // Initial state before any reply: first page, all management panels hidden and no admin
        // menus, until loadGroupInfo decides otherwise.
        lastItemId = 0;
        loadingMore = false;
        requestPanel.setVisibility(View.GONE);
        invitePanel.setVisibility(View.GONE);
        blockedPanel.setVisibility(View.GONE);
        isAdmin = false;
        // Both requests are queued at once, and their replies may arrive in either order.
        loadGroupInfo();
        loadMembers("");

    }

    /**
     * Loads the group and sets the panels and isAdmin; rows already bound are rebound so their
     * menus follow the reply.
     */
    private void loadGroupInfo(){
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/group.get",
                null,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject obj) {
                        obj.toString();
                        try{
                            // Only an explicit error false updates the group; an error reply
                            // changes nothing.
                            if(obj.getBoolean("error") == false)
                            {
                                group = new UserAccount(obj);

                                adminId1 = obj.getLong("admin1");
                                adminId2 = obj.getLong("admin2");

                                // e.g. signed-in id 7 with author 3, admin1 0 and admin2 7 makes
                                // the last test true, so the user gets all three panels and
                                // isAdmin true.
                                if (group.getAccountAuthor() == App.getInstance().getId() | adminId1 == App.getInstance().getId() | adminId2 == App.getInstance().getId() ){
                                    requestPanel.setVisibility(View.VISIBLE);
                                    invitePanel.setVisibility(View.VISIBLE);
                                    blockedPanel.setVisibility(View.VISIBLE);
                                    isAdmin = true;
                                }
                                else if(group.getAccept() == 1){
                                    requestPanel.setVisibility(View.GONE);
                                    invitePanel.setVisibility(View.VISIBLE);
                                    blockedPanel.setVisibility(View.GONE);
                                }
                                else{
                                    requestPanel.setVisibility(View.GONE);
                                    invitePanel.setVisibility(View.GONE);
                                    blockedPanel.setVisibility(View.GONE);
                                    isAdmin = false;
                                }
                                memberAdapter.notifyDataSetChanged();

                            }
                        }
                        catch (JSONException e){
                            // If reading admin1 or admin2 throws, the panels and isAdmin keep
                            // their earlier state.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // A failed group request leaves the hidden panels and isAdmin false that
                    // onCreate set.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameter = new HashMap<>();
                // Identifies the caller by account id and access token and names the group by
                // groupId.
                parameter.put("accountId", Long.toString(App.getInstance().getId()));
                parameter.put("accessToken", App.getInstance().getAccessToken());
                parameter.put("groupId", Long.toString(groupId));
                return  parameter;
            }
        };
        // This policy always reports a 5000 ms timeout and gives up when asked to retry.
        request.setRetryPolicy(new DefaultRetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Queued on the app-wide request queue; the reply handlers run after this method has
        // returned.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the view's on-screen rectangle from getLocationOnScreen plus its width and height, or
     * returns null when the view is null or the lookup throws NullPointerException. e.g. a 24x24
     * view at (40, 300) gives left 40, top 300, right 64, bottom 324.
     */
    public static Rect getViewBounds(View view) {
        if (view == null) {
            return null;
        } else {
            Rect bounds = new Rect();
            int[] location = new int[2];
            try {
                view.getLocationOnScreen(location);
            } catch (NullPointerException nue)
            {
                return null;
            }
            bounds.left = location[0];
            bounds.top = location[1];
            bounds.right = bounds.left + view.getWidth();
            bounds.bottom = bounds.top + view.getHeight();
            return bounds;
        }
    }

    /**
     * Shows a small popup with the block action next to a row's menu button. The popup's single
     * item gets a BlockMenuClickListener carrying this activity, the popup itself and the member's
     * id and name.
     */
    private void showBlockPopup(LinearLayout linearLayout, ImageView imageView, String memberId, String memberName, int position, boolean isFriend)
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow supplies its own container;
        // WRAP_CONTENT sizes the window to the menu.
        View popupView = layoutInflater.inflate(R.layout.blokir_popup_layout, null);
        final PopupWindow myPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myPopupWindow.setElevation(5.0f);
        }

        TextView menu1 = (TextView) popupView.findViewById(R.id.blokir);
        menu1.setOnClickListener(new BlockMenuClickListener(MemberActivity.this, myPopupWindow, memberId, memberName));

        // Outside-touchable together with a non-null background lets a tap outside dismiss the
        // popup; focusable lets it receive the back key.
        myPopupWindow.setOutsideTouchable(true);
        myPopupWindow.setFocusable(true);
        myPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The anchor view only supplies the window token. The position comes from the menu
        // button's screen bounds, so with TOP|LEFT gravity the popup's top-left corner sits at the
        // button's left and bottom edges.
        myPopupWindow.showAtLocation(linearLayout, Gravity.TOP|Gravity.LEFT, getViewBounds(imageView).left, getViewBounds(imageView).bottom);
    }

    /**
     * Follows the given profile on the server while a blocking loader shows. On success it sets
     * the item's follow flag and rebinds, which switches that row's button to the followed icon
     * with no click action. The loader is hidden on success, error reply, parse failure and
     * network error alike.
     */
    public void addFriend(final UserProfile4 item) {
        loader.showDialog();

        final ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/profile.follow",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            // An error reply leaves the item unchanged and shows no message.
                            if (!obj.getBoolean("error")) {
                                item.setFollow(true);
                                memberAdapter.notifyDataSetChanged();
                                Toast.makeText(MemberActivity.this,getString(R.string.successadd), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loader.hideDialog();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loader.hideDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("accountId", Long.toString(App.getInstance().getId()));
                parameter.put("accessToken", App.getInstance().getAccessToken());
                // The row's profile id is the one followed; the caller is identified by account id
                // and token.
                parameter.put("profileId", "" +item.getId());

                return parameter;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches one page of group followers matching query, continuing after lastItemId. The reply
     * clears members first unless loadingMore marks it as a scroll page, then adds each entry.
     * Both the reply and a network error end in onMembersLoaded, which recomputes hasMore and
     * drops the loading flags.
     */
    public void loadMembers(final String query) {
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/profile.followers",
                null,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject obj) {
                        obj.toString();
                        // The list is cleared before the error flag is read, so a fresh search
                        // whose reply reports an error still empties the list.
                        if (loadingMore == false)
                            members.clear();
                        try {
                            // Reset first so that an error reply, a missing friends key or a parse
                            // error leaves 0, which makes onMembersLoaded set hasMore false and
                            // stop paging.
                            friendCount = 0;
                            if (!obj.getBoolean("error")) {

                                // The cursor advances only on a successful reply; if itemId is
                                // missing this throws before any entry is parsed.
                                lastItemId = obj.getInt("itemId");

                                if (obj.has("friends")){
                                    JSONArray friends = obj.getJSONArray("friends");
                                    friendCount = friends.length();

                                    if (friendCount > 0) {

                                        for (int i = 0; i < friends.length(); i++)
                                        {
                                            JSONObject item = (JSONObject) friends.get(i);
                                            item.toString();

                                            // Each JSON entry becomes a UserProfile4 appended
                                            // after the entries from earlier pages.
                                            UserProfile4 it = new UserProfile4(item);
                                            members.add(it);
                                        }
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // This runs in a finally block, even when parsing throws, so entries
                            // parsed before the failure still show.
                            memberAdapter.notifyDataSetChanged();
                            // memberPanel is shown only when the screen was opened with fromnotif
                            // 1; otherwise it keeps the visibility the layout gave it.
                            if (fromNotification == 1){
                                memberPanel.setVisibility(View.VISIBLE);
                            }
                        }

                        onMembersLoaded();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed page keeps members and lastItemId. hasMore is recomputed from
                        // the previous reply's friendCount, so after a full page, scrolling can
                        // request the same page again.
                        onMembersLoaded();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("accountId", Long.toString(App.getInstance().getId()));
                parameter.put("accessToken", App.getInstance().getAccessToken());
                parameter.put("profileId", Long.toString(groupId));
                // 0 for the first page, otherwise the cursor from the previous reply.
                parameter.put("itemId", String.valueOf(lastItemId));
                // An empty query is sent as "" for the unfiltered list, as on the first load and
                // on refresh.
                parameter.put("search", query);
                String itemId = String.valueOf(lastItemId);
                parameter.put("language", "en");

                return  parameter;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Binds each UserProfile4 in the shared list to a row. Besides the item, it reads this
     * activity's isAdmin and imageLoader and the app's own, chairman and secretary ids, so the
     * same item can bind differently after those change. Row buttons call back into addFriend,
     * openChat and showBlockPopup.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

        Context context;
        ArrayList<UserProfile4> items;

        public MemberAdapter(Context context, ArrayList<UserProfile4> items){
            this.context = context;
            this.items = items;
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daftar_member_aktif, parent, false);
            MemberViewHolder vh = new MemberViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MemberViewHolder holder, int position) {
            final UserProfile4 item = items.get(position);

            // Admin and secretary roles get a suffix, e.g. role SECRETARY gives "Name
            // (SECRETARY)"; any other role shows the bare name.
            if (item.getRole().equals("ADMIN") || item.getRole().equals("SECRETARY")) {
                holder.nameText.setText(item.getFullname() + " (" + item.getRole() + ")");
            }
            else{
                holder.nameText.setText(item.getFullname());
            }
            holder.usernameText.setText("@" + item.getUsername());

            // Fetches the loader again from App if the field is null before the image calls below
            // use it.
            if (imageLoader == null)
                imageLoader = App.getInstance().getImageLoader();

            // Both branches set the end drawable, since a recycled row may still carry the
            // verified icon from its previous member.
            if(item.isVerified() == false){
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            else{
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            }

            // Cancels the fetch still running for this holder's previous member, so a late
            // response cannot paint that photo into the reused row.
            if (holder.photoRequest != null) {
                holder.photoRequest.cancelRequest();
                holder.photoRequest = null;
            }
            if (item.getPhotoUrl() != null) {
                // A photo is fetched only for a non-empty URL and state 0; any other case shows a
                // default picture chosen by the same rules.
                if (item.getPhotoUrl().length() > 0 && item.getState() == 0) {

                    // Account type 0 defaults to the female picture for sex 2 and the male one
                    // otherwise; other types use the community avatar. getImageListener shows its
                    // first drawable until the photo loads and its second on error.
                    if (item.getAccountType() == 0) {
                        if (item.getSex() == 2)
                            holder.photoRequest = imageLoader.get(item.getPhotoUrl(), ImageLoader.getImageListener(holder.photoView, R.drawable.default_female, R.drawable.default_male));
                        else
                            holder.photoRequest = imageLoader.get(item.getPhotoUrl(), ImageLoader.getImageListener(holder.photoView, R.drawable.default_male, R.drawable.default_male));
                    } else
                        holder.photoRequest = imageLoader.get(item.getPhotoUrl(), ImageLoader.getImageListener(holder.photoView, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                } else {
                    if (item.getAccountType() == 0) {
                        if (item.getSex() == 2)
                            holder.photoView.setImageResource(R.drawable.default_female);
                        else
                            holder.photoView.setImageResource(R.drawable.default_male);
                    } else
                        holder.photoView.setImageResource(R.drawable.avatar_komunitas);
                }
            }

            // Friends get a chat button, except on the signed-in user's own row.
            if (item.isFriend()){
                if (item.getId() == App.getInstance().getId()){
                    holder.chatButton.setVisibility(View.GONE);
                }
                else{
                    holder.chatButton.setVisibility(View.VISIBLE);
                    holder.chatButton.setImageResource(R.drawable.ic_chat_home);

                    holder.chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A chat id of 0 or less means no chat exists yet, so ChatActivity
                            // opens with the profile's details; otherwise openChat first loads the
                            // existing chat.
                            if (item.getChatId() <= 0) {
                                Intent chatIntent = new Intent(MemberActivity.this, ChatActivity.class);
                                chatIntent.putExtra("profileId", Long.valueOf(item.getId()));
                                chatIntent.putExtra("withProfile", item.getFullname());
                                chatIntent.putExtra("urlphoto", item.getPhotoUrl());
                                chatIntent.putExtra("isOnline", item.isOnline());
                                chatIntent.putExtra("timeAgo", item.getTimeAgo());
                                MemberActivity.this.startActivity(chatIntent);
                            }
                            else{
                                openChat(String.valueOf(item.getChatId()));
                            }

                        }
                    });
                }
            }
            else {
                // The signed-in user's own row shows no button in either branch.
                if (item.getId() == App.getInstance().getId()) {
                    holder.chatButton.setVisibility(View.GONE);
                }
                else{
                    if (item.isFollow()) {
                        holder.chatButton.setVisibility(View.VISIBLE);
                        // A followed non-friend shows the followed icon and its button does
                        // nothing.
                        holder.chatButton.setImageResource(R.drawable.ic_verified_abuabu);
                        holder.chatButton.setOnClickListener(null);
                    }
                    else{
                        // An unfollowed member gets the add-friend icon, and a tap calls
                        // addFriend, whose success sets isFollow and rebinds this row into the
                        // followed state above.
                        holder.chatButton.setVisibility(View.VISIBLE);
                        holder.chatButton.setImageResource(R.drawable.ic_tambahteman);

                        holder.chatButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addFriend(item);
                            }
                        });
                    }
                }

            }

            // Each bind replaces the listener, so a recycled row opens the popup for its current
            // member; position is the one captured at bind time.
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBlockPopup(holder.rowLayout, holder.menuButton, String.valueOf(item.getId()), item.getFullname(), position, item.isFollower());
                }
            });

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("profileId", item.getId());
                    context.startActivity(intent);

                }
            });

            // Menu visibility is read from isAdmin when a row is bound; loadGroupInfo rebinds the
            // rows once it returns.
            if (isAdmin){
                holder.menuButton.setVisibility(View.VISIBLE);
            }
            else{
                holder.menuButton.setVisibility(View.GONE);
            }

            // Chairman and secretary rows show a role label instead of the member count and append
            // the friend count to the username, e.g. a count of 12 adds "(12 " plus the friends
            // label. Their menu becomes INVISIBLE, overriding the isAdmin choice above, so no
            // block popup can be opened for them while the row keeps its layout.
            if (App.getInstance().getChairmanId() == item.getId()){
                holder.usernameText.setText("@" + item.getUsername() + " (" + item.getFriendsCount() + " " + getString(R.string.friends) + ")");
                holder.adminPanel.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.INVISIBLE);
                holder.memberCountText.setVisibility(View.GONE);
                holder.roleText.setText(getResources().getString(R.string.ketua));
            }
            else if(App.getInstance().getSecretaryId1() == item.getId() | App.getInstance().getSecretaryId2() == item.getId()){
                // Matches either secretary id; both comparisons are evaluated because | does not
                // short-circuit.
                holder.usernameText.setText("@" + item.getUsername() + " (" + item.getFriendsCount() + " " + getString(R.string.friends) + ")");
                holder.adminPanel.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.INVISIBLE);
                holder.memberCountText.setVisibility(View.GONE);
                holder.roleText.setText(getResources().getString(R.string.sekretaris));
            }
            else{
                // Ordinary rows hide the admin panel and show the count again, which a recycled
                // chairman or secretary row would otherwise keep hidden.
                holder.adminPanel.setVisibility(View.GONE);
                holder.memberCountText.setVisibility(View.VISIBLE);
                holder.memberCountText.setText(item.getFriendsCount() + " " + getString(R.string.friends));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the row's views, found once at creation, plus photoRequest, the image fetch in
         * flight for the bound member, so the next bind can cancel it.
         */
        public class MemberViewHolder extends RecyclerView.ViewHolder {

            private CircularImageView photoView;
            private TextView nameText, usernameText, roleText, memberCountText;
            private ImageView chatButton, menuButton, addFriendButton;
            private LinearLayout rowLayout, adminPanel;
            private ImageLoader.ImageContainer photoRequest;

            public MemberViewHolder(View itemView) {
                super(itemView);

                photoView = (CircularImageView) itemView.findViewById(R.id.personPhoto);
                nameText = (TextView)itemView.findViewById(R.id.personFullName);
                usernameText = (TextView)itemView.findViewById(R.id.personUsername);
                roleText = (TextView)itemView.findViewById(R.id.txtAdminPanel);
                memberCountText = (TextView)itemView.findViewById(R.id.jumlahanggota);
                chatButton = (ImageView)itemView.findViewById(R.id.chat);
                menuButton = (ImageView)itemView.findViewById(R.id.menu);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
                adminPanel = (LinearLayout) itemView.findViewById(R.id.paneladmin);
                addFriendButton = (ImageView) itemView.findViewById(R.id.addFriend);
            }
        }
    }

    /**
     * Final step of every member load, reached from both the reply handler and the error handler.
     * It turns friendCount into hasMore, rebinds, toggles the empty message and releases the
     * scroll, refresh and loader states.
     */
    public void onMembersLoaded() {
        // a full page of 20 means more members may follow
        if (friendCount == 20)
            hasMore = true;
        else
            hasMore = false;

        // Notified again here because the error path never reaches the reply's finally block.
        memberAdapter.notifyDataSetChanged();

        // The empty message depends on the whole list, so a page that adds nothing to existing
        // rows keeps it hidden.
        if (memberAdapter.getItemCount() == 0)
            emptyText.setVisibility(View.VISIBLE);
        else
            emptyText.setVisibility(View.GONE);

        // Cleared last so scroll paging resumes only after the list and hasMore are up to date;
        // the next reply will then replace rather than append unless a scroll sets it again.
        loadingMore = false;
        refreshLayout.setRefreshing(false);
        loader.hideDialog();
    }

    /**
     * Blocks followerId in this group on the server while the loader shows. Any reply, whether
     * success, error flag or unparsable, resets the cursor and reloads the list with the current
     * search text. Only success shows the blocked toast, and a network failure shows the
     * not-blocked toast without reloading.
     */
    public void blockMember(final String friendUserId, final String userName){
        loader.showDialog();

        final ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/group.setBlockedFollower",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            // An error reply shows no toast but still triggers the reload below.
                            if (!obj.getBoolean("error")){
                                Toast.makeText(MemberActivity.this, userName + " " + getString(R.string.telahdiblokir), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(MemberActivity.this, userName + " " + getString(R.string.belumdiblokir), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        // lastItemId 0 restarts from the first page; loadingMore is not touched
                        // here, so the reload replaces the list only if no scroll page is pending.
                        lastItemId = 0;
                        loadMembers(searchView.getQuery().toString());
                        loader.hideDialog();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(MemberActivity.this, userName + " " + getString(R.string.belumdiblokir), Toast.LENGTH_LONG).show();
                        loader.hideDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("communityId", Long.toString(groupId));
                parameter.put("accountId", Long.toString(App.getInstance().getId()));
                parameter.put("accessToken", App.getInstance().getAccessToken());
                // The member id string that the row passed through the popup and confirm
                // listeners.
                parameter.put("followerId", friendUserId);
                parameter.put("language", "en");

                return parameter;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads an existing chat by id and opens ChatActivity with its details. Each entry of the
     * chats array starts ChatActivity with the other side's name, photo, online state and ids,
     * using defaults for absent keys. The loader hides after parsing, on a parse error and on a
     * network error.
     */
    private void openChat(final String chatId){
        loader.showDialog();

        final ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/dialogs_get_chat",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        obj.toString();
                        if (obj != null) {
                            try {
                                // An error reply starts nothing but still hides the loader below.
                                if (!obj.getBoolean("error")) {


                                    JSONArray chats = obj.getJSONArray("chats");
                                    for (int i = 0; i < chats.length(); i++)
                                    {
                                        JSONObject item = (JSONObject) chats.get(i);
                                        if (item.has("id"))
                                            item.getString("id");

                                        // Each optional key falls back to an empty string, 0 or
                                        // false when absent, so a sparse entry still opens the
                                        // chat.
                                        String member2Name = "";
                                        if (item.has("withUserFullname"))
                                            member2Name = item.getString("withUserFullname");

                                        String member2Username = "";
                                        if (item.has("friendUserUsername"))
                                            member2Username = item.getString("friendUserUsername");

                                        // toUserId is passed both as profileId and as toUserId.
                                        long member2UserId = 0;
                                        if (item.has("toUserId"))
                                            member2UserId = item.getLong("toUserId");

                                        long fromUserId = 0;
                                        if (item.has("fromUserId"))
                                            fromUserId = item.getLong("fromUserId");

                                        String member2UserPhoto = "";
                                        if (item.has("withUserPhotoUrl"))
                                            member2UserPhoto = item.getString("withUserPhotoUrl");

                                        boolean isOnline = false;
                                        if (item.has("online"))
                                            isOnline = item.getBoolean("online");

                                        String timeAgo = "";
                                        if (item.has("timeAgo"))
                                            timeAgo = item.getString("timeAgo");

                                        Intent intent = new Intent(MemberActivity.this, ChatActivity.class);
                                        intent.putExtra("position", 0);
                                        // The chat id goes to ChatActivity as an int parsed back
                                        // from the same string sent in the request.
                                        intent.putExtra("chatId", Integer.parseInt(chatId));
                                        intent.putExtra("profileId", member2UserId);
                                        intent.putExtra("withProfile", member2Name);
                                        // The chat opens at position 0, unblocked, with no message
                                        // to jump to.
                                        intent.putExtra("blocked", false);
                                        intent.putExtra("fromUserId", fromUserId);
                                        intent.putExtra("toUserId", member2UserId);
                                        intent.putExtra("goToMessageId", 0);
                                        intent.putExtra("urlphoto", member2UserPhoto);
                                        intent.putExtra("isOnline", isOnline);
                                        intent.putExtra("timeAgo", timeAgo);
                                        MemberActivity.this.startActivity(intent);
                                    }

                                }
                                // Skipped when parsing throws; the catch hides the loader then.
                                loader.hideDialog();
                            } catch (JSONException e) {
                                loader.hideDialog();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error only hides the loader; no chat opens.
                        loader.hideDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("accountId", Long.toString(App.getInstance().getId()));
                parameter.put("accessToken", App.getInstance().getAccessToken());
                parameter.put("chatId", chatId);

                return parameter;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }
}
