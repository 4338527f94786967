package support_retrofit.client;

/**
 * A successful answer: the URL that gave it.
 */
public class Response {
    private final String url;

    /**
     * Holds only the URL, with no status or headers.
     */
    public Response(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
