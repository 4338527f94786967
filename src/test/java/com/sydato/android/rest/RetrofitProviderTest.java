/*
 * Tests the Retrofit instances built by RetrofitProvider. Annotations on each interface method
 * choose the headers: @GBAPI adds the app headers, and @GBAuthAPI adds Authorization once the
 * session holds data. @Retry repeats failed calls. The tests also cover turning error statuses
 * into exceptions in debug mode and the shared Gson's custom adapters. The debug flag and the
 * session data are global, so tearDown resets both.
 */
package com.sydato.android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydato.android.Await;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuideItem;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.ApiUtils;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer.GuideDetailsResponse;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;
import com.sydato.android.persistence.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class RetrofitProviderTest {
    /**
     * The plain method has no annotation and so carries no app headers. retry() allows two
     * attempts with no delay between them.
     */
    public interface TestApi {
        @GBAPI @GET("app") Call<ResponseBody> app();
        @GBAuthAPI @GET("auth") Call<ResponseBody> auth();
        @GET("plain") Call<ResponseBody> plain();
        @Retry(count = 2, delay = 0, factor = 0) @GET("retry") Call<ResponseBody> retry();
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        RetrofitProvider.setDebug(false);
        // Clearing the session data keeps a token set by one test out of the next test's
        // Authorization header.
        SessionState.getInstance(RuntimeEnvironment.getApplication()).setData("");
        server.shutdown();
    }

    private TestApi api() {
        return RetrofitProvider.newApi(TestApi.class, server.url("/").toString());
    }

    @Test
    public void annotatedCallsCarryTheirHeaders() throws Exception {
        // One queued response for each of the four calls, served in order.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setBody("ok"));
        api().app().execute();
        RecordedRequest app = server.takeRequest();
        assertEquals("en-us", app.getHeader("Accept-Language"));
        assertEquals(ApiUtils.getUUID(RuntimeEnvironment.getApplication()), app.getHeader("X-GB-UID"));
        assertEquals("event-guides", app.getHeader("x-gb-appid"));
        assertEquals("1", app.getHeader("GBVersionCode"));
        assertEquals("GuidebookMobileApp", app.getHeader("api-client"));
        assertNull(app.getHeader("Authorization"));

        api().auth().execute();
        // Without session data, the authenticated call is sent with no Authorization header.
        assertNull(server.takeRequest().getHeader("Authorization"));
        SessionState.getInstance(RuntimeEnvironment.getApplication()).setData("token-1");
        api().auth().execute();
        assertEquals("token-1", server.takeRequest().getHeader("Authorization"));

        api().plain().execute();
        RecordedRequest plain = server.takeRequest();
        assertNull(plain.getHeader("x-gb-appid"));
        assertNull(plain.getHeader("X-GB-UID"));
    }

    @Test
    public void retriedCallEndsInTimeoutError() throws Exception {
        String url = server.url("/").toString();
        // Shutting the server down before the call makes every attempt fail to connect. After the
        // retries, the failure must arrive as a TimeoutError.
        server.shutdown();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        RetrofitProvider.newApi(TestApi.class, url).retry().enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) { done.countDown(); }
            @Override public void onFailure(Call<ResponseBody> call, Throwable t) { failure.set(t); done.countDown(); }
        });
        // The callback runs on another thread, so the latch is awaited before the assertion.
        Await.until(() -> done.getCount() == 0);
        assertTrue(failure.get() instanceof TimeoutError);
    }

    @Test
    public void debugTurnsErrorStatusIntoException() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        // With debug off, a 404 comes back as an ordinary response.
        assertEquals(404, api().plain().execute().code());
        RetrofitProvider.setDebug(true);
        try {
            api().plain().execute();
            fail();
        } catch (RetrofitProvider.ApiResponseException e) {
            assertTrue(e.getMessage().contains("Code: 404"));
        }
    }

    @Test
    public void registeredAdaptersParseTheirJson() {
        // The shared Gson has type adapters registered for these response classes.
        UserSignInResponse.Data data = RetrofitProvider.getGson().fromJson(
                "{\"jwt\":\"t\",\"user\":{\"id\":7,\"email\":\"a@b.c\"},\"password_change_required\":true}",
                UserSignInResponse.Data.class);
        assertEquals("t", data.getJwt());
        assertEquals("a@b.c", data.getUser().getEmail());
        assertTrue(data.isPasswordChangeRequired());

        ErrorResponse error = RetrofitProvider.getGson().fromJson("{\"error\":\"bad\",\"code\":\"invalid_credentials\"}", ErrorResponse.class);
        // The code string is mapped to an enum constant.
        assertEquals(ErrorResponse.TYPE.INVALID_CREDENTIALS, error.getType());

        GuideDetailsResponse details = RetrofitProvider.getGson().fromJson(
                "{\"description\":\"d\",\"location\":{\"latitude\":1.5,\"longitude\":2}}", GuideDetailsResponse.class);
        // A whole-number longitude still parses alongside the decimal latitude.
        assertEquals(1.5, details.getLocation().getLatitude(), 0);

        RecommendGuidesResponse browse = RetrofitProvider.getGson().fromJson(
                "{\"results\":[{\"type\":\"category\",\"id\":3,\"name\":\"C\"},{\"id\":5,\"name\":\"G\",\"inviteOnly\":true,"
                        + "\"startDate\":\"2017-05-01T09:00:00\",\"venue\":{\"city\":\"Oslo\"}}],\"filters\":[\"f\"]}",
                RecommendGuidesResponse.class);
        assertEquals("category", browse.getBrowseList().get(0).type);
        GuideItem guide = (GuideItem) browse.getBrowseList().get(1);
        assertEquals(Long.valueOf(5), guide.getId());
        assertTrue(guide.isInviteOnly());
        assertEquals("Oslo", guide.getVenue().getDisplayString());
        // A filters array in the JSON makes hasFilters() true.
        assertTrue(browse.getBrowseList().hasFilters());

        // GregorianCalendar uses the default time zone. The serialized date keeps the same
        // wall-clock time, with no zone suffix.
        assertEquals("\"2017-05-01T00:30:00\"", RetrofitProvider.getGson().toJson(new GregorianCalendar(2017, Calendar.MAY, 1, 0, 30).getTime()));
    }
}
