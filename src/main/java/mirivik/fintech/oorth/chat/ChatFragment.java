package mirivik.fintech.oorth.chat;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.db.room.repository.ChatMessageRepository2;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.ChatAdapter2;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * The conversation of a personal chat inside ChatActivity: its messages (chat.get, shown by
 * ChatAdapter2), kept live over the socket (SocketClient), and a text box that sends a message
 * (msg.new). The first message to someone without a chat yet makes the chat (chatId 0 in the
 * extras). A message shared in from another app (strTextIntent) is put in the text box, a shared
 * photo (strImgIntent) is uploaded and sent. Tapping a message offers copy and share.
 */
public class ChatFragment extends Fragment implements Refreshable {

    private int chatId;
    private long profileId;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatAdapter2 adapter;
    private EditText messageInput;
    private TextView emptyView;
    private final List<ChatMessage> messages = new ArrayList<>();
    private Socket socket;
    private final SocketClient socketClient = new SocketClient();
    /** A photo shared in from another app (strImgIntent), sent once the chat has loaded. */
    private String sharedPhoto;

    /**
     * Live updates of the chat over the app's socket, as ChatGroupFragment keeps them: it joins the
     * chat's room ("room-" + chatId) once chat.get has settled the chat id, shows the other
     * person's messages as they come and their typing in the status line (the toolbar's subtitle);
     * ChatAdapter2 sends a resent message through it.
     */
    public class SocketClient {
        public boolean isConnected() {
            return socket != null && socket.connected();
        }

