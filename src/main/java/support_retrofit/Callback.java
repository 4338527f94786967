package support_retrofit;

import support_retrofit.client.Response;

/**
 * The answer to a request, in the style of the first Retrofit.
 */
public interface Callback<T> {
    /**
     * response carries the URL that answered.
     */
    void success(T body, Response response);

    void failure(RetrofitError error);
}
