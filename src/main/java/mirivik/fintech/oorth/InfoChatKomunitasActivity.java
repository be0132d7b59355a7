/*
 * Shows the info screen of a group chat: a header with the group's logo, name and member count, a
 * pageable member list, and actions to view media, add members and leave. The header is reloaded
 * on every start. The member list comes from one of two requests, chosen by the isFromGroupChat
 * extra. Both requests fill the same followers list that the adapter renders, and authorId decides
 * who gets the admin badge and who may add members. Leaving works in two steps for the admin, who
 * must first hand the admin role to a member picked from an autocomplete popup; everyone else
 * leaves at once, which also deletes the chat's local rows.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.database.ChatMessageTable;
import mirivik.fintech.oorth.database.GroupChatTable;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.TambahAnggotaActivity;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Scroll paging and swipe refresh share the itemId cursor and the loadingMore and hasMore flags,
 * so a change to one loader's paging rules affects the scroll listener as well.
 */
public class InfoChatKomunitasActivity extends AppCompatActivity {
    private MemberAdapter memberAdapter;
    private RecyclerView followerRecycler;
    private ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Toolbar toolbar;
    /**
     * The adapter is given this same list object, so loaders change the contents in place and then
     * call notifyDataSetChanged instead of swapping the list.
     */
    private ArrayList<UserProfile4> followers = new ArrayList<>();
    /**
     * Set only in onLoadFinished, and true only when the last page held exactly 20 members; the
     * scroll listener asks for another page only while this is true.
     */
    private Boolean hasMore = false;
    int firstVisiblePosition = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;
    /**
     * Set by the scroll listener just before a page request and cleared in onLoadFinished, so a
     * fast scroll cannot queue a second page request. loadFollowers also reads it to decide
     * between appending a page and replacing the whole list.
     */
    private Boolean loadingMore = false;
    /**
     * Paging cursor sent with member requests; 0 asks for the first page, and loadFollowers
     * replaces it with the itemId the server returns.
     */
    private int itemId = 0;
    /**
     * Number of members in the last loadFollowers response; onLoadFinished compares it with the
     * page size of 20.
     */
    private int fetchedCount = 0;
    /**
     * Kept as a string for request parameters; leaveGroup parses it as a long to delete the local
     * chat rows.
     */
    private String chatId = "0";
    private TextView memberCountText, nameText, emptyText, viewAllText;
    private CircularImageView logoImage;
    /**
     * authorId starts from the intent extra and is later replaced by the server's author field or
     * by a successful changeAuthor call.
     */
    private long groupId, authorId;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout addMemberLayout, leaveLayout;
    /**
     * Chosen once from the intent; decides which of the two member requests every load, refresh
     * and page uses.
     */
    private boolean fromGroupChat = false;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its registered interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers this activity class with the App singleton as the one currently shown.
        App.getInstance().setCurrentActivity(InfoChatKomunitasActivity.class);
        setContentView(R.layout.activity_info_chat_komunitas);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Info");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(this);

        // Each long or boolean extra falls back to 0 or false when the caller did not set it.
        groupId = getIntent().getLongExtra("groupId", 0);
        chatId = getIntent().getExtras().getString("chatId");
        authorId = getIntent().getLongExtra("author_id", 0);
        fromGroupChat = getIntent().getBooleanExtra("isFromGroupChat", false);

        String authorInfo = "author_id " + authorId;
        String groupInfo = "groupId " + groupId;
        String info = "chatId " + chatId;

