/*
 * Runs GetRequest and the Retrofit service against a local MockWebServer. The GET callback stores
 * its result in fields, and awaitCallback pumps the main looper until one field is set. The POST
 * test blocks on the Observable instead, because its reply doesn't go through the main looper.
 */
package com.king.common.net;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test gets its own server, which tearDown shuts down.
     */
    private final MockWebServer server = new MockWebServer();
    private JsonObject body;
    private Throwable error;
    private boolean onMainThread;

    private final GetRequest.RequestCallback callback = new GetRequest.RequestCallback() {
        @Override
        public void onComplete(JsonObject json) {
            body = json;
            // Records whether the reply was delivered on the main looper rather than the network
            // thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Runs the main looper until the callback has been called, five seconds at most.
     */
    private void awaitCallback() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds. Each idle runs main-looper
        // messages posted by the network thread, so the callback fires here.
        for (int i = 0; i < 500 && body == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getSendsTheQueryAndDeliversJsonOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"id\":7}"));
        Map<String, String> datas = new HashMap<String, String>();
        // The space checks that the query value is encoded on the wire and decodes back to "a b".
        datas.put("q", "a b");
        new GetRequest(context).setUrl(server.url("/search").toString()).setDatas(datas).setCallback(callback).start();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("a b", request.getRequestUrl().queryParameter("q"));
        awaitCallback();
        assertEquals(7, body.get("id").getAsInt());
        assertTrue(onMainThread);
    }

    @Test
    public void getFailureArrivesInOnError() throws Exception {
        // A 500 status must reach onError as Retrofit's HttpException, and onComplete must not
        // run.
        server.enqueue(new MockResponse().setResponseCode(500));
        new GetRequest(context).setUrl(server.url("/search").toString()).setCallback(callback).start();
        awaitCallback();
        assertTrue(error instanceof HttpException);
        assertNull(body);
    }

    @Test
    public void postSendsJsonAndEmitsTheReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        // blockingFirst waits on this thread for the first emitted reply.
        JsonObject reply = RetrofitFactory.getInstance(context).getServer()
                .post(server.url("/items").toString(), RequestBody.create(null, "{\"name\":\"x\"}")).blockingFirst();
        assertTrue(reply.get("ok").getAsBoolean());

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The body carries no media type, so this header comes from how the service declares post.
        assertEquals("application/json", request.getHeader("Content-Type"));
        assertEquals("{\"name\":\"x\"}", request.getBody().readUtf8());
    }
}
