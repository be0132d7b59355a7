package mirivik.fintech.oorth.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.database.ChatMessageTable;
import mirivik.fintech.oorth.database.GroupChatTable;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.ChatTarget;
import mirivik.fintech.oorth.util.ApiRequest;

public class GroupChatFragment extends Fragment implements Refreshable,
        SwipeRefreshLayout.OnRefreshListener {

    private ImageLoader imageLoader;
    private BroadcastReceiver receiver;
    RecyclerView recyclerView;
    private int lastMessageCreateAt = 0;
    private ArrayList<ChatSummary> chats;
    private int chatCount = 0;
    TextView messageText;
    ImageView splashImage;

    private Boolean loaded = false;
    // State
    private Boolean loading = false;
    private boolean keepExisting = false;
    private boolean clearOnLoad = true;
    SwipeRefreshLayout refreshLayout;
    private GroupChatAdapter adapter;

    private BroadcastSelectContactsActivity contactsActivity;
    private LinearLayout createGroupButton;

    public GroupChatFragment() {
        String LAST_ITEM_DIALOG_6 = App.getInstance().getId() + "CHAT_DIALOG_GROUP";
    }

    private int findChatIndex(long chatId) {
        try {
            int i = 0;
            for (ChatTarget item : App.getInstance().getChatTargets()) {
                if (item.getChatId() == chatId) {
                    return i;
                }
                ++i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    public void setContactsActivity(BroadcastSelectContactsActivity activity) {
        contactsActivity = activity;
    }

    public void showMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.VISIBLE);
    }

    public void updateBadge() {
        int messageCount = 0;
        for (ChatSummary chat : chats) {
            messageCount += chat.getNewMessagesCount();
        }

        try {
            if (messageCount > 0) {
                App.getInstance().getGroupUnreadCountView().setText(messageCount + "");
                App.getInstance().getGroupCounterLayout().setVisibility(View.VISIBLE);

            } else {
                App.getInstance().getGroupUnreadCountView().setText("");
                App.getInstance().getGroupCounterLayout().setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            lastMessageCreateAt = 0;
            clearOnLoad = true;
            loadChats();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4 && resultCode == ChatActivity.RESULT_REFRESH) {
            onRefresh();
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            Integer position = data.getIntExtra("position", 0);

            Toast.makeText(getActivity(), (getString(R.string.msg_chat_has_been_removed)), Toast.LENGTH_SHORT).show();
            chats.remove(position.intValue());
            adapter.notifyDataSetChanged();

            if (chats.size() == 0) {
                showMessage(getText(R.string.label_empty_list).toString());
            } else {
                hideMessage();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            App.getInstance().setCurrentFragment(getClass());
            chats = new ArrayList<ChatSummary>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grub_chat, container,
                false);
        GroupChatTable table = new GroupChatTable(getActivity());
        ChatMessageTable mTable = new ChatMessageTable(getActivity());
        refreshLayout = v.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        messageText = v.findViewById(R.id.message);
        splashImage = (ImageView) v.findViewById(R.id.splash);
        createGroupButton = v.findViewById(R.id.buatgroup);
        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buat = new Intent(getActivity(), buatGroupChatActivity.class);
                startActivity(buat);

            }
        });
        createGroupButton.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.listView);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayout);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        adapter = new GroupChatAdapter(getActivity(), chats);
        recyclerView.setAdapter(adapter);

        if (!loaded) {
            showMessage(getText(R.string.msg_loading_2).toString());
            onRefresh();
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };
        return v;
    }

    @Override
    public void onDestroy() {
        try {
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter("broadcast.action.chat"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);
        outState.putInt("messageCreateAt", lastMessageCreateAt);
        outState.putParcelableArrayList("State Adapter Data", chats);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }

        super.onStop();
    }

    public void loadChats() {
        refreshLayout.setRefreshing(true);

        ApiRequest r = new ApiRequest(Request.Method.POST,
                "https://api.service.example/api/node/method/dialogs.getGroupChat",
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (!isAdded() || getActivity() == null) {
                    return;
                }

                try {
                    chatCount = 0;
                    if (!response.getBoolean("error")) {

                        if (clearOnLoad) {
                            chats.clear();
                            clearOnLoad = false;
                        }

                        lastMessageCreateAt = response.getInt("messageCreateAt");

                        if (response.has("chats")) {
                            JSONArray chatItems = response.getJSONArray("chats");
                            chatCount = chatItems.length();
                            if (chatCount > 0) {
                                if (!keepExisting && !loading) {
                                    chats.clear();
                                }

                                for (int c = 0; c < chatItems.length(); c++) {
                                    JSONObject item = (JSONObject) chatItems.get(c);
                                    ChatSummary chat = new ChatSummary(item);
                                    chats.add(chat);
                                }

                            } else {

                                chats.clear();
                            }

                        }
                    }

                } catch (JSONException e) {

                    finishLoading();
                    e.printStackTrace();
                } finally {
                    adapter.setSnapshot(chats);
                    updateBadge();
                    finishLoading();


                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) return;

                finishLoading();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }

        };

        App.getInstance().addToRequestQueue(r);
    }

    public void hideMessage() {
        messageText.setVisibility(View.GONE);
        splashImage.setVisibility(View.GONE);

    }

    public void finishLoading() {
        int chatCount = this.chatCount;
        adapter.notifyDataSetChanged();

        if (chats.size() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        loading = false;
        refreshLayout.setRefreshing(false);
    }

    public void setKeepExisting(boolean keepExisting) {
        this.keepExisting = keepExisting;
    }

    public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.GroupChatViewHolder> {
        List<ChatSummary> snapshot;

        public void setSnapshot(List<ChatSummary> c) {
            snapshot = new ArrayList<ChatSummary>();
            snapshot.addAll(c);
        }

        ArrayList<ChatSummary> chats;

        public GroupChatAdapter(Context context, ArrayList<ChatSummary> arrayList) {

            chats = arrayList;
        }

        @Override
        public void onBindViewHolder(GroupChatViewHolder holder, int position) {

            final ChatSummary chat = chats.get(position);
            if (imageLoader == null)
                imageLoader = App.getInstance().getImageLoader();

            ChatSummary item = chats.get(position);

            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.rowLayout.callOnClick();
                }
            });

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        boolean checked = chat.isSelected();
                        chat.setSelected(!checked);
                        notifyDataSetChanged();

                        int index = findChatIndex(chat.getId());
                        if (index < 0) {
                            // adding
                            ChatTarget target = new ChatTarget();
                            target.setChatId(chat.getId());
                            target.setBroadcastType("GROUP");
                            target.setChatToUserId(chat.getGroupId());
                            target.setChatFromUserId(chat.getFromUserId());
                            target.setSendToId(chat.getGroupId());
                            target.setTargetFullname(chat.getWithUserFullname());
                            target.setTargetPhotoUrl(chat.getWithUserPhotoUrl());
                            target.setTargetUsername(chat.getUsername());
                            target.setSelected(chat.isSelected());
                            App.getInstance().getChatTargets().add(target);
                        } else {
                            // changed checked status
                            ChatTarget target = App.getInstance().getChatTargets().get(index);
                            target.setSelected(chat.isSelected());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();
                    final ChatSummary item = snapshot.get(position);

                    Intent chatActivity = new Intent(getActivity(),
                            InfoGroupChatActivity.class);

                    chatActivity.putExtra("groupId", item.getGroupId());
                    chatActivity.putExtra("chatId", item.getId());
                    chatActivity.putExtra("author_id", item.getAuthorId());
                    startActivity(chatActivity);
                }
            });

            // the avatar click handler reads the row position from the tag
            holder.avatarView.setTag(position);
            holder.fullNameView.setText(item.getWithUserFullname());
            holder.usernameView.setText("@" + item.getUsername());

            holder.selectBox.setChecked(chat.isSelected());

            // Drops an avatar request still pending for the chat this holder showed before.
            if (holder.avatarRequest != null) {
                holder.avatarRequest.cancelRequest();
                holder.avatarRequest = null;
            }
            if (item.getWithUserPhotoUrl() != null && item.getWithUserPhotoUrl().length() > 0) {
                if (item.getChatType() == 1) {
                    holder.avatarRequest = imageLoader.get(item.getWithUserPhotoUrl(), ImageLoader.getImageListener(
                            holder.avatarView, R.drawable.avatar_komunitas,
                            R.drawable.avatar_komunitas));
                } else if (item.getChatType() == 2) {
                    holder.avatarRequest = imageLoader.get(item.getWithUserPhotoUrl(), ImageLoader.getImageListener(
                            holder.avatarView, R.drawable.avatar_komunitas,
                            R.drawable.avatar_komunitas));
                } else {
                    holder.avatarRequest = imageLoader.get(item.getWithUserPhotoUrl(), ImageLoader.getImageListener(
                            holder.avatarView, R.drawable.avatar_komunitas,
                            R.drawable.avatar_komunitas));
                }


            } else {
                if (item.getChatType() == 1) {
                    holder.avatarView.setImageResource(R.drawable.avatar_komunitas);
                } else if (item.getChatType() == 2) {
                    holder.avatarView.setImageResource(R.drawable.avatar_komunitas);
                } else {
                    holder.avatarView.setImageResource(R.drawable.avatar_komunitas);
                }

            }
            if (item.getVerified() != 1) {
                holder.fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            }


        }

        @Override
        public GroupChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.broadcast_chat_list_row, viewGroup, false);
            GroupChatViewHolder vh = new GroupChatViewHolder(itemLayoutView);

            return vh;
        }

        @Override
        public int getItemCount() {
            return chats == null ? 0 : chats.size();
        }

        public class GroupChatViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout rowLayout;
            private CircularImageView avatarView;
            private TextView usernameView, fullNameView;


            private CheckBox selectBox;
            private ImageLoader.ImageContainer avatarRequest;

            public GroupChatViewHolder(View itemView) {
                super(itemView);

                avatarView = (CircularImageView) itemView.findViewById(R.id.chatOpponent);
                fullNameView = (TextView) itemView.findViewById(R.id.tvGroupFullname);
                usernameView = (TextView) itemView.findViewById(R.id.tvBroadcastUsername);
                selectBox = (CheckBox) itemView.findViewById(R.id.chkSelect);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);

            }
        }
    }
}
