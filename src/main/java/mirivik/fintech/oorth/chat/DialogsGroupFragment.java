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

import com.android.volley.DefaultRetryPolicy;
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

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.database.ChatMessageTable;
import mirivik.fintech.oorth.database.CommunityChatTable;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.ChatTarget;
import mirivik.fintech.oorth.util.ApiRequest;

public class DialogsGroupFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    private ImageLoader imageLoader;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<ChatSummary> groups;

    private GroupDialogAdapter adapter;
    private BroadcastReceiver receiver;
    TextView messageView;
    ImageView splashView;
    private LinearLayout splashContainer;
    private int lastMessageCreateAt = 0;
    private int chatCount = 0;
    private Boolean hasLoaded;
    private Boolean loadedOnce = hasLoaded = false;
    private boolean clearOnLoad = true;
    private boolean appendMode = false;
    private BroadcastSelectContactsActivity contactsActivity;

    /**
     * This returns the position of chatId in the app-wide target list, or -1 if it is absent. Any
     * exception while iterating is swallowed and also gives -1, so the caller then adds a new
     * target.
     */
    private int indexOfChat(long chatId) {
        int index = 0;
        int pos = -1;
        try {
            for (ChatTarget chatTarget : App.getInstance().getChatTargets()) {
                if (chatTarget.getChatId() == chatId) {
                    pos = index;
                    break;
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }

    /**
     * In append mode the first non-empty response adds to the existing list instead of replacing
     * it.
     */
    public void setAppendMode(boolean append) {
        appendMode = append;
    }

    public void setContactsActivity(BroadcastSelectContactsActivity contactsActivity) {
        this.contactsActivity = contactsActivity;
    }

    public DialogsGroupFragment() {
        String logTag = App.getInstance().getId() + "CHAT_DIALOG_KOMUNITAS";
    }

    /**
     * This shows both the text and the splash image. hideSplash hides the same two views.
     */
    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);
    }

    /**
     * The badge shows the sum of unread counts over all loaded groups and is hidden when the sum
     * is 0. Example: groups with 2, 0 and 3 unread show "5".
     */
    public void updateBadge() {
        int unreadCount = 0;
        for (ChatSummary chat : groups) {
            unreadCount += chat.getNewMessagesCount();
        }
        if (unreadCount > 0) {
            App.getInstance().getCommunityUnreadCountView().setText(unreadCount + "");
            App.getInstance().getCommunityCounterLayout().setVisibility(View.VISIBLE);
        } else {
            App.getInstance().getCommunityUnreadCountView().setText("");
            App.getInstance().getCommunityCounterLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // When offline, no request is sent; the spinner is stopped and the list state is shown.
        // lastMessageCreateAt and clearOnLoad keep their previous values.
        if (App.getInstance().isConnected()) {
            // A pull-to-refresh starts over: the next response clears the list before adding
            // chats.
            lastMessageCreateAt = 0;
            clearOnLoad = true;
            fetchGroups();
        } else {
            finishLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == ChatActivity.RESULT_REFRESH) {
            onRefresh();
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The removed index comes from the result intent and defaults to 0. It must still
                // be a valid index into groups, or remove throws IndexOutOfBoundsException.
                int position = data.getIntExtra("position", 0);
                Toast.makeText(getActivity(), getString(R.string.msg_chat_has_been_removed), Toast.LENGTH_SHORT).show();
                groups.remove(position);
                adapter.notifyDataSetChanged();
                if (groups.size() == 0) {
                    showMessage(getText(R.string.label_empty_list).toString());
                } else {
                    hideSplash();
                }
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
            groups = new ArrayList<>();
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
        final View rootView = inflater.inflate(R.layout.fragment_dialogs_group, container, false);

        CommunityChatTable xChatTable = new CommunityChatTable(getActivity());
        ChatMessageTable xChatMessageTable = new ChatMessageTable(getActivity());

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        swipeRefreshLayout.setOnRefreshListener(this);

        messageView = (TextView) rootView.findViewById(R.id.message);
        splashView = (ImageView) rootView.findViewById(R.id.splash);
        splashContainer = (LinearLayout) rootView.findViewById(R.id.containSplash);
        splashContainer.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GroupDialogAdapter(getActivity(), groups);
        recyclerView.setAdapter(adapter);

        // groups survives view recreation because it is created in onCreate. A recreated view
        // therefore shows the retained list immediately, and the empty message appears only when
        // nothing was kept.
        if (groups.size() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideSplash();
        }

        // loadedOnce is never set to true, so every new view creation shows the loading text and
        // starts a fetch.
        if (!loadedOnce) {
            showMessage(getText(R.string.msg_loading_2).toString());
            onRefresh();
        }

        // The receiver is created in onCreateView and must exist before onResume registers it with
        // LocalBroadcastManager. Every "broadcast.action.chat" broadcast received while the
        // fragment is resumed triggers a full refresh.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // The receiver is registered only through LocalBroadcastManager. Unregistering it from
            // the activity throws IllegalArgumentException, which this catch absorbs.
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
        }
        // Clearing on destroy drops the retained list, so a new instance always starts empty.
        groups.clear();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause pairs with registering in onResume, so no refresh is triggered
        // while the fragment is not visible.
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
        // The "restore" flag and the last create time are saved for recreation.
        // lastMessageCreateAt starts at 0 and is reset to 0 on every refresh.
        outState.putBoolean("restore", true);
        outState.putInt("messageCreateAt", lastMessageCreateAt);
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
        } catch (Exception ex) {
        }
        super.onStop();
    }

    public void fetchGroups() {

        swipeRefreshLayout.setRefreshing(true);

        Request<JSONObject> request = new ApiRequest(Request.Method.POST,
                "https://api.app.example/api/node/method/dialogs.getGroup",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley can call back after the fragment has been detached. getString,
                        // getText and the views would then fail, so the response is dropped.
                        if (isAdded() && getActivity() != null) {
                            try {
                                chatCount = 0;
                                // The whole list is replaced only on the first successful response
                                // after a refresh. clearOnLoad is reset to false here, so later
                                // responses in the same cycle keep what is already in the list.
                                if (!response.getBoolean("error")) {
                                    if (clearOnLoad) {
                                        groups.clear();
                                        clearOnLoad = false;
                                    }
                                    lastMessageCreateAt = response.getInt("messageCreateAt");
                                    if (!response.has("chats")) {
                                        return;
                                    }
                                    JSONArray chatNodes = response.getJSONArray("chats");
                                    chatCount = chatNodes.length();
                                    if (chatCount > 0) {
                                        // The second clear only happens before anything has loaded
                                        // and when the fragment is not in append mode. Once
                                        // hasLoaded is true, new chats are appended to the list.
                                        if ((!appendMode) && (!hasLoaded)) {
                                            groups.clear();
                                        }
                                        for (int i = 0; i < chatNodes.length(); i++) {
                                            JSONObject chatNode = (JSONObject) chatNodes.get(i);
                                            ChatSummary cs = new ChatSummary(chatNode);
                                            groups.add(cs);
                                        }
                                        hasLoaded = true;
                                    } else {
                                        groups.clear();
                                    }
                                }
                            } catch (JSONException e) {
                                finishLoading();
                                e.printStackTrace();
                            } finally {
                                adapter.notifyDataSetChanged();
                                // replaceItems fills a separate copy, but onBindViewHolder and
                                // getItemCount read "chats". "chats" is the same list object as
                                // groups, so only notifyDataSetChanged affects what is drawn.
                                adapter.replaceItems(groups);
                                updateBadge();
                                finishLoading();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    finishLoading();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The request always sends messageCreateAt as 0. lastMessageCreateAt, which is
                // stored from the response and saved in the instance state, is not sent.
                params.put("messageCreateAt", Integer.toString(0));
                params.put("language", "en");
                return params;
            }
        };
        // With a 5000 ms timeout, 1 retry and a backoff multiplier of 1, the second attempt also
        // waits about 5000 ms. A dead connection therefore gives up after roughly 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        App.getInstance().addToRequestQueue(request);
    }

    public void hideSplash() {
        messageView.setVisibility(View.GONE);
        splashView.setVisibility(View.GONE);
    }

    /**
     * This only refreshes the view state from groups and never changes the data. It is safe to
     * call more than once per response, as the exception path does.
     */
    public void finishLoading() {
        int count = chatCount;
        adapter.notifyDataSetChanged();
        if (groups.size() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideSplash();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    public class GroupDialogAdapter extends RecyclerView.Adapter<GroupDialogAdapter.GroupDialogViewHolder> {
        ArrayList<ChatSummary> chats;
        List<ChatSummary> items;

        public GroupDialogAdapter(Context context, ArrayList<ChatSummary> groups) {
            chats = groups;
        }

        public void replaceItems(List<ChatSummary> newItems) {
            this.items = new ArrayList<>();
            this.items.addAll(newItems);
        }

        @Override
        public void onBindViewHolder(final GroupDialogViewHolder holder, final int position) {
            // The chat and item variables both refer to the same element of the shared list. The
            // click handlers capture it, so toggling changes the summary at this position
            // directly.
            final ChatSummary chat = chats.get(position);

            // The image loader is fetched once from the app and then reused for every row bound
            // afterwards.
            if (imageLoader == null) {
                imageLoader = App.getInstance().getImageLoader();
            }

            final ChatSummary item = chats.get(position);

            // Tapping the checkbox forwards to the row handler, so both ways of tapping toggle the
            // selection exactly once.
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.rowView.callOnClick();
                }
            });

            // Tapping the row toggles the selection and mirrors it into the app-wide target list
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean checked = chat.isSelected();
                        chat.setSelected(!checked);
                        notifyDataSetChanged();
                        // The shared target list keeps one entry per chatId. An existing entry
                        // only has its selection updated, and a deselected chat stays in the list
                        // with selected set to false.
                        int pos = indexOfChat(chat.getId());
                        if (pos < 0) {
                            ChatTarget chatTarget = new ChatTarget();
                            chatTarget.setChatId(chat.getId());
                            chatTarget.setBroadcastType("KOMUNITAS");
                            chatTarget.setChatToUserId(0);
                            chatTarget.setSendToId(chat.getWithUserId());
                            chatTarget.setChatFromUserId(chat.getFromUserId());
                            chatTarget.setTargetFullname(chat.getWithUserFullname());
                            chatTarget.setTargetPhotoUrl(chat.getWithUserPhotoUrl());
                            chatTarget.setTargetUsername(chat.getUsername());
                            chatTarget.setSelected(chat.isSelected());
                            App.getInstance().getChatTargets().add(chatTarget);
                        } else {
                            ChatTarget chatTarget = App.getInstance().getChatTargets().get(pos);
                            chatTarget.setSelected(chat.isSelected());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Tapping the avatar opens the group screen for this row's groupId instead of
                    // toggling the selection.
                    Intent in = new Intent(getActivity(), GroupActivity.class);
                    in.putExtra("groupId", item.getGroupId());
                    getActivity().startActivity(in);
                }
            });

            holder.nameView.setText(item.getWithUserFullname());
            // The username is shown with a leading "@". An empty username shows just "@".
            holder.usernameView.setText("@" + item.getUsername());

            holder.selectBox.setChecked(chat.isSelected());

            // Drops an avatar request still pending for the chat this holder showed before.
            if (holder.avatarRequest != null) {
                holder.avatarRequest.cancelRequest();
                holder.avatarRequest = null;
            }
            // A non-empty photo URL is loaded asynchronously, with the community avatar shown
            // while loading and on error. Otherwise the community avatar is set directly.
            if (item.getWithUserPhotoUrl() != null && item.getWithUserPhotoUrl().length() > 0) {
                if (item.getChatType() == 1) {
                    holder.avatarRequest = imageLoader.get(item.getWithUserPhotoUrl(),
                            ImageLoader.getImageListener(holder.avatarView, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                } else if (item.getChatType() == 2) {
                    holder.avatarRequest = imageLoader.get(item.getWithUserPhotoUrl(),
                            ImageLoader.getImageListener(holder.avatarView, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                } else {
                    holder.avatarRequest = imageLoader.get(item.getWithUserPhotoUrl(),
                            ImageLoader.getImageListener(holder.avatarView, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                }
            } else if (item.getChatType() == 1) {
                holder.avatarView.setImageResource(R.drawable.avatar_komunitas);
            } else if (item.getChatType() == 2) {
                holder.avatarView.setImageResource(R.drawable.avatar_komunitas);
            } else {
                holder.avatarView.setImageResource(R.drawable.avatar_komunitas);
            }

            // The verified icon is drawn at the right of the name only when verifyState is exactly
            // 1. Any other value clears the compound drawables so recycled rows do not keep the
            // icon.
            if (item.getVerified() != 1) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            }
        }

        @Override
        public GroupDialogViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.broadcast_chat_list_row, viewGroup, false);
            GroupDialogViewHolder r = new GroupDialogViewHolder(view);
            return r;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can exist before data is attached.
            return (chats == null) ? 0 : chats.size();
        }

        public class GroupDialogViewHolder extends RecyclerView.ViewHolder {
            private CircularImageView avatarView;
            private TextView nameView;
            private TextView usernameView;
            private CheckBox selectBox;
            private LinearLayout rowView;
            private ImageLoader.ImageContainer avatarRequest;


            public GroupDialogViewHolder(View view) {
                super(view);
                this.avatarView = (CircularImageView) view.findViewById(R.id.chatOpponent);
                this.nameView = (TextView) view.findViewById(R.id.tvGroupFullname);
                this.usernameView = (TextView) view.findViewById(R.id.tvBroadcastUsername);
                this.selectBox = (CheckBox) view.findViewById(R.id.chkSelect);
                this.rowView = (LinearLayout) view.findViewById(R.id.row);
            }
        }
    }

}
