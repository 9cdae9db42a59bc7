/*
 * Each instance binds a fresh free port, so tests never clash over a fixed one, and stop must be
 * called after each test. The handler runs on the server's own threads, so the request log is a
 * synchronized list and the replies a concurrent map. This lets reply change answers while the app
 * is running. waitFor bridges the two sides by running the app's main looper until a condition
 * becomes true.
 */
package com.zennoro.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zennoro.chat.chatmodule.ChatMainActivity;
import com.zennoro.chat.configs.ApiConfig;
import com.zennoro.chat.util.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * A chat server on 127.0.0.1 for the tests: it records each request as "METHOD /path" and its
 * body, answers with what reply() set for that path (else 200 "{}"), and points ApiConfig at
 * itself. It also clears the app's static state left from an earlier test.
 */
public class TestServer {

    public final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
    private final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        SharedPref.mInstance = null;
        ChatMainActivity.mInstance = null;
        // Port 0 lets the system pick a free port; url() reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(new String[]{exchange.getRequestMethod() + " " + path, read(exchange.getRequestBody())});
            // Matched on the exact path only, since getPath leaves out any query string.
            Object[] reply = replies.getOrDefault(path, new Object[]{200, "{}".getBytes(StandardCharsets.UTF_8)});
            byte[] body = (byte[]) reply[1];
            // The content length is the body's byte count; an empty body gives 0, which makes
            // HttpServer send the response chunked.
            exchange.sendResponseHeaders((Integer) reply[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // From here on the app's requests go to this server; url("") is the base with a trailing
        // slash.
        ApiConfig.SERVER_URL = url("");
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void reply(String path, int code, String body) {
        reply(path, code, body.getBytes(StandardCharsets.UTF_8));
    }

    public void reply(String path, int code, byte[] body) {
        // Stored under the path with a leading slash, matching what getPath returns.
        replies.put("/" + path, new Object[]{code, body});
    }

    // The bodies of the requests to this path, in order
    public List<String> bodies(String path) {
        List<String> found = new ArrayList<>();
        // Iterating a synchronized list needs its lock, because the handler may add a request
        // meanwhile.
        synchronized (requests) {
            for (String[] request : requests) {
                // Matching on the end of the entry ignores the method, so GET and POST to the path
                // both count.
                if (request[0].endsWith(" /" + path)) {
                    found.add(request[1]);
                }
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    // Runs the main looper until the condition holds, as the app's answers arrive on other threads
    public static void waitFor(BooleanSupplier condition) {
        // The condition gets ten seconds before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds runs any work posted alongside the change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
