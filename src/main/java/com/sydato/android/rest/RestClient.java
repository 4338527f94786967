/*
 * Builds a Retrofit client with Gson conversion and OkHttp interceptors, then calls endpoint
 * interface methods by name through reflection, either blocking or queued with a RestCallback.
 * Each constructor picks a base URL, a Gson and optionally a callback, then calls initialize.
 * initialize wires ClientRequestInterceptor, GBInterceptor and GBCallAdapterFactory around the
 * static callHashes map, so annotated methods get GB headers. Static settings are read at two
 * times: the base URL and DEBUG when a client is built, and the app id and version code headers on
 * every request.
 */
package com.sydato.android.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.sydato.android.R;
import com.sydato.android.rest.model.CustomDeserializerModel;
import com.sydato.android.rest.model.CustomSerializerModel;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.NetworkUtil;
import com.sydato.android.util.ToastUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Deprecated
public final class RestClient {
    /**
     * Read only by constructors that take no base URL, so a change affects only clients created
     * afterwards.
     */
    public static String BASE_URL_DEFAULT = "https://builder.app.example/";
    /**
     * This and HEADER_GB_VERSION_CODE are read by ClientRequestInterceptor on each request, so
     * setting them after a client exists still takes effect. A null or empty value leaves the
     * header out.
     */
    public static String HEADER_APP_ID = "";
    public static String HEADER_GB_VERSION_CODE = "";
    /**
     * Read only in initialize, so it must be set before the client is constructed.
     */
    public static boolean DEBUG = false;

    private String mBaseUrl;
    private Retrofit mRetrofit;
    private Gson mGson;

    private RestCallback mCallback;

    /**
     * requestAsync routes a 2xx response (200 to 299) to onSuccess, any other status to
     * onFailure(Response), and a call that produced no response to onFailure(Throwable).
     */
    public static interface RestCallback {
        void onSuccess(Response<Object> response);
        void onFailure(Response<Object> response);
        void onFailure(Throwable t);
    }

    private static Gson sDefaultGson = new GsonBuilder().create();

    /**
     * Shared by every RestClient, its call adapter factories and interceptors, so registrations
     * from one client are visible to all; calls are registered on app threads and read on network
     * threads.
     */
    public static Map<Integer, String> callHashes = new ConcurrentHashMap<>();

    /**
     * Adds the configured app id and version code headers to every request.
     */
    public static class ClientRequestInterceptor implements Interceptor {

        /**
         * With false, the app id header is added whenever HEADER_APP_ID is set; true suppresses
         * it.
         */
        private boolean isAppIdHeaderPresent;

        public ClientRequestInterceptor(boolean isAppIdHeaderPresent) {
            this.isAppIdHeaderPresent = isAppIdHeaderPresent;
        }

        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();

            final Request.Builder newRequestBuilder = request.newBuilder();

            // Only set app id header if not already present
            if (!isAppIdHeaderPresent && RestClient.HEADER_APP_ID != null && !"".equals(RestClient.HEADER_APP_ID)) {
                // addHeader appends a value. For GB-annotated calls, GBInterceptor later replaces
                // it with its own.
                newRequestBuilder.addHeader("x-gb-appid", RestClient.HEADER_APP_ID);
            }

            if (RestClient.HEADER_GB_VERSION_CODE != null && !"".equals(RestClient.HEADER_GB_VERSION_CODE)) {
                newRequestBuilder.addHeader("GBVersionCode", RestClient.HEADER_GB_VERSION_CODE);
            }

