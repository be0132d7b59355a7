/*
 * Shows the user's friends in a swipe-to-refresh list where each row can be ticked as a recipient
 * of a broadcast message. loadFriends posts a paged request. Its reply listener appends parsed
 * Friend rows to contacts, and onLoadFinished decides whether another page may follow and updates
 * the empty state. Scrolling near the end requests the next page. Ticking a row flips the Friend's
 * selected flag and mirrors it into the app-wide chat target list, which loadContactsFromCache can
 * turn back into rows. contacts is shared by reference with the adapter, so onCreate must run
 * before onCreateView, and every change to the list is followed by a notify call.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.ImageLoader;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.BroadcastSelectContactsActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ChatTarget;
import mirivik.fintech.oorth.model.Friend;
import mirivik.fintech.oorth.util.ApiRequest;

public class BroadcastContactsFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout refreshLayout;
    RecyclerView contactsRecycler;
    TextView messageView;
    ImageView splashView;

    private ContactAdapter adapter;
    /**
     * Created in onCreate and handed to the adapter in onCreateView. It is never reassigned, so
     * every clear and add here is what the adapter shows.
     */
    private ArrayList<Friend> contacts;
    /**
     * Fetched lazily on the first bind. Rows draw their avatars through Picasso, not through this
     * loader.
     */
    private ImageLoader userInfo;

    /**
     * Item count of the last parsed reply. It is reset at the start of each reply, so a reply
     * without items counts as a short page and ends paging.
     */
    private int fetchedCount = 0;

    private Boolean loaded = false;
    private Boolean hasMore = false;
    /**
     * While a load runs, true means the reply appends instead of clearing the list. onLoadFinished
     * sets it back to false, and the scroll listener only pages while it is false, so it also
     * blocks a second page request while one is pending.
     */
    private Boolean firstPage = true;

    private BroadcastSelectContactsActivity parentActivity;

    /**
     * True for loads that start from the top (onRefresh) and false for next-page loads, so the
     * stored reply is always a first page.
     */
    private boolean cacheEnabled = true;

    /**
     * Prefixed with the account id so each account keeps its own stored reply. It is computed at
     * construction, so the App instance must exist before the fragment is built.
     */
    private final String friendsCacheKey = App.getInstance().getId() + "KEY_BROADCAST_FRIENDS_LIST";

    /**
     * Paging cursor sent as itemId and replaced by each reply's itemId. Zero asks for the first
     * page.
     */
    private int lastItemId = 0;
    private int firstVisible = 0, totalItems = 0, visibleCount = 0;

    private ImageView fabMenu;

    public BroadcastContactsFragment() {

    }

    /**
     * Linear search of the app's chat targets for the one whose send-to id equals itemId. It
     * returns that position, or -1 when none matches or iteration throws. The row click uses -1 to
     * decide between adding a new target and updating an existing one.
     */
    private int findContactIndex(long itemId) {
        int i = 0;

        try {

            for (ChatTarget target : App.getInstance().getChatTargets()) {

                if (target.getSendToId() == itemId) {
                    return i;

                }

                i++;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;

    }

    /**
     * Shows the spinner and queues a POST for the next page of friends. getParams builds the body
     * when the request is sent, so lastItemId is read at send time. search is passed through
     * unchanged; every caller here passes an empty string.
     */
    public void loadFriends(String search) {

        refreshLayout.setRefreshing(true);

        ApiRequest friendsGetRequest = new ApiRequest(Request.Method.POST, "https://oorth.id/api/v2/method/friends.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A reply can arrive after the fragment is detached. onLoadFinished calls getText,
                // which needs an attached fragment, so such replies are dropped.
                if (!isAdded() || getActivity() == null) {

                    return;

                }

                try {

                    fetchedCount = 0;

                    if (!response.getBoolean("error")) {

                        if (!firstPage) {

                            contacts.clear();

                        }

                        // Stores the raw reply under friendsCacheKey only for loads that started
                        // from the top.
                        if (cacheEnabled) {

                            App.setPreference(friendsCacheKey, response.toString());

                        }

                        // A missing itemId throws here. The catch then skips every row and finally
                        // still runs onLoadFinished.
                        lastItemId = response.getInt("itemId");

                        if (response.has("items")) {

                            final JSONArray items = response.getJSONArray("items");

                            fetchedCount = items.length();

                            if (fetchedCount > 0) {

                                // Each array element becomes one Friend. For example, a 20-element
                                // array sets fetchedCount to 20, and onLoadFinished then allows
                                // another page.
                                for (int i = 0; i < items.length(); i++) {

                                    final JSONObject item = (JSONObject) items.get(i);

                                    Friend contactsModel = new Friend(item);

                                    contacts.add(contactsModel);

                                }

                            }

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {

                    // Runs on success and on parse failure, so the spinner always stops and
                    // firstPage is reset. Rows parsed before a failure stay in the list.
                    onLoadFinished();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded() || getActivity() == null) {

                    return;

                }

                // The error path parses nothing, so fetchedCount keeps the value from the previous
                // reply.
                onLoadFinished();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));
                // The cursor from the previous reply, or 0 after a refresh.
                params.put("itemId", Long.toString(lastItemId));
                params.put("language", App.getInstance().getLanguage());
                params.put("search", search);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(friendsGetRequest);

    }

    public void hideEmptyState() {

        messageView.setVisibility(View.GONE);
        splashView.setVisibility(View.GONE);

    }

    /**
     * Treats a page of exactly 20 items as full. With 20, hasMore becomes true; with 7 or 0,
     * paging stops. It then rebinds the whole list, shows the empty message only when the whole
     * list (not just this page) is empty, and clears firstPage so scrolling can request again.
     */
    public void onLoadFinished() {

        // a full page means more items may follow
        if (fetchedCount == 20) {

            hasMore = true;

        } else {

            hasMore = false;

        }

        adapter.notifyDataSetChanged();

        if (contacts.size() == 0) {

            showEmptyMessage(getText(R.string.label_no_chat).toString());

        } else {

            hideEmptyState();

        }

        firstPage = false;

        refreshLayout.setRefreshing(false);

    }

    public void resetItemId() {

        lastItemId = 0;

    }

    /**
     * Rebuilds the visible list from the chat targets already chosen in this session. Every row
     * keeps its target's selected flag and is allowed to receive messages. Nothing changes when no
     * targets exist.
     */
    public void loadContactsFromCache() {

        if (App.getInstance().getChatTargets().size() > 0) {

            // Fetched friends that are not chat targets are dropped from the list.
            contacts.clear();

            for (ChatTarget target : App.getInstance().getChatTargets()) {

                Friend friend = new Friend();
                friend.setAccountId(target.getSendToId());
                friend.setChatId(target.getChatId());
                friend.setFullname(target.getTargetFullname());
                friend.setUsername(target.getTargetUsername());
                // Rows built from targets carry only ids and names; the value 1 keeps the checkbox
                // visible and the row toggleable.
                friend.setAllowMessages(1);
                friend.setSelected(target.isSelected());

                contacts.add(friend);

            }

            hideEmptyState();

            adapter.notifyDataSetChanged();

        }

    }

    public void setParentActivity(BroadcastSelectContactsActivity activity) {

        this.parentActivity = activity;

    }

    /**
     * Puts the text into the message view but leaves that view hidden; only the splash image
     * becomes visible.
     */
    public void showEmptyMessage(String text) {

        messageView.setText(text);
        messageView.setVisibility(View.GONE);
        splashView.setVisibility(View.VISIBLE);

    }

    /**
     * When online, it empties the list, restarts paging from item 0 with caching on, and loads.
     * When offline, it empties the list and stops the spinner without a request; firstPage false
     * leaves scroll paging enabled.
     */
    @Override
    public void onRefresh() {

        if (App.getInstance().isConnected()) {

            contacts.clear();
            cacheEnabled = true;
            lastItemId = 0;
            firstPage = true;

            loadFriends("");

        } else {

            contacts.clear();
            firstPage = false;

            refreshLayout.setRefreshing(false);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            App.getInstance().setCurrentActivity(getClass());
            // Created here so the list exists before onCreateView hands it to the adapter.
            contacts = new ArrayList<>();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_broadcast_personal_contacts, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        messageView = (TextView) view.findViewById(R.id.message);
        splashView = (ImageView) view.findViewById(R.id.splash);
        contactsRecycler = (RecyclerView) view.findViewById(R.id.listView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        contactsRecycler.setLayoutManager(layoutManager);
        contactsRecycler.setItemAnimator(new DefaultItemAnimator());

        adapter = new ContactAdapter(getActivity(), contacts);
        contactsRecycler.setAdapter(adapter);
        contactsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can request a page.
                if (dy > 0) {

                    // The next-page test adds the child count to the first visible position.
                    // Example: 8 children, first visible position 12 and 20 items gives 20 >= 20,
                    // so a page is requested if hasMore is set and no refresh is running.
                    firstVisible = layoutManager.getChildCount();
                    totalItems = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();

                    if (!firstPage && (firstVisible + visibleCount >= totalItems && hasMore) && !refreshLayout.isRefreshing()) {

                        // Set before loading so the reply appends, and so further scroll events
                        // skip until onLoadFinished clears it.
                        firstPage = true;
                        cacheEnabled = false;

                        loadFriends("");

                    }

                }

            }
        });

        fabMenu = (ImageView) view.findViewById(R.id.fabMenu);

        // While loaded is false, each view creation shows the loading text and starts a fresh load
        // through onRefresh.
        if (!loaded) {

            showEmptyMessage(getText(R.string.msg_loading_2).toString());

            onRefresh();

        }

        // Runs right after that, so both empty-state views stay hidden until onLoadFinished sets
        // them from the reply.
        hideEmptyState();

        return view;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onDetach() {

        super.onDetach();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {

        super.onStop();

    }

    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

        /**
         * The same list instance the fragment fills.
         */
        ArrayList<Friend> items;

        public ContactAdapter(Context mContext, ArrayList<Friend> contacts) {

            items = contacts;

        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, final int position) {

            final Friend friend = items.get(position);

            if (userInfo == null) {

                userInfo = App.getInstance().getImageLoader();

            }

            // A URL containing "http" (any case) loads from the network. Other values and null
            // show a drawable picked by gender: 0 selects the female drawable, and any other value
            // selects the other one.
            if (friend.getAvatarUrl() != null) {

                if (friend.getAvatarUrl().toLowerCase().contains("http")) {

                    RequestCreator requestCreator = Picasso.get().load(friend.getAvatarUrl());

                    requestCreator.placeholder((friend.getGender() == 0) ? R.drawable.femaleavatar : R.drawable.manavatar);
                    requestCreator.error((friend.getGender() == 0) ? R.drawable.femaleavatar : R.drawable.manavatar);

                    requestCreator.into(holder.avatarView);

                } else {

                    RequestCreator requestCreator = Picasso.get().load((friend.getGender() == 0) ? R.drawable.femaleavatar : R.drawable.manavatar);

                    requestCreator.placeholder((friend.getGender() == 0) ? R.drawable.femaleavatar : R.drawable.manavatar);
                    requestCreator.error((friend.getGender() == 0) ? R.drawable.femaleavatar : R.drawable.manavatar);

                    requestCreator.into(holder.avatarView);

                }

            } else {

                RequestCreator requestCreator = Picasso.get().load((friend.getGender() == 0) ? R.drawable.femaleavatar : R.drawable.manavatar);

                requestCreator.placeholder((friend.getGender() == 0) ? R.drawable.femaleavatar : R.drawable.manavatar);
                requestCreator.error((friend.getGender() == 0) ? R.drawable.femaleavatar : R.drawable.manavatar);

                requestCreator.into(holder.avatarView);

            }

            holder.fullNameView.setText(friend.getFullname());
            holder.usernameView.setText("@" + friend.getUsername());

            holder.checkBox.setChecked(friend.isSelected());
            // The checkbox is hidden for friends with allowMessages 0; tapping such a row only
            // shows a toast.
            holder.checkBox.setVisibility((friend.getAllowMessages() == 0) ? View.GONE : View.VISIBLE);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the row so both paths share one toggle. The box is then
                    // redrawn from the friend's flag when the row handler rebinds the list.
                    holder.rowLayout.callOnClick();
                }
            });

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final int allowType = friend.getAllowMessages();

                    // do not allow to chat
                    if (allowType == 0) {

                        Toast.makeText(getActivity(),
                                friend.getFullname() + " " + getActivity().getString(R.string.friend_dont_allow_message),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // toggle the selection and keep the broadcast targets in sync
                    try {

                        final boolean isChecked = friend.isSelected();

                        friend.setSelected(!isChecked);

                        ContactAdapter.this.notifyDataSetChanged();

                        // The first toggle of a friend adds a selected PERSONAL target. Later
                        // toggles only flip that target's flag, so unticking keeps the entry with
                        // selected false. Example: tick adds target (selected true); untick sets
                        // it to false; tick again sets it back to true.
                        final int index = findContactIndex(friend.getAccountId());

                        if (index < 0) {

                            ChatTarget receiver = new ChatTarget();
                            receiver.setChatId(friend.getChatId());
                            receiver.setBroadcastType("PERSONAL");
                            receiver.setChatToUserId(0);
                            receiver.setSendToId(friend.getAccountId());
                            receiver.setTargetFullname(friend.getFullname());
                            receiver.setTargetUsername(friend.getUsername());
                            receiver.setTargetPhotoUrl(friend.getAvatarUrl());
                            receiver.setSelected(friend.isSelected());

                            App.getInstance().getChatTargets().add(receiver);

                        } else {

                            App.getInstance().getChatTargets().get(index).setSelected(friend.isSelected());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

            });

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the position captured when this row was bound.
                    int currentPosition = Integer.valueOf(position);
                    final Friend friend = items.get(currentPosition);

                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", friend.getAccountId());
                    getActivity().startActivity(intent);

                }
            });

        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.broadcast_list_contact_item, parent, false);
            return new ContactViewHolder(itemView);

        }

        @Override
        public int getItemCount() {
            // Guards against a null list so the adapter reports zero rows.
            return (items == null ? 0 : items.size());
        }

        public class ContactViewHolder extends RecyclerView.ViewHolder {

            private CircularImageView avatarView;
            private TextView fullNameView;
            private TextView usernameView;
            private CheckBox checkBox;
            private LinearLayout rowLayout;

            public ContactViewHolder(View itemView) {

                super(itemView);

                avatarView = (CircularImageView) itemView.findViewById(R.id.chatOpponent);
                fullNameView = (TextView) itemView.findViewById(R.id.tvContactFullname);
                usernameView = (TextView) itemView.findViewById(R.id.tvUsername);
                checkBox = (CheckBox) itemView.findViewById(R.id.chkSelect);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);

            }

        }

    }

}
