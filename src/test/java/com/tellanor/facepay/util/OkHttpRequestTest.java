/*
 * Checks that OkHttpRequest hands each of its three outcomes to the StringCallback on the main
 * looper. A 200 reply arrives as onResponse with the raw body. A 500 arrives as onServerFailure
 * with the code and the body. A refused connection arrives as onFailure. All three calls record
 * into one shared StringBuilder, which the test polls with Await.until and clears before the next
 * call, so each step must finish before the next one starts.
 */
package com.tellanor.facepay.util;

import android.os.Looper;

import com.tellanor.facepay.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestTest {
    private final StringBuilder outcome = new StringBuilder();

    private final OkHttpRequest.StringCallback callback = new OkHttpRequest.StringCallback() {
        @Override
        public void onResponse(String response) {
            record("response " + response);
        }

        @Override
        public void onFailure(IOException e) {
            record("failure");
        }

        @Override
        public void onServerFailure(String msg) {
            record("server " + msg);
        }
    };

    private void record(String text) {
        // The check runs before anything is appended, so a callback made on a worker thread fails
        // here and adds nothing to the outcome.
        assertTrue(Looper.getMainLooper().isCurrentThread());
        outcome.append(text);
    }

    @Test
    public void answersReachTheMainThreadAsResponseServerFailureOrFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\"}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        server.start();

        OkHttpRequest.getInstance().postByForm(server.url("/a").toString(), Collections.singletonMap("user", "x"), callback);
        Await.until(() -> outcome.length() > 0);
        assertEquals("response {\"status\":\"1\"}", outcome.toString());
        // takeRequest returns requests in arrival order, so this is the /a form post, whose body
        // must be the single encoded pair user=x.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("user=x", request.getBody().readUtf8());

        outcome.setLength(0);
        OkHttpRequest.getInstance().postByjson(server.url("/b").toString(), "{}", callback);
        Await.until(() -> outcome.length() > 0);
        // The message passed to onServerFailure is the code and the body joined by a space, "500
        // down", and record puts "server " in front of it.
        assertEquals("server 500 down", outcome.toString());

        // The URL is taken before shutdown, so the third post goes to a port where nothing listens
        // and ends in onFailure.
        String url = server.url("/c").toString();
        server.shutdown();
        outcome.setLength(0);
        OkHttpRequest.getInstance().postByjson(url, "{}", callback);
        Await.until(() -> outcome.length() > 0);
        assertEquals("failure", outcome.toString());
    }
}