            return chain.proceed(newRequestBuilder.build());
        }
    }

    /**
     * Narrower than 2xx: a 203 or 206, for example, counts as invalid here.
     */
    private static final ArrayList<Integer> sDefaultValidResponseCodes = new ArrayList<>(Arrays.asList(200, 201, 202, 204));

    /**
     * Added only when DEBUG is set. It turns any status outside the list into an
     * ApiResponseException carrying the URL, the code and the status message.
     */
    private static final Interceptor sResponseInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();

            return checkResponseCode(chain.proceed(request));
        }

        private okhttp3.Response checkResponseCode(okhttp3.Response response) throws ApiResponseException {
            if (!sDefaultValidResponseCodes.contains(response.code())) {
                String urlRequest = response.request().url().toString();
                // This reads the status message; the returned response is rebuilt through newBuilder().
                String statusMessage = response.message();
                throw new ApiResponseException(urlRequest, response.code(), statusMessage);
            } else {
                return response.newBuilder().build();
            }
        }
    };

    public RestClient() {
        this.mBaseUrl = RestClient.BASE_URL_DEFAULT;
        this.mGson = sDefaultGson;
        this.initialize();
    }

    public RestClient(String baseUrl) {
        this.mBaseUrl = baseUrl;
        this.mGson = sDefaultGson;
        this.initialize();
    }

    /**
     * If the deserializer class cannot be instantiated, the default Gson is used.
     */
    public RestClient(Class customDeserializer) {
        this.mBaseUrl = RestClient.BASE_URL_DEFAULT;
        // The Gson must be chosen before initialize, because initialize hands it to the converter
        // factory.
        this.checkForCustomSerializer(customDeserializer);
        this.initialize();
    }

    public RestClient(RestCallback callback) {
        this.mBaseUrl = RestClient.BASE_URL_DEFAULT;
        this.mGson = sDefaultGson;
        this.mCallback = callback;
        this.initialize();
    }

    public RestClient(String baseUrl, Class customDeserializer) {
        this.mBaseUrl = baseUrl;
        this.checkForCustomSerializer(customDeserializer);
        this.initialize();
    }

    public RestClient(String baseUrl, RestCallback callback) {
        this.mBaseUrl = baseUrl;
        this.mGson = sDefaultGson;
        this.mCallback = callback;
        this.initialize();
    }

    public RestClient(Class customDeserializer, RestCallback callback) {
        this.mBaseUrl = RestClient.BASE_URL_DEFAULT;
        this.checkForCustomSerializer(customDeserializer);
        this.mCallback = callback;
        this.initialize();
    }

    public RestClient(String baseUrl, Class customDeserializer, RestCallback callback) {
        this.mBaseUrl = baseUrl;
        this.checkForCustomSerializer(customDeserializer);
        this.mCallback = callback;
        this.initialize();
    }

    /**
     * Only replaces the field. The Retrofit built in initialize keeps the converter made from the
     * earlier Gson, so this does not change how requests and responses are converted.
     */
    public void setGson(Gson gson) {
        this.mGson = gson;
    }

    /**
     * The requestAsync overload without a callback argument reads this field at call time, so a
     * change applies to later requests.
     */
    public void setCallback(RestCallback callback) {
        this.mCallback = callback;
    }

    public Retrofit getClient() {
        return this.mRetrofit;
    }

    //<editor-fold desc="Request methods">
    public Object requestSync(Class endpoint, String method, Object... params) {
        // Looks up the endpoint method by the runtime classes of the arguments, creates a service
        // proxy and invokes the method to get a Call. The Call is executed on the calling thread,
        // and the converted body is returned. Any lookup, invocation, I/O or JSON error is printed
        // and yields null. A non-2xx response also yields null, since its body is null.
        try {
            // Use reflection and get the method from the Class with the given parameters.
            Method targetMethod = endpoint.getMethod(method, getArgumentTypes(params));

            // Retrive the RetrofitService interface from the RestClient to invoke the target method with the params.
            Object service = this.getClient().create(endpoint);
            try {
                // Invoke the target method with the given parameters.
                // It will returns a Call<?>
                Object invokedResponse = targetMethod.invoke(service, params);

                // Cast the object as a Call<?> and execute it.
                // The method should not throw an exception.
                try {
                    //TODO Create Future<?> instead Call.<?> ...
                    return ((Call<?>) invokedResponse).execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean requestAsync(Class endpoint, String method, Object... params) {
        return this.requestAsync(endpoint, method, this.mCallback, params);
    }

    public boolean requestAsync(Class endpoint, String method, final RestCallback callback, Object... params) {
        // Uses the same reflective lookup and invocation as requestSync, but enqueues the Call.
        // True means only that the call was queued. False means the method could not be found or
        // invoked, and in that case no callback runs.
        try {
            // Use reflection and get the method from the Class with the given parameters.
            Method targetMethod = endpoint.getMethod(method, getArgumentTypes(params));

            // Retrive the RetrofitService interface from the RestClient to invoke the target method with the params.
            Object service = this.getClient().create(endpoint);
            try {
                // Invoke the target method with the given parameters.
                // It will returns a Call<?>
                Object invokedResponse = targetMethod.invoke(service, params);

                // Cast the object as a Call<?> and enqueue the request.
                // If exists a callback, it will invoke it sending the response.
                ((Call<Object>) invokedResponse).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.isSuccessful()) {
                            // A null callback is allowed; the response is then dropped.
                            if (callback != null) callback.onSuccess(response);
                        } else {
                            if (callback != null) callback.onFailure(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (callback != null) callback.onFailure(t);
                    }
                });
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onApiCallFailure(Context context, String rawError) {
        // With a network available, AccountUtil.getJwtForGbst is called; without one, only a
        // connection-error toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AccountUtil.getJwtForGbst(context);
        } else {
            ToastUtil.showToastBottom(context, R.string.ERROR_CHECK_CONNECTION);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Private methods">
    private Class<?>[] getArgumentTypes(Object... parameters) {
        // Maps each argument to the class getMethod must match. A class whose name contains $ and
        // whose superclass is not Object is replaced by that superclass, so an anonymous subclass
        // Foo$1 of Foo becomes Foo. A nested class that extends Object keeps its own class, and
        // null stays null. Boxed values give wrapper classes, so an Integer argument matches a
        // parameter declared Integer, not int.
        Class<?>[] parameterTypes = new Class<?>[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == null) {
                parameterTypes[i] = null;
            } else if (parameters[i].getClass().getName().contains("$") && !parameters[i].getClass().getSuperclass().equals(Object.class)) {
                parameterTypes[i] = parameters[i].getClass().getSuperclass();
            } else {
                parameterTypes[i] = parameters[i].getClass();
            }
        }
        return parameterTypes;
    }

    private void checkForCustomSerializer(Class customSerializer) {
        // The default is set first so it stays in place when instantiation fails. The class needs
        // an accessible no-argument constructor.
        this.mGson = sDefaultGson;
        try {
            Object deserializer = customSerializer.newInstance();
            // CustomDeserializerModel is checked first, so a class that implements both supplies
            // its Gson through that type.
            if (deserializer instanceof CustomDeserializerModel) {
                this.mGson = ((CustomDeserializerModel) deserializer).getGson();
            } else if (deserializer instanceof CustomSerializerModel) {
                this.mGson = ((CustomSerializerModel) deserializer).getGson();
            } else {
                this.mGson = sDefaultGson;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Set up Builder for Retrofit">
    private void initialize() {
        final OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

        // Interceptors run in the order they are added. The app id and version headers come first,
        // then GBInterceptor, which can overwrite them for annotated calls. In DEBUG, the logger
        // therefore sees the request with all of these headers.
        okHttpClient.addInterceptor(new ClientRequestInterceptor(false));
        okHttpClient.addInterceptor(new GBInterceptor(callHashes));

        if (DEBUG) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClient.addInterceptor(loggingInterceptor);
            // The response check sits closer to the network than the logger, so a rejected status
            // passes back through the logger as an ApiResponseException.
            okHttpClient.addInterceptor(sResponseInterceptor);

            // Both branches build the same Retrofit. GBCallAdapterFactory gets the same static map
            // as GBInterceptor, so calls registered when they are adapted are found when they are
            // intercepted.
            this.mRetrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(new GBCallAdapterFactory(callHashes))
                    .client(okHttpClient.build()).build();
        } else {
            this.mRetrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(new GBCallAdapterFactory(callHashes))
                    .client(okHttpClient.build()).build();
        }
    }

    //</editor-fold>


    public static class ApiResponseException extends RuntimeException {
        public ApiResponseException(String endpoint, int code, String body) {
            // Despite the parameter name, sResponseInterceptor passes the HTTP status message
            // here, not a response body.
            super(String.format("ApiResponseException: call to endpoint %s returned with code %d and message %s", endpoint, code, body));
        }
    }
}
