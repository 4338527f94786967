/*
 * Builds Retrofit API clients that share one Gson configuration with custom deserializers, one
 * static call-tracking map and a retry layer. Each newApi or newBuilderApi call builds a fresh
 * Retrofit and OkHttpClient from the current static settings, so setDebug must be called before an
 * API is created to affect it. Calls pass through two call adapter factories in the order they
 * were added. Requests pass through OkHttp interceptors, where debug mode adds body logging and a
 * check that turns any non-2xx response into ApiResponseException.
 */
package com.sydato.android.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ErrorResponseDeserializer;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.ScheduleConnectionsResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer;
import com.sydato.android.parsing.SaveProfileResponseDeserializer;
import com.sydato.android.parsing.ScheduleConnectionsResponseDeserializer;
import com.sydato.android.parsing.UserSignInResponseDataDeserializer;
import com.sydato.android.rest.payload.LikePayload;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    /**
     * Not final: newBuilderApi reads it on each call, so a reassignment applies only to APIs built
     * afterwards, and Retrofit rejects a base URL that does not end with a slash.
     */
    public static String BASE_URL_DEFAULT = "https://api.service.example/";
    /**
     * One Gson instance is shared by every client built here and by getGson callers, and its date
     * pattern carries no zone offset or fractional seconds.
     */
    private static final Gson DEFAULT_GSON = new GsonBuilder()
        .registerTypeAdapter(
            UserSignInResponse.Data.class,
            new UserSignInResponseDataDeserializer()
        )
        .registerTypeAdapter(
            SaveProfileResponse.class,
            new SaveProfileResponseDeserializer()
        )
        .registerTypeAdapter(
            ErrorResponse.class,
            new ErrorResponseDeserializer()
        )
        .registerTypeAdapter(
            ScheduleConnectionsResponse.class,
            new ScheduleConnectionsResponseDeserializer()
        )
        .registerTypeAdapter(
            GuideDetailsResponseDeserializer.GuideDetailsResponse.class,
            new GuideDetailsResponseDeserializer()
        )
        .registerTypeAdapter(
            RecommendGuidesResponseDeserializer.RecommendGuidesResponse.class,
            new RecommendGuidesResponseDeserializer()
        )
        .registerTypeAdapter(
            LikePayload.class,
            new LikePayload()
        )
        .setDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss")
        .create();

    /**
     * Installed only when DEBUG is on. As an application interceptor it sees the final response
     * after redirects, and it throws an unchecked exception instead of returning the error
     * response.
     */
    private static final Interceptor DEBUG_RESPONSE_INTERCEPTOR =
        new Interceptor() {

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return checkResponseCode(chain.proceed(chain.request()));
            }

            private Response checkResponseCode(Response response) throws ApiResponseException {
                if (response.code() < 200
                    || response.code() >= 300) {
                    throw new ApiResponseException(
                        response.request().method(),
                        response.request().url().toString(),
                        response.code(),
                        response.message()
                    );
                }
                return response.newBuilder().build();
            }
        };

    /**
     * Shared by every client built by this class: the same map instance goes to both
     * GBCallAdapterFactory and GBInterceptor, and the concurrent map allows access from several
     * request threads.
     */
    private static Map<Integer, String> callHashes = new ConcurrentHashMap<>();
    private static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        RetrofitProvider.DEBUG = debug;
    }

    public static <T> T newApi(Class<T> clazz, String baseUrl) {
        return initializeRetrofit(baseUrl)
            .create(clazz);
    }

    public static <T> T newBuilderApi(Class<T> clazz) {
        return initializeRetrofit(BASE_URL_DEFAULT)
            .create(clazz);
    }

    public static Gson getGson() {
        return DEFAULT_GSON;
    }

    /**
     * Retrofit asks call adapter factories in the order they were added, so GBCallAdapterFactory
     * is consulted before RetryCallAdapterFactory, and each build creates a new
     * RetryCallAdapterFactory with its own scheduler thread.
     */
    private static Retrofit initializeRetrofit(String baseUrl) {
        return new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(DEFAULT_GSON))
            .addCallAdapterFactory(new GBCallAdapterFactory(callHashes))
            .addCallAdapterFactory(new RetryCallAdapterFactory())
            .client(initializeOkHttpClient(baseUrl))
            .build();
    }

    private static OkHttpClient initializeOkHttpClient(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Logging is added first, so it wraps the response-code check.
        if (DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
            builder.addInterceptor(DEBUG_RESPONSE_INTERCEPTOR);
        }

        builder.addInterceptor(new GBInterceptor(callHashes));

        return builder.build();
    }

    public static class ApiResponseException extends RuntimeException {
        public ApiResponseException(String method, String path, int responseCode, String message) {
            super(String.format("ApiResponseException: %s %s\nCode: %d\nMessage: %s",
                method, path, responseCode, message));
        }
    }
}
