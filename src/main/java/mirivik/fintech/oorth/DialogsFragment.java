/*
 * The list is fed along a loop. onRefresh fetches chats from the server and writes them into the
 * Room table through insertAll. The view model's results LiveData then pushes each new list to the
 * observer, which redraws the adapter, updates the empty message and sets the Personal badge. A
 * refresh never touches the adapter itself. The query is given a value before the first refresh,
 * and a refresh runs on every view creation and every return from a chat opened with request 4.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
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
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.GroupChatListFragment;
import mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal;
import mirivik.fintech.oorth.db.room.viewmodel.SearchPersonalViewModel;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The personal chats of the signed-in user (the "Personal" page of the chat hub and
 * DialogsActivity). Rows come from the Room ChatRoomPersonal table through SearchPersonalViewModel,
 * so the hub's search box filters them; a refresh fetches the list from the server
 * (dialogs_new.get) and stores it; the hub's Personal badge shows their unread count. Tapping a
 * row opens the chat (request 4); its return reloads.
 */
public class DialogsFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * This stays null until onCreateView has run, so getSearchViewModel returns null before that.
     */
    private SearchPersonalViewModel searchViewModel;
    private SwipeRefreshLayout refreshLayout;
    private TextView messageView;
    private DialogAdapter adapter;

    public SearchPersonalViewModel getSearchViewModel() {
        return searchViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_room_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = (TextView) rootView.findViewById(R.id.message);
        messageView.setText(getString(R.string.label_no_chat));
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DialogAdapter();
        recyclerView.setAdapter(adapter);

        // The view model is scoped to this fragment, not to its view. It survives a view rebuild,
        // and with it the query.
        searchViewModel = new ViewModelProvider(this).get(SearchPersonalViewModel.class);
        // The observer is bound to the view's lifecycle, so an observer from an old view stops
        // receiving lists when that view is destroyed.
        searchViewModel.getResults().observe(getViewLifecycleOwner(), new Observer<List<ChatRoomPersonal>>() {
            @Override
            public void onChanged(List<ChatRoomPersonal> rooms) {
                adapter.setItems(rooms);
                // The badge views held by App are updated from every new list the observer
                // receives.
                GroupChatListFragment.ChatRoomAdapter.showUnread(rooms, App.getInstance().getPersonalUnreadCountView(),
                        App.getInstance().getPersonalCounterLayout());
                messageView.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // The query is set to "" only when it has no value, as on first creation. A query already
        // set survives a view rebuild, because the view model outlives the view.
        if (searchViewModel.query.getValue() == null) searchViewModel.query.setValue("");
        onRefresh();
        return rootView;
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/dialogs_new.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply that arrives after the fragment is detached is dropped before
                        // any view is touched.
                        if (!isAdded()) return;
                        // The spinner stops before the checks below, so it also stops when the
                        // reply carries an error.
                        refreshLayout.setRefreshing(false);
                        JSONArray chats = response.optJSONArray("chats");
                        // A missing "error" key counts as an error, as does a missing chats array.
                        // Either one returns without writing to the table, so the rows already
                        // stored stay on screen.
                        if (response.optBoolean("error", true) || chats == null) return;
                        List<ChatRoomPersonal> rooms = new ArrayList<>();
                        for (int i = 0; i < chats.length(); i++) {
                            ChatRoomPersonal room = new ChatRoomPersonal();
                            room.fromJson(chats.optJSONObject(i));
                            // Every row fetched here is stored with chat type 1.
                            room.setChatType(1);
                            rooms.add(room);
                        }
                        // The rows go to the table only. The redraw happens in the observer when
                        // the results LiveData emits.
                        searchViewModel.insertAll(rooms);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The request always asks with messageCreateAt "0" and language "en".
                params.put("messageCreateAt", "0");
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code used when a row is tapped. Any other code is ignored.
        if (requestCode == 4) {
            onRefresh();
        }
    }

    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.DialogHolder> {
        private List<ChatRoomPersonal> items = new ArrayList<>();

        void setItems(List<ChatRoomPersonal> items) {
            // The list is kept by reference, not copied, and every row is redrawn.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public DialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DialogHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(DialogHolder holder, final int position) {
            final ChatRoomPersonal room = items.get(position);
            holder.name.setText(room.withUserFullname);
            // Each "<br>" becomes a space so the preview fits one line. For example, "hi<br>there"
            // shows as "hi there".
            holder.lastMessage.setText(room.getLastMessage() == null ? "" : room.getLastMessage().replaceAll("<br>", " "));
            holder.lastMessageAgo.setText(room.lastMessageAgo == null ? "" : room.lastMessageAgo);
            holder.newMessagesCount.setText(Integer.toString(room.getNewMessagesCount()));
            // The count is always written but only shown when it is above 0.
            holder.newMessagesCount.setVisibility(room.getNewMessagesCount() > 0 ? View.VISIBLE : View.GONE);
            // A sex value of 2 picks the female placeholder. Every other value picks the male one.
            int placeholder = room.sex == 2 ? R.drawable.default_female : R.drawable.default_male;
            // Drops an avatar request still pending for the room this holder showed before.
            if (holder.avatarRequest != null) {
                holder.avatarRequest.cancelRequest();
                holder.avatarRequest = null;
            }
            // A null or empty URL sets the placeholder directly, with no request.
            if (room.withUserPhotoUrl != null && room.withUserPhotoUrl.length() > 0) {
                // getImageListener shows the first drawable while loading and the second on
                // failure, here the same placeholder for both. The container is kept so that
                // rebinding this holder can cancel the request.
                holder.avatarRequest = App.getInstance().getImageLoader().get(room.withUserPhotoUrl,
                        ImageLoader.getImageListener(holder.avatar, placeholder, placeholder));
            } else {
                holder.avatar.setImageResource(placeholder);
            }
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // The position is the row's index at bind time, captured by the click
                    // listener.
                    intent.putExtra("position", position);
                    intent.putExtra("chatId", room.getId());
                    intent.putExtra("profileId", room.withUserId);
                    intent.putExtra("withProfile", room.withUserFullname);
                    intent.putExtra("blocked", room.withUserBlocked);
                    intent.putExtra("fromUserId", room.fromUserId);
                    intent.putExtra("toUserId", room.toUserId);
                    intent.putExtra("urlphoto", room.withUserPhotoUrl);
                    intent.putExtra("isOnline", room.online);
                    intent.putExtra("timeAgo", room.timeAgo);
                    // The chat is started from the fragment, so its return comes to this
                    // fragment's onActivityResult with code 4.
                    startActivityForResult(intent, 4);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class DialogHolder extends RecyclerView.ViewHolder {
            CircularImageView avatar;
            TextView name;
            EmojiconTextView lastMessage;
            TextView lastMessageAgo;
            TextView newMessagesCount;
            LinearLayout row;
            /**
             * This holds the avatar request still running for the room this holder shows, or null.
             */
            ImageLoader.ImageContainer avatarRequest;

            DialogHolder(View view) {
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