        public void send(String event, String data) {
            socket.emit(event, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentFragment(ChatFragment.class);
        setRetainInstance(true);
        chatId = getActivity().getIntent().getIntExtra("chatId", 0);
        profileId = getActivity().getIntent().getLongExtra("profileId", 0);
        try {
            socket = IO.socket(App.serverUrl("https://socket.messenger.example"));
            socket.on("connect", args -> onScreen(this, () -> joinChat(socket, chatId, profileId)));
            socket.on("join personal", args -> onScreen(this, () -> showOnline((JSONObject) args[0])));
            socket.on("personal stop typing", args -> onScreen(this, () -> showOnline((JSONObject) args[0])));
            socket.on("personal typing", args -> onScreen(this, () -> showStatus(((JSONObject) args[0]).optString("personName") + " " + getString(R.string.chat_typing))));
            socket.on("personal message receive", args -> onScreen(this, () -> {
                messages.add(message(((JSONObject) args[0]).optJSONObject("jsonMessage")));
                showMessages();
            }));
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            socket.disconnect();
        }
    }

    /** Runs a socket event's work on the fragment's screen thread while the fragment is there. */
    public static void onScreen(final Fragment fragment, final Runnable work) {
        android.app.Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (fragment.isAdded()) work.run();
            });
        }
    }

    /** The user's message, shown at once as pending (-1) until the server keeps it. */
    public static ChatMessage pendingMessage(int chatId, String text) {
        ChatMessage pending = new ChatMessage();
        pending.setFromUserId(App.getInstance().getId());
        pending.setChatId(chatId);
        pending.setMessage(text);
        // Empty, not null: the row and a resend read them as text.
        pending.setImgUrl("");
        pending.setVideoUrl("");
        pending.setFileUrl("");
        pending.setCaptionFile("");
        pending.setTempId(System.currentTimeMillis());
        pending.setCreateAt(pending.getTempId());
        pending.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        pending.setIsRead(-1);
        return pending;
    }

    /** Where this very row stands: ChatMessage.equals counts every unsent row of the user alike. */
    public static int rowOf(List<ChatMessage> messages, ChatMessage row) {
        int at = messages.size() - 1;
        while (at >= 0 && messages.get(at) != row) at--;
        return at;
    }

    /** Puts the server's copy of a sent message in its pending row, or drops that row when a reload brought the copy already. */
    public static void settle(List<ChatMessage> messages, ChatMessage pending, ChatMessage sent) {
        boolean shown = false;
        for (ChatMessage m : messages) shown |= m.getMessageId() == sent.getMessageId();
        if (shown) messages.remove(rowOf(messages, pending));
        else messages.set(rowOf(messages, pending), sent);
    }

    /** Joins the chat's room ("room-" + chatId) once the chat has an id and the socket is connected. */
    public static void joinChat(Socket socket, int chatId, long toUserId) {
        if (chatId != 0 && socket != null && socket.connected()) {
            long me = App.getInstance().getId();
            socket.emit("join personal", "room-" + chatId, me, App.getInstance().getUsername(),
                    App.getInstance().getAccessToken(), chatId, me, toUserId);
        }
    }

    /** The status line: online while the other person is in the room too. */
    private void showOnline(JSONObject room) {
        showStatus(getString(room.optInt("roomPersonCount") > 1 ? R.string.chat_online : R.string.chat_offline));
    }

    private void showStatus(String text) {
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) bar.setSubtitle(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        emptyView = (TextView) view.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter2(getActivity(), getActivity(), recyclerView);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        messageInput = (EditText) view.findViewById(R.id.messageText);
        String shared = getActivity().getIntent().getStringExtra("strTextIntent");
        if (savedInstanceState == null && shared != null) {
            messageInput.setText(shared);
        }
        if (savedInstanceState == null) {
            sharedPhoto = getActivity().getIntent().getStringExtra("strImgIntent");
        }
        ImageView sendButton = (ImageView) view.findViewById(R.id.sendMessage);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        loadMessages();
        return view;
    }

    public ChatDao getChatDao() {
        return new ChatDao();
    }

    /**
     * The stored rows ChatAdapter2 writes (a resent message, a link preview), written off the main
     * thread through ChatMessageRepository2; a resent message then shows as sent.
     */
    public class ChatDao {
        private final ChatMessageRepository2 repository = new ChatMessageRepository2(App.getInstance());

        public void insertRecord(ChatMessage message) {
            repository.insertMessage(message);
            showMessages();
        }

        public void update(ChatMessage message) {
            repository.updateMessage(message);
        }
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }

    /** The other person. */
    public long getProfileId() {
        return profileId;
    }

    public long getFromUserId() {
        return App.getInstance().getId();
    }

    public long getToUserId() {
        return profileId;
    }

    public boolean isAtBottom() {
        return layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2;
    }

    public void showMessageMenu(final ChatMessage message) {
        String[] actions = {getString(R.string.action_copy), getString(R.string.action_share)};
        new AlertDialog.Builder(getActivity())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getMessage()));
                            Toast.makeText(getActivity(), getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                        } else {
                            new SocialActions(getActivity()).sharePostEntity(message);
                        }
                    }
                })
                .show();
    }

    private Map<String, String> auth() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        params.put("chatId", Integer.toString(chatId));
        params.put("profileId", Long.toString(profileId));
        return params;
    }

    public void loadMessages() {
        ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, "https://chat.example/api/v2/method/chat.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded() || response.optBoolean("error", true)) {
                            return;
                        }
                        chatId = response.optInt("chatId", chatId);
                        joinChat(socket, chatId, profileId);
                        JSONArray array = response.optJSONArray("messages");
                        messages.removeIf(m -> m.getIsRead() >= 0); // a reload keeps sending (-1) and failed (-2) rows
                        for (int i = 0; array != null && i < array.length(); i++) {
                            messages.add(i, message(array.optJSONObject(i)));
                        }
                        showMessages();
                        if (sharedPhoto != null && sharedPhoto.length() > 0) {
                            sendPhoto(new File(sharedPhoto));
                        }
                        sharedPhoto = null;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            showMessages();
                            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = auth();
                params.put("msgId", "0");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private ChatMessage message(JSONObject json) {
        ChatMessage message = new ChatMessage();
        message.parseJson(json);
        return message;
    }

    private void showMessages() {
        adapter.setMessages(new ArrayList<>(messages));
        recyclerView.scrollToPosition(Math.max(0, messages.size() - 1));
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void sendMessage() {
        final String text = messageInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        messageInput.setText("");
        send(text, "");
    }

    /** A photo shared in from another app: uploaded (as ChatGroupFragment uploads), then sent as the message's image. */
    private void sendPhoto(final File photo) {
        AsyncTask.execute(() -> {
            String imgUrl = "";
            try {
                MultipartBuilder upload = new MultipartBuilder().type(MultipartBuilder.FORM)
                        .addFormDataPart("imgs", photo.getName(), RequestBody.create(MediaType.parse("image/jpeg"), photo))
                        .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                        .addFormDataPart("accessToken", App.getInstance().getAccessToken());
                JSONObject reply = new JSONObject(new OkHttpClient().newCall(new Request.Builder()
                        .url(App.serverUrl("https://s3upload.chatapp.example/web/upload-image")).post(upload.build()).build())
                        .execute().body().string());
                JSONArray awsUrl = reply.optJSONArray("awsUrl");
                if (!reply.optBoolean("error", true) && awsUrl != null && awsUrl.length() > 0) imgUrl = awsUrl.optString(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String uploaded = imgUrl;
            onScreen(this, () -> {
                if (uploaded.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                } else {
                    send("", uploaded);
                }
            });
        });
    }

    private void send(final String text, final String imgUrl) {
        // The server's copy replaces it, or it turns failed (-2) with ChatAdapter2's resend.
        final ChatMessage pending = pendingMessage(chatId, text);
        pending.setImgUrl(imgUrl);
        messages.add(pending);
        showMessages();
        ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, "https://chat.example/api/v2/method/msg.new", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response.optBoolean("error", true)) {
                            pending.setIsRead(-2);
                            showMessages();
                            Toast.makeText(getActivity(), getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int knownChatId = chatId;
                        chatId = response.optInt("chatId", chatId);
                        if (chatId != knownChatId) joinChat(socket, chatId, profileId);
                        settle(messages, pending, message(response.optJSONObject("message")));
                        showMessages();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            pending.setIsRead(-2);
                            showMessages();
                            Toast.makeText(getActivity(), getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = auth();
                params.put("messageText", text);
                params.put("messageImg", imgUrl);
                params.put("chatFromUserId", Long.toString(getFromUserId()));
                params.put("chatToUserId", Long.toString(getToUserId()));
                params.put("replyTo", "0");
                params.put("forwardFrom", "0");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
