/*
 * The "Komunitas" page of the chat hub (ChatMenuFragment): the chats of the communities the user
 * follows. Rows come from the Room ChatRoomCommunity table through SearchCommunityViewModel, so
 * the hub's search box filters them (ChatMenuFragment sets the view model's query); a refresh
 * fetches the list from the server (dialogs_newGroup.get, the same list the forward screen
 * shows) and stores it in place of the stored rows. Tapping a row records its community
 * (App.getChatCommunity) and opens the community chat (request 4); its return reloads, and drops
 * the chat at once when it was deleted there.
 */
package mirivik.fintech.oorth.chat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import github.ankushsachdeva.emojicon.EmojiconTextView;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.entity.ChatRoom;
import mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity;
import mirivik.fintech.oorth.db.room.viewmodel.SearchCommunityViewModel;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The list on screen only ever comes from the view model's results: a refresh writes the server's
 * rows into Room, and the observer set up in onCreateView redraws from what Room then holds. The
 * server is fetched each time the view is created as well as on a swipe.
 */
public class GroupChatListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreate and exposed through getSearchViewModel, so the same instance keeps its
     * query when the view is destroyed and made again.
     */
    private SearchCommunityViewModel searchViewModel;
    private SwipeRefreshLayout refreshLayout;
    private TextView messageView;
    /**
     * Built in community mode, so a tap records the chat's community in App and opens the chat
     * with the community result code and chat tools.
     */
    private ChatRoomAdapter adapter;

    /**
     * Returns null when called before onCreate has run.
     */
    public SearchCommunityViewModel getSearchViewModel() {
        return searchViewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, before the view, because the hub may set the query as soon as the page exists.
        searchViewModel = new ViewModelProvider(this).get(SearchCommunityViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_room_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = (TextView) rootView.findViewById(R.id.message);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChatRoomAdapter(this, true);
        recyclerView.setAdapter(adapter);

        // Observed with the view's lifecycle owner, so the observer is dropped with the view and a
        // recreated view registers a fresh one. Each emission replaces the whole list.
        searchViewModel.getResults().observe(getViewLifecycleOwner(), new Observer<List<ChatRoomCommunity>>() {
            @Override
            public void onChanged(List<ChatRoomCommunity> rooms) {
                // Copied into a new List<ChatRoom> because the adapter holds that type and a
                // List<ChatRoomCommunity> cannot be passed as one. The adapter keeps this copy as
                // its own list.
                adapter.setItems(new ArrayList<ChatRoom>(rooms));
                // The hub's badge is the sum of getNewMessagesCount over the rows this emission
                // delivers. For example, counts of 2, 0 and 3 show "5", and all zeros hide the
                // badge.
                ChatRoomAdapter.showUnread(rooms, App.getInstance().getCommunityUnreadCountView(),
                        App.getInstance().getCommunityCounterLayout());
                // The empty-state message shows whenever the emission has no rows, which includes
                // a search that matches nothing.
                messageView.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // An empty query is set only when none exists yet, so a query the hub set before the view
        // was made is kept.
        if (searchViewModel.query.getValue() == null) searchViewModel.query.setValue("");
        onRefresh();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Set here as well as by the swipe itself, so the spinner also shows for the refresh
        // started from onCreateView and onActivityResult.
        refreshLayout.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://chat-api.example/api/v2/method/dialogs_newGroup.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity. In
                        // that case nothing is touched, neither the view nor the database, and
                        // store is never reached without an activity.
                        if (!isAdded()) return;
                        refreshLayout.setRefreshing(false);
                        JSONArray chats = response.optJSONArray("chats");
                        // optBoolean defaults to true, so a response with no "error" field counts
                        // as a failure. On failure, or when "chats" is missing, the stored rows
                        // stay as they were and only the spinner stops.
                        if (response.optBoolean("error", true) || chats == null) return;
                        List<ChatRoomCommunity> rooms = new ArrayList<>();
                        for (int i = 0; i < chats.length(); i++) {
                            ChatRoomCommunity room = new ChatRoomCommunity();
                            room.fromJson(chats.optJSONObject(i));
                            // The replacing DELETE removes only rows with chatType 2, so this tag
                            // is what lets the next refresh clear these rows again.
                            room.setChatType(2);
                            rooms.add(room);
                        }
                        // The server's list replaces the stored one, so chats left elsewhere go.
                        store("DELETE FROM ChatRoomCommunity WHERE chatType=2", new Object[0], rooms);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner stops, and the stored rows stay on screen.
                if (isAdded()) refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as POST form fields. The account id and access token are read from App when
                // Volley builds the request body, not when onRefresh ran.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("messageCreateAt", "0");
                params.put("language", "en");
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, which is why they can touch
        // refreshLayout directly.
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code the adapter's tap uses. The result code is not checked, so every
        // return from a chat reloads the list.
        if (requestCode == 4) {
            // ChatGroupFragment answers a chat deleted there ("Hapus obrolan") with action "Delete".
            if (data != null && "Delete".equals(data.getStringExtra("action"))) {
                // The local row goes at once, without waiting for the server. A result without
                // "chatId" gives 0, which deletes only a row whose id is 0. The empty list means
                // nothing is inserted.
                store("DELETE FROM ChatRoomCommunity WHERE id=?", new Object[]{data.getIntExtra("chatId", 0)},
                        new ArrayList<ChatRoomCommunity>());
            }
            // Runs on every return, deleted or not, so whatever changed inside the chat comes back
            // from the server.
            onRefresh();
        }
    }

    /**
     * Off the main thread and in one transaction (so the page's observer hears of it): runs the
     * statement on the stored rows, then stores the rows.
     */
    private void store(final String sql, final Object[] args, final List<ChatRoomCommunity> rooms) {
        // getActivity must not be null here. Both callers run while the fragment is attached:
        // onResponse checks isAdded, and onActivityResult is only delivered to an attached
        // fragment.
        final AppDatabase db = AppDatabaseHolder.getInstance(getActivity()).getDatabase();
        // In runInTransaction, an exception from the insert also rolls back the delete, so a
        // failed refresh never leaves the table emptied.
        AsyncTask.execute(() -> db.runInTransaction(() -> {
            // The args fill the statement's ? placeholders. The refresh passes an empty array
            // because its DELETE has none.
            db.getOpenHelper().getWritableDatabase().execSQL(sql, args);
            db.getNoteDao().insertAll(rooms);
        }));
    }

    /**
     * Rows of the community and group chat pages; a tap opens the chat as ChatGroupActivity with
     * the extras ChatGroupFragment reads.
     */
    public static class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.RoomHolder> {
        /**
         * Used both to reach the activity and to start the chat for a result, so the result comes
         * back to this fragment's onActivityResult rather than to the activity's.
         */
        private final Fragment fragment;
        /**
         * True on the community page and false on the group page. It chooses the result code and
         * isNeedChatTool extras, and whether App's chat community is set.
         */
        private final boolean community;
        /**
         * Starts empty, so the list shows no rows until the first emission.
         */
        private List<ChatRoom> items = new ArrayList<>();

        ChatRoomAdapter(Fragment fragment, boolean community) {
            this.fragment = fragment;
            this.community = community;
        }

        /**
         * Keeps the given list without copying it. notifyDataSetChanged then rebinds every visible
         * row, which also renews each row's click listener and position.
         */
        void setItems(List<ChatRoom> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Shared by both pages with their own badge views. When App has no badge views set, it
         * returns without counting.
         */
        public static void showUnread(List<? extends ChatRoom> rooms, TextView countView, LinearLayout counterLayout) {
            if (countView == null || counterLayout == null) return;
            int unread = 0;
            for (ChatRoom room : rooms) unread += room.getNewMessagesCount();
            countView.setText(unread > 0 ? Integer.toString(unread) : "");
            counterLayout.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RoomHolder holder, final int position) {
            final ChatRoom room = items.get(position);
            holder.name.setText(room.withUserFullname);
            // Each "<br>" becomes a space so a multi-line last message reads on one row; for
            // example, "hi<br>there" shows as "hi there".
            holder.lastMessage.setText(room.getLastMessage() == null ? "" : room.getLastMessage().replaceAll("<br>", " "));
            holder.lastMessageAgo.setText(room.lastMessageAgo == null ? "" : room.lastMessageAgo);
            // The count text is always set, so a recycled holder never shows a stale count, and it
            // is hidden at 0.
            holder.newMessagesCount.setText(Integer.toString(room.getNewMessagesCount()));
            holder.newMessagesCount.setVisibility(room.getNewMessagesCount() > 0 ? View.VISIBLE : View.GONE);
            // Drops an avatar request still pending for the room this holder showed before.
            if (holder.avatarRequest != null) {
                holder.avatarRequest.cancelRequest();
                holder.avatarRequest = null;
            }
            // A null or empty URL shows the default avatar with no request. With a URL, the
            // listener shows the same drawable while loading and on error.
            if (room.withUserPhotoUrl != null && room.withUserPhotoUrl.length() > 0) {
                holder.avatarRequest = App.getInstance().getImageLoader().get(room.withUserPhotoUrl,
                        ImageLoader.getImageListener(holder.avatar, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
            } else {
                holder.avatar.setImageResource(R.drawable.avatar_komunitas);
            }
            // A new listener is set on each bind and captures this bind's room and position.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), ChatGroupActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("chatId", room.getId());
                    intent.putExtra("profileId", room.withUserId);
                    intent.putExtra("withProfile", room.withUserFullname);
                    intent.putExtra("blocked", room.withUserBlocked);
                    intent.putExtra("fromUserId", room.fromUserId);
                    intent.putExtra("toUserId", room.toUserId);
                    intent.putExtra("goToMessageId", 0);
                    intent.putExtra("urlphoto", room.withUserPhotoUrl);
                    intent.putExtra("isOnline", room.online);
                    intent.putExtra("timeAgo", room.timeAgo);
                    // groupId carries the same toUserId value as toUserId.
                    intent.putExtra("groupId", room.toUserId);
                    intent.putExtra("authorId", room.authorId);
                    intent.putExtra("isNeedChatTool", community);
                    intent.putExtra("resultcode", community ? ChatActivity.RESULT_COMMUNITY : ChatActivity.RESULT_GROUP);
                    if (community) {
                        // The chat's community, for its tools (events, notes, wallet) whichever one is open.
                        UserAccount chatCommunity = new UserAccount();
                        // The community's account id is the chat's toUserId, the same value sent
                        // as groupId.
                        chatCommunity.setAccountId(room.toUserId);
                        chatCommunity.setFullname(room.withUserFullname);
                        chatCommunity.setUsername(room.withUserUsername);
                        chatCommunity.setLowPhotoUrl(room.withUserPhotoUrl);
                        chatCommunity.setAccountAuthor(room.authorId);
                        // Set before the chat starts, so the chat can read it when it opens. Group
                        // rows leave whatever community was stored before.
                        App.getInstance().setChatCommunity(chatCommunity);
                    }
                    // Request code 4 is the one both list pages check in onActivityResult.
                    fragment.startActivityForResult(intent, 4);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Each holder remembers its own pending avatar request in avatarRequest, so a rebind can
         * cancel the load meant for its previous room.
         */
        static class RoomHolder extends RecyclerView.ViewHolder {
            CircularImageView avatar;
            TextView name;
            EmojiconTextView lastMessage;
            TextView lastMessageAgo;
            TextView newMessagesCount;
            LinearLayout row;
            ImageLoader.ImageContainer avatarRequest;

            RoomHolder(View view) {
                super(view);
                avatar = (CircularImageView) view.findViewById(R.id.chatOpponent);
                name = (TextView) view.findViewById(R.id.chatOpponentFullname);
                lastMessage = (EmojiconTextView) view.findViewById(R.id.chatLastMessage);
                lastMessageAgo = (TextView) view.findViewById(R.id.chatLastMessageAgo);
                newMessagesCount = (TextView) view.findViewById(R.id.chatNewMessagesCount);
                row = (LinearLayout) view.findViewById(R.id.row);
            }
        }
    }
}
