/*
 * Tests RestClient against a local MockWebServer. A call is named by its API interface, a method
 * name and arguments. The client adds the app id and version code headers, which it takes from
 * static fields. Those fields and the DEBUG flag are shared by every test, so setUp sets them and
 * tearDown resets them.
 */
package com.sydato.android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydato.android.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    /**
     * Gson fills the name field from the response's JSON.
     */
    public static class Item {
        String name;
    }

    public interface ItemApi {
        /**
         * Looked up by the method name passed as a string, not called directly.
         */
        @GET("items/{id}") Call<Item> item(@Path("id") String id);
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        RestClient.HEADER_APP_ID = "app-7";
        RestClient.HEADER_GB_VERSION_CODE = "42";
    }

    @After
    public void tearDown() throws Exception {
        RestClient.HEADER_APP_ID = "";
        RestClient.HEADER_GB_VERSION_CODE = "";
        RestClient.DEBUG = false;
        server.shutdown();
    }

    @Test
    public void requestSyncFindsMethodAndAddsHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"first\"}"));
        // requestSync returns Object, so the caller casts to the method's response type.
        Item item = (Item) new RestClient(server.url("/").toString()).requestSync(ItemApi.class, "item", "1");
        assertEquals("first", item.name);
        RecordedRequest request = server.takeRequest();
        assertEquals("/items/1", request.getPath());
        assertEquals("app-7", request.getHeader("x-gb-appid"));
        assertEquals("42", request.getHeader("GBVersionCode"));

        // A method name the interface does not declare gives null and no exception.
        assertNull(new RestClient(server.url("/").toString()).requestSync(ItemApi.class, "missing", "1"));
    }

    @Test
    public void requestAsyncCallsTheCallback() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"second\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Integer> failed = new AtomicReference<>();
        // The server answers in enqueue order: the first call gets the 200 body, and the second
        // gets the 500, which arrives through onFailure(Response).
        RestClient client = new RestClient(server.url("/").toString(), new RestClient.RestCallback() {
            @Override public void onSuccess(Response<Object> response) { result.set(response.body()); }
            @Override public void onFailure(Response<Object> response) { failed.set(response.code()); }
            @Override public void onFailure(Throwable t) { }
        });
        // true means the call was found and enqueued. The callback fires later, hence the Await.
        assertTrue(client.requestAsync(ItemApi.class, "item", "2"));
        Await.until(() -> result.get() != null);
        assertEquals("second", ((Item) result.get()).name);
        assertTrue(client.requestAsync(ItemApi.class, "item", "3"));
        Await.until(() -> failed.get() != null);
        assertEquals(500, (int) failed.get());
        // An Integer argument where the method takes a String makes requestAsync return false.
        assertFalse(client.requestAsync(ItemApi.class, "item", 3));
    }

    @Test
    public void debugAcceptsOnlyListedCodes() throws Exception {
        // With DEBUG set, a 203 response is rejected with an exception naming the code, while a
        // 201 response is accepted and parsed.
        RestClient.DEBUG = true;
        server.enqueue(new MockResponse().setResponseCode(203).setBody("{}"));
        try {
            new RestClient(server.url("/").toString()).requestSync(ItemApi.class, "item", "1");
            fail();
        } catch (RestClient.ApiResponseException e) {
            assertTrue(e.getMessage().contains("code 203"));
        }
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"name\":\"made\"}"));
        assertEquals("made", ((Item) new RestClient(server.url("/").toString()).requestSync(ItemApi.class, "item", "1")).name);
    }
}
