/*
 * Holds a successful response body as returned by ApiClient.request.
 */
package unnamed;

/**
 * A 2xx answer of the management server, its body as UTF-8 text.
 */
public final class ApiResponse {
    public final String body;

    public ApiResponse(String body) {
        this.body = body;
    }
}
