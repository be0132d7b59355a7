/*
 * Runs the help-transaction chat over one list of ChatMessage rows that the fragment owns and that
 * ChatAdapter3 draws. Every change to that list is followed by showMessages. The chat id starts
 * from the host's extras and is replaced by whatever chat.get or bantuan_msg returns. auth, the
 * socket room join and the room leave all read that shared chat id. isRead doubles as a local
 * flag: -1 means sending, -2 means failed, and 0 marks a row the server has stored. Only rows
 * below 0 survive a reload. The socket is built once, connected on every resume and dropped on
 * every pause.
 */
package mirivik.fintech.oorth.siapbantu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatFragment;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.ChatAdapter3;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The chat about one help transaction inside ChatSiapBantuActivity: the conversation with the other
 * party (chat.get of the personal chat, shown by ChatAdapter3) and a text box whose messages go to
 * bantuan_msg with the transaction (id_transaksi_bantuan). It reads the host's extras chatId
 * (0 = not made yet), profileId (the other party) and id_transaksi_bantuan. A message shows as
 * sending until the server keeps it, and as failed (with ChatAdapter3's resend row) when it does
 * not. A sent message is also pushed over the chat socket while that is connected; the socket
 * joins the chat's room ("room-" + chatId) once chat.get has settled the chat id, shows the other
 * party's messages as they come, and leaves the room when the screen pauses; on resume the
 * messages are loaded again and the room rejoined.
 */
public class HelpChatFragment extends Fragment implements Refreshable {

    /**
     * Stays 0 until a reply carries a chat id, and is read again each time a request, join or
     * leave is built.
     */
    private int chatId;
    private long profileId;
    private long transactionId;
    private Socket socket;
    private ListView listView;
    private ChatAdapter3 adapter;
    private EditText messageInput;
    private TextView emptyView;
    /**
     * The adapter draws this same list object, so it must never be replaced, only cleared and
     * refilled.
     */
    private final List<ChatMessage> messages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentFragment(HelpChatFragment.class);
        // A retained fragment keeps its socket, ids and messages across a configuration change.
        // onCreate does not run again then, while onCreateView builds a new adapter over the same
        // list.
        setRetainInstance(true);
        // All three ids come from the host activity's intent, and a missing one becomes 0.
        chatId = getActivity().getIntent().getIntExtra("chatId", 0);
        profileId = getActivity().getIntent().getLongExtra("profileId", 0);
        transactionId = getActivity().getIntent().getLongExtra("id_transaksi_bantuan", 0);
        try {
            // IO.socket only builds the client, and onResume connects it. If building fails,
            // socket stays null and onResume and onPause skip it.
            socket = IO.socket(App.serverUrl("https://socket.messenger.example"));
            // Each connect, including reconnects, joins the chat room again through
            // ChatFragment.joinChat with the current chat id.
            socket.on("connect", args -> ChatFragment.onScreen(this, () -> ChatFragment.joinChat(socket, chatId, profileId)));
            // An incoming message is parsed from its jsonMessage field and appended at the end of
            // the list, which then scrolls to it.
            socket.on("personal message receive", args -> ChatFragment.onScreen(this, () -> {
                ChatMessage message = new ChatMessage();
                message.parseJson(((JSONObject) args[0]).optJSONObject("jsonMessage"));
                messages.add(message);
                showMessages();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_chat, container, false);
        emptyView = (TextView) view.findViewById(R.id.nodata);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ChatAdapter3(getActivity(), messages, listView);
        // Hands this fragment to the adapter, which can then reach the getters below.
        adapter.setBantuan(this);
        listView.setAdapter(adapter);

        messageInput = (EditText) view.findViewById(R.id.messageText);
        ImageView sendButton = (ImageView) view.findViewById(R.id.sendMessage);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages(); // also what the other party sent while the screen was paused
        // Connects only when not already connected. The connect handler then joins the room.
        if (socket != null && !socket.connected()) {
            socket.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (socket != null) {
            if (socket.connected()) {
                // The leave event names the room, this account's id and its username, and is sent
                // only when a connection exists. disconnect runs either way.
                socket.emit("personal leave chat", "room-" + chatId, getFromUserId(), App.getInstance().getUsername());
            }
            socket.disconnect();
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /** The other party. */
    public long getProfileId() {
        return profileId;
    }

    /**
     * The sender is always the signed-in account, and the receiver is always the other party from
     * the extras.
     */
    public long getFromUserId() {
        return App.getInstance().getId();
    }

    public long getToUserId() {
        return profileId;
    }

    /** The help transaction this chat is about (id_transaksi_bantuan). */
    public long getTransactionId() {
        return transactionId;
    }

    /**
     * Builds a new map on each call, so callers can add their own keys. The chat id is read when
     * Volley asks for the parameters, so it is the current value.
     */
    private Map<String, String> auth() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        params.put("chatId", Integer.toString(chatId));
        params.put("profileId", Long.toString(profileId));
        return params;
    }

    public void loadMessages() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://chat.example/api/v2/method/chat.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without "error" counts as failed. The isAdded check drops
                        // replies that arrive after the fragment has left its activity.
                        if (!isAdded() || response.optBoolean("error", true)) {
                            return;
                        }
                        // Keeps the old id when the reply has none. For example, a chat id of 0
                        // before the first message becomes the server's id, and the room is joined
                        // with it.
                        chatId = response.optInt("chatId", chatId);
                        ChatFragment.joinChat(socket, chatId, profileId);
                        JSONArray array = response.optJSONArray("messages");
                        // Local rows are collected before the clear and appended after the
                        // server's rows. For example, five server messages plus one failed row
                        // give six rows, with the failed one last.
                        List<ChatMessage> unsent = new ArrayList<>();
                        for (ChatMessage m : messages) {
                            if (m.getIsRead() < 0) unsent.add(m); // a reload keeps sending (-1) and failed (-2) rows
                        }
                        messages.clear();
                        // A missing messages array leaves only the local rows.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            ChatMessage message = new ChatMessage();
                            message.parseJson(array.optJSONObject(i));
                            messages.add(message);
                        }
                        messages.addAll(unsent);
                        showMessages();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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

    private void showMessages() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last row. With an empty list, max turns -1 into 0.
        listView.setSelection(Math.max(0, messages.size() - 1));
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void sendMessage() {
        // Text made only of spaces is trimmed to nothing and is not sent.
        final String text = messageInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        // When offline, the text stays in the box, because the return comes before the box is
        // cleared.
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        messageInput.setText("");
        // Shown at once as sending (-1); the server's copy replaces it, or it turns failed (-2).
        final ChatMessage pending = ChatFragment.pendingMessage(chatId, text);
        // The row appears before the request goes out, so the bubble shows as sending at once.
        messages.add(pending);
        showMessages();

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/bantuan_msg", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response.optBoolean("error", true)) {
                            // A failed row stays in the list, and because its isRead is below 0 it
                            // also survives later reloads.
                            pending.setIsRead(-2);
                            showMessages();
                            Toast.makeText(getActivity(), getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        chatId = response.optInt("chatId", chatId);
                        JSONObject sent = response.optJSONObject("message");
                        ChatMessage message = new ChatMessage();
                        message.parseJson(sent);
                        // isRead 0 takes this row out of the local set, so the next reload
                        // replaces it with chat.get's copy instead of keeping it twice.
                        message.setIsRead(0);
                        ChatFragment.settle(messages, pending, message); // the reload on resume may have brought the server's copy already
                        showMessages();
                        // Forwards the server's JSON for this message over the socket, only while
                        // the socket is connected.
                        if (socket != null && socket.connected()) {
                            socket.emit("personal message send", sent.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            // A network error marks the row failed without a toast, unlike a
                            // server-side error.
                            pending.setIsRead(-2);
                            showMessages();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Includes the current chat id from auth. The temp id ties the reply to the
                // pending row, and replyTo and forwardFrom are always "0".
                Map<String, String> params = auth();
                params.put("messageText", text);
                params.put("messageImg", "");
                params.put("chatFromUserId", Long.toString(getFromUserId()));
                params.put("chatToUserId", Long.toString(getToUserId()));
                params.put("replyTo", "0");
                params.put("forwardFrom", "0");
                params.put("tempId", Long.toString(pending.getTempId()));
                params.put("id_transaksi_bantuan", Long.toString(transactionId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
