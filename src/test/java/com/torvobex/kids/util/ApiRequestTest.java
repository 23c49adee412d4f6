/*
 * Puts a bare JDK HttpServer on the api_url port and sends ApiRequests to it. The tests check the
 * request path, the form body, the X-Haash header and what the callback receives. The handler runs
 * on the server's thread and stores path, body and signature in fields. The tests read those
 * fields only after idleUntil sees result set.
 */
package com.torvobex.kids.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.start.Host;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    Context context = RuntimeEnvironment.getApplication();
    HttpServer peer;
    String body, signature, path;
    int[] result;

    /** A bare peer at api_url that keeps what it was sent and answers with the given status. */
    void startPeer(int status) throws Exception {
        peer = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(context.getString(R.string.api_url)).getPort()), 0);
        peer.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            signature = exchange.getRequestHeaders().getFirst("X-Haash");
            byte[] json = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            // The length comes from the byte array, so the client reads exactly the bytes of
            // {"ok":1}.
            exchange.sendResponseHeaders(status, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        peer.start();
    }

    /**
     * stop(0) closes the server at once, so the next test can bind the same port.
     */
    @After
    public void stopPeer() {
        if (peer != null) {
            peer.stop(0);
        }
    }

    ApiRequest send(String endpoint) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "kid-7");
        params.put("episode_ids", "3,4");
        // result is cleared, so idleUntil waits for this request's callback and not an earlier
        // one.
        result = null;
        // The callback packs code, failed as 1 or 0, and callerId into an array. callerId is
        // expected to be the 5 passed as the last argument.
        return new ApiRequest(context, endpoint, new RawJsonHandler(), (code, failed, callerId) -> result = new int[]{code, failed ? 1 : 0, callerId},
                params, "test", 5);
    }

    static String sha256Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x gives two lowercase hex digits per byte, so a 32-byte SHA-256 digest gives the
            // 64 characters checked below.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void postsTheFormWithAppKidsSignedInXHaash() throws Exception {
        startPeer(200);
        send("getUser");
        Host.idleUntil(() -> result != null);

        assertEquals("/getUser", path);
        // Putting "&" in front lets the check match app=kids even when it is the first pair.
        assertTrue(body, ("&" + body).contains("&app=kids&"));
        // "3,4" travels as "3%2C4". The "&" after it shows that pairs, including non-final ones,
        // end with "&".
        assertTrue(body, body.contains("episode_ids=3%2C4&"));
        String hash = context.getString(R.string.hash_string);
        // The expected signature is the SHA-256 of the hash string, then the body URL-decoded
        // without its last character, then the hash string again.
        String decoded = URLDecoder.decode(body.substring(0, body.length() - 1), "UTF-8");
        assertEquals(sha256Hex(hash + decoded + hash), signature);
        assertEquals(64, signature.length());
        // On success the callback is expected to receive code -1 and failed false.
        assertEquals(-1, result[0]);
        assertEquals(0, result[1]);
        assertEquals(5, result[2]);
    }

    @Test
    public void aRefusedRequestReachesOnResultAsFailedWithItsStatus() throws Exception {
        startPeer(403);
        send("getUser");
        Host.idleUntil(() -> result != null);

        // A 403 reply is expected to reach the callback with code 403 and failed true.
        assertEquals(403, result[0]);
        assertEquals(1, result[1]);
        assertEquals(5, result[2]);
    }

    @Test
    public void signDecodesPlusAndCommasAndDropsTheLastCharacter() throws Exception {
        startPeer(200);
        String hash = context.getString(R.string.hash_string);
        // Worked case: "a=b+c%2Cd&" loses its final "&", then "+" decodes to a space and "%2C" to
        // a comma, giving "a=b c,d". That text is wrapped in the hash string before hashing.
        assertEquals(sha256Hex(hash + "a=b c,d" + hash), send("getUser").sign("a=b+c%2Cd&"));
    }
}
