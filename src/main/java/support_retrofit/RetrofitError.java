package support_retrofit;

/**
 * A request that failed: an HTTP status other than 2xx, or no answer at all (status 0, with the
 * cause).
 */
public class RetrofitError extends RuntimeException {
    private final int status;

    public RetrofitError(String url, int status, Throwable cause) {
        // Message like "<url> answered 404", or "<url> failed" when status is 0.
        super(url + (status > 0 ? " answered " + status : " failed"), cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
