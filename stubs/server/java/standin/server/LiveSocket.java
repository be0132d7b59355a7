package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * The live side of the stand-in: a socket.io server (netty-socketio, socket.io 1.x as the app's
 * client 1.0.0 speaks it) on a port of its own, reached through the stand-in HTTP server, which
 * hands every /socket.io/ request on to it ({@link #proxy}). Only engine.io's HTTP long-polling
 * is offered: the JDK server in front cannot pass a websocket upgrade, so the client stays on
 * polling. It keeps rooms ("room-" + a chat's or a post's id, as the screens join them) and hands
 * each event a screen emits to the others in its room under the name the listeners wait for; a
 * message posted over HTTP (msg.new, msgGroup.new) is told to the chat's room ({@link #posted}).
 */
final class LiveSocket {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Store store;
    private final SocketIOServer io;
    /** "room:messageId" of the messages already told to a room, so none arrives twice. */
    private final Set<String> told = ConcurrentHashMap.newKeySet();

    LiveSocket(Store store) throws IOException {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            config.setPort(free.getLocalPort());
        }
        config.setTransports(Transport.POLLING);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        io = new SocketIOServer(config);
        // (room, personId, username, accessToken, chat or item id, fromUserId, toUserId)
        on("join personal", 7, this::join);
        // (room, personId, username)
        on("personal typing", 3, (c, a) -> toOthers(c, a.get(0), "personal typing", person(c)));
        on("personal stop typing", 3, (c, a) -> toOthers(c, a.get(0), "personal stop typing", withCount(person(c), a.get(0))));
        on("personal message read all", 3, (c, a) -> {
            Map<String, Object> p = person(c);
            p.put("allRead", true);
            toOthers(c, a.get(0), "personal message read all", p);
        });
        // (room, personId, username, messageId, accessToken)
        on("personal message received read", 5, (c, a) -> {
            Map<String, Object> p = person(c);
            p.put("messageId", a.get(3));
            toOthers(c, a.get(0), "personal message delivered read", p);
        });
        on("personal leave chat", 3, (c, a) -> {
            String room = String.valueOf(a.get(0));
            if (!c.getAllRooms().contains(room)) return;
            c.leaveRoom(room);
            io.getRoomOperations(room).sendEvent("user leave chat", withCount(person(c), room));
        });
        // (the message or comment as JSON text): to the others of every room the sender joined
        on("personal message send", 1, (c, a) -> {
            try {
                JsonNode message = JSON.readTree(String.valueOf(a.get(0)));
                String id = message.path("id").asText();
                for (String room : c.getAllRooms()) {
                    if (!room.isEmpty() && (id.isEmpty() || told.add(room + ":" + id))) {
                        toOthers(c, room, "personal message receive", Map.of("jsonMessage", JSON.convertValue(message, Map.class)));
                    }
                }
            } catch (IOException ignored) {
                // not JSON: nothing to hand on
            }
        });
        io.start();
    }

    private void on(String event, int args, BiConsumer<SocketIOClient, List<Object>> handler) {
        Class<?>[] types = new Class<?>[args];
        Arrays.fill(types, Object.class);
        io.addMultiTypeEventListener(event, (client, data, ack) -> {
            List<Object> a = new ArrayList<>(data.getArgs());
            while (a.size() < args) a.add("");
            handler.accept(client, a);
        }, types);
    }

    /** Joins the room when the token is the person's session; everyone in it hears of it. */
    private void join(SocketIOClient client, List<Object> a) {
        long personId = number(a.get(1));
        Account account;
        synchronized (store) {
            Long session = store.sessions.get(String.valueOf(a.get(3)));
            account = session != null && session == personId ? store.account(personId) : null;
        }
        if (account == null) return;
        String room = String.valueOf(a.get(0));
        client.set("personId", personId);
        client.set("personName", account.fullname == null || account.fullname.isEmpty() ? account.username : account.fullname);
        client.joinRoom(room);
        Map<String, Object> p = withCount(person(client), room);
        p.put("message", p.get("personName") + " bergabung");
        io.getRoomOperations(room).sendEvent("join personal", p);
    }

    private static Map<String, Object> person(SocketIOClient client) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("personId", client.has("personId") ? client.get("personId") : 0L);
        p.put("personName", client.has("personName") ? client.get("personName") : "");
        return p;
    }

    /** Adds the number of people in the room. */
    private Map<String, Object> withCount(Map<String, Object> p, Object room) {
        p.put("roomPersonCount", io.getRoomOperations(String.valueOf(room)).getClients().stream()
                .map(c -> c.get("personId")).distinct().count());
        return p;
    }

    /** The event to everyone in the room but the sender, when the sender has joined it. */
    private void toOthers(SocketIOClient sender, Object room, String event, Object data) {
        if (!sender.getAllRooms().contains(String.valueOf(room))) return;
        io.getRoomOperations(String.valueOf(room)).sendEvent(event, sender, data);
    }

    private static long number(Object o) {
        try {
            return Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** After an HTTP request: a message posted to a chat is told to the chat's room, not to its sender. */
    void posted(Req r, Reply reply) {
        if (!r.path.endsWith("/msg.new") && !r.path.endsWith("/msgGroup.new")) return;
        try {
            JsonNode answer = JSON.readTree(reply.body);
            if (answer.path("error").asBoolean(true) || !answer.has("message")) return;
            String room = "room-" + answer.path("chatId").asLong();
            JsonNode message = answer.get("message");
            if (!told.add(room + ":" + message.path("id").asText())) return;
            Map<String, Object> data = Map.of("jsonMessage", JSON.convertValue(message, Map.class));
            for (SocketIOClient c : io.getRoomOperations(room).getClients()) {
                if (number(c.get("personId")) != r.number("accountId", 0)) c.sendEvent("personal message receive", data);
            }
        } catch (IOException ignored) {
            // not JSON: nothing to tell
        }
    }

    /** Hands a /socket.io/ request (engine.io polling) on to the socket server and its answer back. */
    void proxy(HttpExchange ex) throws IOException {
        URL url = new URL("http://127.0.0.1:" + io.getConfiguration().getPort() + ex.getRequestURI());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) c.setRequestProperty("Content-Type", type);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int status = c.getResponseCode();
        byte[] answer;
        try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
            answer = in == null ? new byte[0] : in.readAllBytes();
        }
        for (String h : new String[]{"Content-Type", "Set-Cookie"}) {
            if (c.getHeaderField(h) != null) ex.getResponseHeaders().set(h, c.getHeaderField(h));
        }
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Stops the socket server in the background (netty's shutdown waits a quiet period). */
    void stop() {
        Thread t = new Thread(io::stop, "stand-in-socket-stop");
        t.setDaemon(true);
        t.start();
    }
}