        viewAllText = (TextView)findViewById(R.id.lihatsemua);
        // Opens the chat's media screen, which only needs the chatId.
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoChatKomunitasActivity.this, MediaChatActivity.class);
                intent.putExtra("chatId", chatId);
                startActivity(intent);
            }
        });
        emptyText = (TextView) findViewById(R.id.nodata);
        logoImage = (CircularImageView) findViewById(R.id.imgLogo);
        nameText = (TextView) findViewById(R.id.tvNamaGroup);
        memberCountText = (TextView) findViewById(R.id.tvJumlahAnggota);
        followerRecycler = (RecyclerView) findViewById(R.id.rvFollower);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        // Tapping the logo opens the group's own page for the same groupId.
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoChatKomunitasActivity.this, GroupActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        followerRecycler.setLayoutManager(layoutManager);
        followerRecycler.setItemAnimator(new DefaultItemAnimator());

        memberAdapter = new MemberAdapter(this, followers);
        followerRecycler.setAdapter(memberAdapter);
        // Loads the next page when the user scrolls down to the end of the list. For example, with
        // 5 rows on screen, the first visible at position 15 and 20 loaded, 5 + 15 >= 20, so a
        // request is sent. Upward scrolls (dy <= 0) are ignored.
        followerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                            if (hasMore && !swipeRefresh.isRefreshing()) {
                                // Raised before the request so that further onScrolled calls
                                // during the same fling fail the !loadingMore check.
                                loadingMore = true;
                                if (fromGroupChat) {
                                    loadGroupFollowers();
                                } else {
                                    loadFollowers();
                                }
                            }
                        }
                    }
                }
            }

        });
        // Resetting itemId to 0 makes the next request start from the first page. loadingMore is
        // still false here, because the scroll listener refuses to page while refreshing, so
        // loadFollowers replaces the list instead of appending.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemId = 0;
                if (fromGroupChat) {
                    loadGroupFollowers();
                } else {
                    loadFollowers();
                }
            }
        });


        addMemberLayout = (LinearLayout) findViewById(R.id.tambahanggota);
        addMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoChatKomunitasActivity.this, TambahAnggotaActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });

        // Only the user whose id matches authorId from the intent sees the add-member row.
        addMemberLayout.setVisibility(authorId == App.getInstance().getId() ? View.VISIBLE : View.GONE);

        leaveLayout = (LinearLayout) findViewById(R.id.btnLeave);
        // The admin cannot just leave: showReplaceAdminDialog(true) makes them pick a new admin,
        // and changeAuthor then calls leaveGroup. Other members leave directly.
        leaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getId() == authorId) {
                    showReplaceAdminDialog(true);
                } else {
                    leaveGroup();
                }

            }
        });


        // First member load; later loads come only from scrolling and swipe refresh.
        if (fromGroupChat) {
            loadGroupFollowers();
        } else {
            loadFollowers();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen; all other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only in onCreate, so the header's logo, name and member count
        // are fetched again when the user comes back from the group page or the add-member screen.
        loadGroupInfo();

    }

    /**
     * Posts the current user's credentials, the groupId as profileId and the itemId cursor, then
     * fills followers from the response's friends array. Success, parse failure and network error
     * all end in onLoadFinished, which recomputes hasMore and resets the spinners.
     */
    public void loadFollowers() {

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/profile.followers", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String log = "getFollower " + response.toString();

                // A page request (loadingMore true) appends to the current members; an initial
                // load or a refresh clears them first.
                if (!loadingMore)
                    followers.clear();

                try {

                    // Reset before parsing so that an error response or one without friends counts
                    // as an empty page, and onLoadFinished then sets hasMore to false.
                    fetchedCount = 0;

                    if (!response.getBoolean("error")) {
                        // The returned itemId becomes the cursor for the next page request.
                        itemId = response.getInt("itemId");

                        // Check if "friends" exists in the response
                        if (response.has("friends")) {
                            JSONArray items = response.getJSONArray("friends");
                            fetchedCount = items.length();
                            // Proceed if there are items
                            if (fetchedCount > 0) {
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject object = (JSONObject) items.get(i);
                                    UserProfile4 user = new UserProfile4(object);
                                    String log1 = i + " - " + user.getFullname();
                                    followers.add(user);
                                }
                            }
                        }
                    }
                } catch (JSONException je) {
                    je.toString();
                    je.printStackTrace();
                } finally {
                    // Runs even when parsing fails partway, so rows added before the exception
                    // still appear.
                    memberAdapter.notifyDataSetChanged();
                }

                onLoadFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the loading state still has to be cleared, or loadingMore
                // would stay true and block every later page.
                onLoadFinished();
            }
        }) {
            // Volley calls this when it sends the request, so itemId is read at send time rather
            // than when the request is built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("profileId", Long.toString(groupId));
                map.put("itemId", String.valueOf(itemId));
                String log = String.valueOf(itemId);
                map.put("language", "en");
                return map;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * The loading dialog shown here is hidden in the response's finally block or in the error
     * listener, so every outcome closes it. The whole response is parsed as a UserAccount to fill
     * the header.
     */
    public void loadGroupInfo() {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        UserAccount account = new UserAccount(response);
                        //jika lowPhotoImageUrl tidak null dan mengandung "http" maka proses dimulai
                        //yaitu mengisi logoImage dengan data dari account
                        if (account.getLowPhotoUrl() != null && account.getLowPhotoUrl().toLowerCase().contains("http")) {
                            // The same drawable is used while loading and on failure, so a broken
                            // logo URL leaves the default group avatar in place.
                            imageLoader.get(account.getLowPhotoUrl(), ImageLoader.getImageListener(logoImage, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                        } else {
                            //untuk mengisi logoImage dengan gambar default yaitu drawable avatar_komunitas
                            logoImage.setImageResource(R.drawable.avatar_komunitas);
                        }
                        //untuk mengisi nameText dengan data dari account
                        nameText.setText(account.getFullname());
                        //untuk mengisi memberCountText dengan jumlah follower + string anggota
                        memberCountText.setText(account.getFollowersCount() + " " + getString(R.string.anggota2));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                } finally {
                    loadingDialog.hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // clientId and accountId both carry the current user's id.
                map.put("clientId", Long.toString(App.getInstance().getId()));
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("groupId", Long.toString(groupId));

                return map;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Requests the group's member list with the same cursor and fills followers from items. Unlike
     * loadFollowers, every successful response clears the list first, whatever loadingMore is. It
     * also takes authorId from the response, so admin badges follow the server's view of who the
     * author is.
     */
    public void loadGroupFollowers() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.getGroupFollowers", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        followers.clear();
                        if (response.has("items")) {
                            JSONArray items = response.getJSONArray("items");
                            // Read before the rows are built, so every row bound after the notify
                            // below compares against the server's author id.
                            authorId = response.getLong("author");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject object = (JSONObject) items.get(i);
                                String userId;
                                String name = "";
                                String username = "";
                                String photo = "";
                                String type = "";
                                Long sex = 0L;

                                if (object.has("id")) {
                                    userId = object.getString("id");
                                }
                                if (object.has("fullname")) {
                                    name = object.getString("fullname");
                                }
                                if (object.has("username")) {
                                    username = object.getString("username");
                                }
                                if (object.has("lowPhotoUrl")) {
                                    photo = object.getString("lowPhotoUrl");
                                }
                                if (object.has("verify")) {
                                    type = object.getString("verify");
                                }
                                if (object.has("sex")) {
                                    sex = object.getLong("sex");
                                }

                                UserProfile4 user = new UserProfile4(object);
                                followers.add(user);
                            }
                        }
                        // One notify after the whole loop redraws the list, including the admin
                        // badges that depend on the new authorId.
                        memberAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    je.toString();
                } finally {
                    // The refresh spinner is stopped in finally and in the error listener, so a
                    // failed refresh does not spin forever.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("groupId", Long.toString(groupId));
                // itemId is sent as a decimal string; it is 0 after a swipe refresh.
                map.put("itemId", itemId + "");
                map.put("accessToken", App.getInstance().getAccessToken());
                return map;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Page size is taken to be 20. Exactly 20 members in the last response, for example, means
     * another page may exist, so hasMore becomes true; 13 means the end was reached. The
     * empty-state text shows only when the adapter has no rows.
     */
    public void onLoadFinished() {
        if (fetchedCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        memberAdapter.notifyDataSetChanged();

        if (memberAdapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // Clearing loadingMore here lets the scroll listener ask for the next page again.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
        // Also hides the dialog that loadGroupInfo shows.
        loadingDialog.hideDialog();
    }

    /**
     * Renders the activity's followers list directly, so it sees every clear and add as soon as
     * notifyDataSetChanged is called.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

        ArrayList<UserProfile4> members;

        public MemberAdapter(Context context, ArrayList<UserProfile4> members) {

            this.members = members;
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {

            final UserProfile4 member = members.get(position);

            holder.nameText.setText(member.getFullname());
            holder.usernameText.setText(member.getUsername());
            // A recycled holder may still have an image load pending for the member it showed
            // before. Cancelling it stops that late response from replacing the new member's
            // photo.
            if (holder.photoRequest != null) {
                holder.photoRequest.cancelRequest();
                holder.photoRequest = null;
            }
            // The URL check ignores case, so "HTTP" and "http" both trigger a network load.
            if (member.getLowPhotoUrl() != null && member.getLowPhotoUrl().toLowerCase().contains("http")) {
                holder.photoRequest = imageLoader.get(member.getLowPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.loadingimage, R.drawable.loadingimage));
            } else {
                //Load return placeholder image thumbnail based on the user gender
                if (member.getSex() == 1) {
                    holder.photo.setImageResource(R.drawable.manavatar);
                } else if (member.getSex() == 2) {
                    holder.photo.setImageResource(R.drawable.femaleavatar);
                } else {
                    // Handle unexpected values if needed
                    holder.photo.setImageResource(R.drawable.manavatar);
                }

            }

            // Compared at bind time, so a later change to authorId shows up after the next
            // notifyDataSetChanged.
            if (member.getId() == authorId) {
                holder.adminBadge.setVisibility(View.VISIBLE);
            } else {
                holder.adminBadge.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE, so the icon's space stays reserved whether or not the
            // member is verified.
            if (member.isVerified()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }

            // The listener captures this position's member, so rebinding a recycled row replaces
            // it with one for the new member.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InfoChatKomunitasActivity.this, ProfileActivity.class);
                    intent.putExtra("profileId", Long.valueOf(member.getId()));
                    startActivity(intent);
                }
            });

        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daftarteman_layout, parent, false);

            return new MemberViewHolder(itemView);
        }

        @Override
        public int getItemCount() {

            // A null list is treated as empty, so the adapter reports 0 rows.
            return members == null ? 0 : members.size();
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {
            private TextView usernameText, nameText, adminBadge;
            private CircularImageView photo;
            private LinearLayout container;
            private ImageView checkIcon;
            /**
             * Handle of the photo load currently running for this row, kept so the next bind can
             * cancel it.
             */
            private ImageLoader.ImageContainer photoRequest;

            public MemberViewHolder(View itemView) {
                super(itemView);

                adminBadge = (TextView) itemView.findViewById(R.id.txtIsadmin);
                nameText = (TextView) itemView.findViewById(R.id.nama);
                usernameText = (TextView) itemView.findViewById(R.id.username);
                photo = (CircularImageView) itemView.findViewById(R.id.foto);
                container = (LinearLayout) itemView.findViewById(R.id.linear);
                checkIcon = (ImageView) itemView.findViewById(R.id.checklist);
            }
        }
    }

    /**
     * Id of the member chosen as the new admin. It is set by the mention popup, checked by the
     * continue button (only values above 0 count) and reset to 0 by the cancel button.
     */
    private long selectedAdminId = 0;

    /**
     * Attaches an autocomplete popup to the dialog's recipient field. As the user types,
     * MentionPopup.onQuery fetches matching group members; picking one puts that member's full
     * name into the field and stores the member's id in selectedAdminId.
     */
    private void setupMentionPopup(final EditText editText) {

        // Popup Config
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        MentionPopup mentionPopup = new MentionPopup(this);

        // OnMention listener
        com.otaliastudios.autocomplete.AutocompleteCallback<MentionUser> mentionSpanListener = new com.otaliastudios.autocomplete.AutocompleteCallback<MentionUser>() {

            @Override
            public void onPopupVisibilityChanged(boolean hasFocus) {
            }

            @Override
            public boolean onPopupItemClicked(Editable editable, MentionUser mentionUser) {

                String text = mentionUser.getFullname();
                // The whole field is replaced with the chosen full name, not only the typed
                // fragment, so the field always holds exactly one name.
                editable.replace(0, editable.length(), text);
                editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, 0 + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The string id is converted to a long here because the continue button compares
                // selectedAdminId with 0.
                selectedAdminId = Long.valueOf(mentionUser.getId());
                return true;
            }
        };
        // Mention Builder pop-up
        com.otaliastudios.autocomplete.Autocomplete.Builder mentionBuilderConfig = com.otaliastudios.autocomplete.Autocomplete.on(editText);
        // The float argument sets the popup's elevation; the later calls set its background,
        // presenter, callback and a second background drawable.
        mentionBuilderConfig.with(6.0f);
        mentionBuilderConfig.with(backgroundDrawable);
        mentionBuilderConfig.with(mentionPopup);
        mentionBuilderConfig.with(mentionSpanListener);
        mentionBuilderConfig.with(getDrawable(R.drawable.rect_rounded_white));
        // build attaches the popup to the given EditText.
        mentionBuilderConfig.build();
    }


    /**
     * Only the id and full name are stored; the other constructor arguments are accepted and
     * dropped.
     */
    class MentionUser {
        private String id;
        private String fullname;

        public MentionUser(String id, String fullname, String username,
                           String lowPhotoUrl, String verify, Long sex) {
            this.id = id;
            this.fullname = fullname;
        }

        public String getId() {
            return id;
        }

        public String getFullname() {
            return fullname;
        }
    }

    /**
     * Popup presenter for the autocomplete. Each query sends a member search for the current
     * group, filters and sorts the results on the device, and gives them to MentionAdapter. A
     * click on a row is passed back through dispatchClick to the callback set up in
     * setupMentionPopup.
     */
    public class MentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<MentionUser> {

        protected MentionAdapter adapter;

        public MentionPopup(Context context) {
            super(context);
        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            // The adapter is kept in a field because onQuery's response handler puts the results
            // into it.
            adapter = new MentionAdapter();
            return adapter;
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            final com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions config = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            // Fixed popup width of 600; the height grows with the number of rows.
            config.width = 600;
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return config;
        }


        /**
         * Counter of issued queries, used to drop responses that arrive out of order.
         */
        private int searchSeq;

        @Override
        protected void onQuery(CharSequence keyword) {
            // For example, typing "a" sends query 1 and then "an" sends query 2. If query 1's
            // reply arrives last, its seq 1 no longer equals searchSeq 2, so it is ignored and the
            // older results never replace the newer ones.
            final int seq = ++searchSeq;
            // A new list for each query, so a late or discarded response never changes a list the
            // adapter is already showing.
            final List<MentionUser> users = new ArrayList<>();

            ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.getGroupFollowers", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            if (seq != searchSeq) return;
                            result.toString();
                            if (result != null) {
                                try {
                                    if (!result.getBoolean("error")) {

                                        if (result.has("items")) {
                                            JSONArray array = result.getJSONArray("items");
                                            users.clear();
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object = (JSONObject) array.get(i);
                                                String id = "";
                                                String fullname = "";
                                                String username = "";
                                                String lowPhotoUrl = "";
                                                String verify = "";
                                                Long sex = 0L;
                                                if (object.has("id")) {
                                                    id = object.getString("id");
                                                }
                                                if (object.has("fullname")) {
                                                    fullname = object.getString("fullname");
                                                }
                                                if (object.has("username")) {
                                                    username = object.getString("username");
                                                }
                                                if (object.has("lowPhotoUrl")) {
                                                    lowPhotoUrl = object.getString("lowPhotoUrl");
                                                }
                                                if (object.has("verify")) {
                                                    verify = object.getString("verify");
                                                }
                                                if (object.has("sex")) {
                                                    sex = object.getLong("sex");
                                                }

                                                // The match ignores case and checks both fields.
                                                // With keyword "ad", a member named "Adi" or with
                                                // username "badu" is kept. The current author is
                                                // left out, so the leaving admin cannot choose
                                                // themselves.
                                                if (fullname.toLowerCase().contains(keyword.toString().toLowerCase()) | username.toLowerCase().contains(keyword.toString().toLowerCase())) {
                                                    if (!Long.toString(authorId).equalsIgnoreCase(id)) {
                                                        MentionUser mentionUser = new MentionUser(id, fullname, username, lowPhotoUrl == null ? "" : lowPhotoUrl, verify, sex);
                                                        users.add(mentionUser);
                                                    }
                                                }

                                            }
                                            // Ascending order by full name using String.compareTo,
                                            // which is case-sensitive, so names starting with an
                                            // uppercase letter come before lowercase ones.
                                            Collections.sort(users, new Comparator<MentionUser>() {
                                                @Override
                                                public int compare(MentionUser lhs, MentionUser rhs) {
                                                    return lhs.getFullname().compareTo(rhs.getFullname());
                                                }
                                            });

                                        }

                                        adapter.setItems(users);
                                        adapter.notifyDataSetChanged();
                                    }

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                } finally {
                                    // Runs even after a parse error, so the popup gets whatever
                                    // rows were built; an empty list makes the adapter show the
                                    // single not-found row.
                                    adapter.setItems(users);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("accountId", Long.toString(App.getInstance().getId()));
                    map.put("accessToken", App.getInstance().getAccessToken());
                    // Each search asks for the first page only, with itemId 0.
                    map.put("itemId", "0");
                    map.put("groupId", String.valueOf(groupId));
                    map.put("search", keyword.toString());
                    keyword.toString();
                    Long.toString(App.getInstance().getId());

                    return map;
                }
            };

            App.getInstance().addToRequestQueue(request);
        }

        // Adapter
        class MentionAdapter extends RecyclerView.Adapter<MentionAdapter.MentionViewHolder> {

            private List<MentionUser> users;

            private boolean hasNoItems() {
                return users == null || users.isEmpty();
            }

            public void setItems(List<MentionUser> users) {
                this.users = users;
            }

            @Override
            public int getItemCount() {
                // The count never drops to 0: an empty or null list still reports 1 row, so the
                // popup can show the not-found message.
                return hasNoItems() ? 1 : users.size();
            }

            @Override
            public void onBindViewHolder(final MentionViewHolder holder, int position) {

                if (hasNoItems()) {
                    holder.fullnameText.setText(getString(R.string.tidakditemukan));
                    holder.progressBar.setVisibility(View.GONE);
                    // The placeholder row cannot be clicked. Removing the listener also clears one
                    // left by a real row that used this recycled holder.
                    holder.rootView.setOnClickListener(null);
                    return;
                }

                final MentionUser user = users.get(position);

                holder.fullnameText.setText(user.getFullname());
                // Each real row resets the progress bar to 0 and hides it, so nothing from an
                // earlier bind stays visible.
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setEnabled(false);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the member to the autocomplete callback, whose onPopupItemClicked
                        // fills the field and sets selectedAdminId.
                        MentionPopup.this.dispatchClick(user);
                    }
                });
            }

            @Override
            public MentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated with the popup's own context.
                return new MentionViewHolder(LayoutInflater.from(MentionPopup.this.getContext())
                        .inflate(R.layout.friend_tag_mention, parent, false));
            }

            // ViewHolder
            public class MentionViewHolder extends RecyclerView.ViewHolder {

                private View rootView;
                private TextView fullnameText, usernameText;
                private ProgressBar progressBar;

                public MentionViewHolder(View itemView) {
                    super(itemView);
                    rootView = itemView;
                    fullnameText = (TextView) itemView.findViewById(R.id.fullname);
                    usernameText = (TextView) itemView.findViewById(R.id.username);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressPop);
                }
            }

        }

    }

    /**
     * Builds the replace-admin dialog. It shows the group logo's current drawable and the current
     * user's name, and adds the member autocomplete to the recipient field. The continue button
     * calls changeAuthor with isLeave passed through; the cancel button clears the choice and
     * closes the dialog.
     */
    private void showReplaceAdminDialog(final boolean isLeave) {

        CircularImageView imgProfile;
        TextView tvProfileName, tvStatus;
        EditText edKepada;
        AlertDialog dialog;

        Button btnLanjutkan, btnBatal;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        //Inflate the dialog with custom view
        View dialogView = inflater.inflate(R.layout.dialog_popupmenu_ganti_admin, null);

        builder.setView(dialogView);
        imgProfile = (CircularImageView) dialogView.findViewById(R.id.imgProfile);
        tvProfileName = (TextView) dialogView.findViewById(R.id.tvProfileName);
        tvStatus = (TextView) dialogView.findViewById(R.id.tvStatus);
        edKepada = (EditText) dialogView.findViewById(R.id.edKepada);

        btnLanjutkan = (Button) dialogView.findViewById(R.id.btnLanjutkan);
        btnBatal = (Button) dialogView.findViewById(R.id.btnBatalkan);

        // Uses the drawable already shown in the header, so no new image request is made.
        imgProfile.setImageDrawable(logoImage.getDrawable());
        tvProfileName.setText(App.getInstance().getFullname());

        // Each time the dialog opens, a new autocomplete is attached to the newly inflated field.
        setupMentionPopup(edKepada);

        dialog = builder.create();
        btnLanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing without a picked member shows a toast and keeps the dialog open.
                if (selectedAdminId > 0) {
                    changeAuthor(selectedAdminId, isLeave);
                } else {
                    Toast.makeText(InfoChatKomunitasActivity.this, R.string.tentukan_pengganti_admin_anda, Toast.LENGTH_LONG).show();
                }

            }
        });
        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAdminId = 0;
                dialog.dismiss();
            }
        });
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


    }

    /**
     * Sends the chatId and the new author's id. On success authorId is updated locally; when
     * leaving, the admin role has now moved, and leaveGroup runs next. Otherwise the screen
     * returns RESULT_OK and closes. A failed request does nothing, so the dialog stays open for
     * another try.
     */
    public void changeAuthor(final long author, boolean isLeave) {

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat.update_author_groupchat", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        result.toString();
                        try {
                            if (!result.getBoolean("error")) {

                                authorId = author;

                                // The leave request is sent only after the admin change succeeds,
                                // so the group never loses its admin while the old one leaves.
                                if (isLeave) {

                                    leaveGroup();

                                } else {

                                    setResult(RESULT_OK);
                                    finish();
                                }

                            }

                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("chatId", chatId + "");
                map.put("author", author + "");

                return map;
            }
        };

        App.getInstance().addToRequestQueue(request);

    }

    /**
     * Sends the current user and groupId to the group follow method. On success it deletes this
     * chat's local messages and then its group chat row, both keyed by chatId parsed as a long,
     * and closes the screen with RESULT_OK so the caller can react. A failed request leaves local
     * data and the screen unchanged.
     */
    private void leaveGroup() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.follow", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        result.toString();
                        try {
                            if (!result.getBoolean("error")) {

                                GroupChatTable groupChatTable = new GroupChatTable(InfoChatKomunitasActivity.this);
                                ChatMessageTable chat = new ChatMessageTable(InfoChatKomunitasActivity.this);
                                // Messages are deleted before the chat row, so no messages remain
                                // without their chat.
                                chat.deleteByChatId(Long.parseLong(chatId));
                                groupChatTable.deleteById(Long.parseLong(chatId));


                                setResult(RESULT_OK);
                                finish();

                            }

                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("clientId", Long.toString(App.getInstance().getId()));
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("groupId", Long.toString(groupId));

                return map;
            }
        };

        App.getInstance().addToRequestQueue(request);

    }
}
