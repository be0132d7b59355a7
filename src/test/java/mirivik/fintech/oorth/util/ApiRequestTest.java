/*
 * Sends a Volley request built as the screens build theirs, through the App's queue, to a local
 * HttpServer whose address goes into server_url; the request's own URL names a different host, so
 * reaching this server shows the setting decides where requests go. The handler records the path
 * and body and answers with fixed JSON, with status 504 when the request contains "busy". send
 * waits by idling the main looper until a listener stores the answer and the thread it ran on.
 */
package mirivik.fintech.oorth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONObject;
import mirivik.fintech.oorth.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request sent as the screens send it reaches the server the server_url setting names. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String received;
    /**
     * answer holds either a JSONObject or a VolleyError; thread records where the listener ran.
     */
    private Object answer, thread;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v2/method/", ex -> {
            // The body is appended after "?", so form parameters sent in a POST body read like a
            // query string, which the accountId=7 check relies on.
            received = ex.getRequestURI().getPath() + "?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean busy = received.contains("busy");
            // The same body is sent for both statuses, so in the busy case only the 504 status can
            // route it to the error listener.
            byte[] body = ("{\"error\":false,\"items\":[{\"id\":5}]}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(busy ? 504 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void send(String method) throws Exception {
        // Method 1 is Volley's POST.
        ApiRequest request = new ApiRequest(1, "https://api.example/api/v2/method/" + method, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answer = response;
                        thread = Thread.currentThread();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        answer = error;
                        thread = Thread.currentThread();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", "7");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
        // Up to 800 × 25 ms, about 20 s; Volley posts its answers to the main looper, so it must
        // be idled for a listener to run.
        for (int i = 0; i < 800 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void answerReachesListenerOnMainThread() throws Exception {
        send("items.get");
        assertTrue(received, received.startsWith("/api/v2/method/items.get?accountId=7"));
        assertEquals(5, ((JSONObject) answer).getJSONArray("items").getJSONObject(0).getLong("id"));
        assertSame(Looper.getMainLooper().getThread(), thread);
    }

    @Test
    public void gatewayTimeoutReachesErrorListenerWithStatus() throws Exception {
        send("busy.get");
        assertEquals(504, ((VolleyError) answer).networkResponse.statusCode);
        assertSame(Looper.getMainLooper().getThread(), thread);
    }
}
