/*
 * Carries a parsed server error. Its exception message joins code and message, for example
 * http_503: HTTP 503, and requestId and retryAfter may be null.
 */
package unnamed;

import java.io.IOException;

/**
 * A definitive error answer of the management server: the error code and message of its body,
 * its request id, and the Retry-After seconds when the server sent them.
 */
public final class ApiException extends IOException {
    public final String code;
    public final String message;
    public final String requestId;
    public final Long retryAfter;

    public ApiException(String code, String message, String requestId, Long retryAfter) {
        super(code + ": " + message);
        this.code = code;
        this.message = message;
        this.requestId = requestId;
        this.retryAfter = retryAfter;
    }
}
