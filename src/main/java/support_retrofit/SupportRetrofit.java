package support_retrofit;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs a retrofit2 call the way the first Retrofit's synchronous calls ran.
 */
public class SupportRetrofit {
    /**
     * The body of a 2xx answer; anything else is a RetrofitError.
     */
    public static <T> T execute(Call<T> call) throws RetrofitError {
        // Taken before execute so the error can name the URL.
        String url = call.request().url().toString();
        Response<T> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new RetrofitError(url, 0, e);
        }
        if (!response.isSuccessful()) {
            // No cause: the status is the whole description, and the error body is not read.
            throw new RetrofitError(url, response.code(), null);
        }
        // Even a 2xx body can be null, e.g. for a 204.
        return response.body();
    }
}
