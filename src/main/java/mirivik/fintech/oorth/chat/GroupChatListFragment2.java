/*
 * The "Grup" page of the chat hub (ChatMenuFragment): the user's group chats. Rows come from the
 * Room ChatRoomGroup table through SearchGroupViewModel, which the hub's search box filters; a
 * refresh fetches the list (chat.getGroupChat) and stores it. A tap opens the group chat
 * (request 4); its return reloads, and drops the chat at once when it was deleted there.
 */
package mirivik.fintech.oorth.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.entity.ChatRoom;
import mirivik.fintech.oorth.db.room.entity.ChatRoomGroup;
import mirivik.fintech.oorth.db.room.viewmodel.SearchGroupViewModel;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Works like the community page, with a different table and view model. It shares ChatRoomAdapter
 * in group mode, and its writes go through SearchGroupViewModel rather than raw SQL.
 */
public class GroupChatListFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SearchGroupViewModel searchViewModel;
    private SwipeRefreshLayout refreshLayout;
    private TextView messageView;
    /**
     * Built with community false, so a tap sends RESULT_GROUP and isNeedChatTool false, and leaves
     * App's chat community as it was.
     */
    private GroupChatListFragment.ChatRoomAdapter adapter;

    public SearchGroupViewModel getSearchViewModel() {
        return searchViewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, before the view, because the hub may set the query as soon as the page exists.
        searchViewModel = new ViewModelProvider(this).get(SearchGroupViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_room_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = (TextView) rootView.findViewById(R.id.message);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GroupChatListFragment.ChatRoomAdapter(this, false);
        recyclerView.setAdapter(adapter);

        // Tied to the view's lifecycle, so each recreated view registers one fresh observer. Every
        // emission replaces the adapter's whole list.
        searchViewModel.getResults().observe(getViewLifecycleOwner(), new Observer<List<ChatRoomGroup>>() {
            @Override
            public void onChanged(List<ChatRoomGroup> rooms) {
                adapter.setItems(new ArrayList<ChatRoom>(rooms));
                // The group badge sums the unread counts of the delivered rows and is hidden when
                // the sum is 0.
                GroupChatListFragment.ChatRoomAdapter.showUnread(rooms, App.getInstance().getGroupUnreadCountView(),
                        App.getInstance().getGroupCounterLayout());
                messageView.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // An empty query is set only when none exists, keeping a query the hub set before the view
        // existed.
        if (searchViewModel.query.getValue() == null) searchViewModel.query.setValue("");
        onRefresh();
        return rootView;
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/chat.getGroupChat", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity. In
                        // that case neither the view nor the view model is touched.
                        if (!isAdded()) return;
                        refreshLayout.setRefreshing(false);
                        JSONArray chats = response.optJSONArray("chats");
                        // A missing "error" field counts as failure, as does a missing "chats".
                        // Either way the stored rows stay unchanged.
                        if (response.optBoolean("error", true) || chats == null) return;
                        List<ChatRoomGroup> rooms = new ArrayList<>();
                        for (int i = 0; i < chats.length(); i++) {
                            ChatRoomGroup room = new ChatRoomGroup();
                            room.fromJson(chats.optJSONObject(i));
                            // 3 tags these rows as group chats, where the community page uses 2.
                            room.setChatType(3);
                            rooms.add(room);
                        }
                        // The fetched rows are stored without clearing the table first, so a
                        // refresh does not remove a row that the response lacks.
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
                // Only the account id and access token are sent, read from App when Volley builds
                // the body.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code the shared adapter starts chats with. Any result code triggers the
        // reload below.
        if (requestCode == 4) {
            // ChatGroupFragment answers a chat deleted there with action "Delete".
            if (data != null && "Delete".equals(data.getStringExtra("action"))) {
                // A ChatRoomGroup with only its id set stands for the deleted chat. A result
                // without "chatId" gives 0.
                ChatRoomGroup deleted = new ChatRoomGroup();
                deleted.setId(data.getIntExtra("chatId", 0));
                searchViewModel.delete(deleted);
            }
            // Reloads after every return from a chat, whether or not it was deleted.
            onRefresh();
        }
    }
}
