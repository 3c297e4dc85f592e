/*
 * Runs a throwaway HTTP server on the loopback interface that echoes each request's method, raw
 * query and body back as JSON. It then checks what JsonHttpClient sends and returns for a GET, a
 * POST and a non-JSON reply.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpClientTest {

    /** Job 14: GET sends the query, POST the form body; both parse the reply; a non-JSON reply gives null, also after a good one. */
    @Test
    public void getAndPostReturnServerJsonAndNonJsonGivesNull() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing query becomes the string "null" through String.valueOf, and the POST check
            // relies on that.
            byte[] out = (ex.getRequestURI().getPath().equals("/bad") ? "not json"
                    : "{\"m\":" + JSONObject.quote(ex.getRequestMethod()) + ",\"q\":"
                    + JSONObject.quote(String.valueOf(ex.getRequestURI().getRawQuery()))
                    + ",\"b\":" + JSONObject.quote(body) + "}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            HashMap<String, String> p = new HashMap<>();
            p.put("a", "1");
            p.put("b", "가 b");
            JsonHttpClient client = new JsonHttpClient();
            JSONObject get = client.makeRequest(url + "/x", "GET", p);
            assertEquals("GET", get.getString("m"));
            // Parameters are form-encoded as UTF-8 with spaces as '+'; the a-then-b order is the
            // iteration order this HashMap gives for these two keys.
            assertEquals("a=1&b=%EA%B0%80+b", get.getString("q"));
            JSONObject post = new JsonHttpClient().makeRequest(url + "/x", "POST", p);
            assertEquals("POST", post.getString("m"));
            assertEquals("null", post.getString("q"));
            assertEquals("a=1&b=%EA%B0%80+b", post.getString("b"));
            // Reuses the first client, showing that a failed parse yields null even after this
            // client has returned JSON.
            assertNull(client.makeRequest(url + "/bad", "GET", new HashMap<>()));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
