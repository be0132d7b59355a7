package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend (not the real one): a small HTTP server on 127.0.0.1 that
 * keeps its state in memory ({@link #store}) and answers from it. It routes by path only, since
 * the app reaches it through one setting that replaces scheme, host and port of every URL.
 * Paths it does not serve answer {"error": true, "error_code": 404, "response": "not served: PATH"}.
 */
public final class StandInServer {

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, Handler> suffixRoutes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private LiveSocket live;
    /** Print one line per request. */
    public boolean verbose;

    private StandInServer() {
        // One line per area.
        AccountApi.register(this);
        ProfileApi.register(this);
        GroupApi.register(this);
        MediaApi.register(this);
        SettingsApi.register(this);
        MoneyApi.register(this);
        CommerceApi.register(this);
        SocialApi.register(this);
        ItemApi.register(this);
        FeedChatApi.register(this);
        FeedListsApi.register(this);
        CommunityAdminApi.register(this);
        CampaignPageApi.register(this);
        PostExtrasApi.register(this);
        StartApi.register(this);
        GoldApi.register(this);
        HelpChatApi.register(this);
        HelpInviteApi.register(this);
        ExploreSearchApi.register(this);
        EventCheckInApi.register(this);
        NotePageApi.register(this);
        Notices.register(this);
        // Last: it leaves to the areas above any path they serve.
        CommunityApi.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.live = new LiveSocket(s.store);
        s.http.createContext("/", s::exchange);
        s.http.start();
        CommunityState.of(s.store).photoUrls(s.url());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to put in the app's server setting, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        live.stop();
    }

    /** Serves an exact path, e.g. "/api/v2/method/account.signIn". */
    public void route(String path, Handler handler) {
        if (routes.put(path, handler) != null) throw new IllegalStateException("served twice: " + path);
    }

    /** Serves every path that starts with the prefix, e.g. "/media/". */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** Serves every path that ends with the suffix, e.g. "/add_note_mobile" under any community. */
    public void routeSuffix(String suffix, Handler handler) {
        suffixRoutes.put(suffix, handler);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/socket.io/")) {
            live.proxy(ex); // the socket.io stand-in (LiveSocket)
            return;
        }
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            Req req = Req.parse(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), host,
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(Api.fail(500, "stand-in server error: " + e));
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    Reply dispatch(Req req) throws Exception {
        Handler h = routes.get(req.path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (req.path.startsWith(e.getKey())) {
                    h = e.getValue();
                    break;
                }
            }
        }
        for (Map.Entry<String, Handler> e : suffixRoutes.entrySet()) {
            if (h == null && req.path.endsWith(e.getKey())) h = e.getValue();
        }
        if (h == null) {
            return Reply.json(Api.fail(404, "not served: " + req.path));
        }
        synchronized (store) {
            Reply reply = h.handle(req);
            live.posted(req, reply);
            return reply;
        }
    }

    /**
     * Usage: StandInServer [port] [--no-otp] [--email-verification]   (port 8080 by default).
     * --no-otp: new sign-ups are active at once; --email-verification: they must also open the
     * link "emailed" to them (printed here).
     */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        boolean otp = true, emailVerification = false;
        for (String a : args) {
            if (a.equals("--no-otp")) otp = false;
            else if (a.equals("--email-verification")) emailVerification = true;
            else port = Integer.parseInt(a);
        }
        StandInServer s = start(port);
        s.store.otpRequired = otp;
        s.store.emailVerificationRequired = emailVerification;
        s.verbose = true;
        System.out.println("Stand-in server listening on " + s.url() + " (Ctrl+C stops it)");
    }
}
