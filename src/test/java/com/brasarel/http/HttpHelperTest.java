package com.brasarel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brasarel.callback.JsonCallback;
import com.brasarel.util2.AppSettings;
import com.fc.zk.AppTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class HttpHelperTest extends AppTest {
    private static final String API = "http://api.parttime.example/api/v1/";
    private HttpServer tiny;
    private String proxyPort;
    /**
     * The server's handler thread writes this and the test thread reads it. String.valueOf turns a
     * missing Cookie header into the text "null".
     */
    private volatile String sentCookie;

    @After
    public void stopTiny() {
        if (tiny != null) {
            tiny.stop(0);
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    /** HttpHelper.post: the reply's body reaches the callback on the main thread. */
    @Test
    public void postCallsBackOnMainThreadWithBody() throws Exception {
        // tiny is not started here, so the request goes through the proxy that AppTest set up.
        Reply reply = post("http://api.lepin.example/api/app/v1/jz/index", null);
        assertTrue(reply.onMainThread);
        assertEquals(8, reply.body.getJSONArray("JzTypeList").length());
        assertEquals("网上兼职", reply.body.getJSONArray("JzTypeList").getJSONObject(0).getString("JzName"));
    }

    /** A refusal (flag not 1) and a non-200 status both call onError. */
    @Test
    public void refusalAndErrorStatusCallOnError() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("IDJz", "9999");
        assertTrue(post(API + "jz/jz_Detail", params).error);

        startTiny(); // 202 with a flag-1 body: only the status rule makes it an error
        assertTrue(post(API + "status202", null).error);
    }

    /** Cookies: Set-Cookie is kept in "http_session", merged by name, and sent back. */
    @Test
    public void cookiesKeptMergedByNameAndSentBack() throws Exception {
        startTiny();
        // uid=1 sets uid, then id=2 and id=3 set the same name, so only id=3 should survive. plain
        // sets nothing and records the Cookie header it was sent.
        for (String path : new String[]{"uid=1", "id=2", "id=3", "plain"}) {
            post(API + path, null);
        }

        Set<String> kept = cookies(AppSettings.getInstance().getString("http_session", ""));
        Set<String> sent = cookies(sentCookie);
        for (Set<String> c : Arrays.asList(kept, sent)) {
            assertTrue(c.toString(), c.containsAll(Arrays.asList("uid=1", "id=3")));
            assertFalse(c.toString(), c.contains("id=2"));
        }
    }

    /** A redirect that the connection leaves to the app (as across http and https) gets the new place's reply. */
    @Test
    public void redirectGetsTheNewPlacesReply() throws Exception {
        startTiny();
        // This setting applies to the whole JVM, hence the finally. With it off, the connection
        // returns the 302 to HttpHelper instead of following it.
        HttpURLConnection.setFollowRedirects(false);
        try {
            assertFalse(post(API + "moved", null).error);
        } finally {
            HttpURLConnection.setFollowRedirects(true);
        }
    }

    /**
     * Splits on ";" and trims each item, so neither order nor spacing affects the comparison.
     */
    private static Set<String> cookies(String header) {
        Set<String> set = new HashSet<>();
        for (String item : header.split(";")) {
            set.add(item.trim());
        }
        return set;
    }

    /** Starts a local server as the JVM's HTTP proxy: a path ending "n=v" sets that cookie, "moved" redirects. */
    private void startTiny() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the proxy port is set.
        tiny = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tiny.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getRequestBody().readAllBytes();
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("plain")) {
                    sentCookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
                }
                if (path.endsWith("moved")) {
                    exchange.getResponseHeaders().add("Location", API + "plain");
                    exchange.sendResponseHeaders(302, -1);
                    exchange.close();
                    return;
                }
                // For the path /api/v1/id=3 the last segment is "id=3", which is sent back as
                // "id=3; Path=/".
                String last = path.substring(path.lastIndexOf('/') + 1);
                if (last.contains("=")) {
                    exchange.getResponseHeaders().add("Set-Cookie", last + "; Path=/");
                }
                // Every reply carries flag 1, so a reply from tiny can be an error only through
                // its status.
                byte[] body = "{\"flag\":1,\"body\":{}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(path.endsWith("status202") ? 202 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        tiny.start();
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(tiny.getAddress().getPort()));
    }

    /** Posts and waits for the callback. */
    private static Reply post(String url, Map<String, String> params) throws Exception {
        final Reply reply = new Reply();
        // post returns before the callback runs. waitFor then runs the main looper until done is
        // set.
        HttpHelper.post(url, params, reply);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.done;
            }
        });
        return reply;
    }

    private static final class Reply implements JsonCallback {
        JSONObject body;
        boolean done;
        boolean error;
        boolean onMainThread;

        @Override
        public void onSuccess(JSONObject json) {
            // This is checked inside the callback because the thread that delivers it is what the
            // first test asserts.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            body = json;
            done = true;
        }

        @Override
        public void onError() {
            // done is set here as well, so an error also ends the wait in post.
            error = true;
            done = true;
        }
    }
}
