/*
 * One class serves two uses, chosen by constructor. The endpoint-and-SSLContext form sends HTTPS
 * requests through request(), and the listener form only holds a listener and the framework
 * callback made for it. request() opens a connection over the given TLS context, sends an optional
 * JSON body and reads the reply under a 1 MiB cap. A non-2xx status becomes an ApiException.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import org.json.JSONObject

/**
 * Kind 14 is the HTTPS client of the management server, its TLS identity given by the SSLContext.
 * Kind 6 holds the callbacks of a biometric prompt: the listener and the framework callback made
 * for it.
 */
class ApiClient private constructor(
    @JvmField val kind: Byte,
    private val endpoint: ServerEndpoint?,
    private val sslContext: SSLContext?,
    @JvmField val listener: Any?,
) {
    /**
     * Both constructors leave this null; it is assigned after construction.
     */
    @JvmField var frameworkCallback: Any? = null

    constructor(endpoint: ServerEndpoint, sslContext: SSLContext, kind: Byte, unused: Boolean) :
        this(kind, endpoint, sslContext, null)

    constructor(listener: Any?, kind: Byte) : this(kind, null, null, listener)

    companion object {
        const val CONNECT_TIMEOUT_MS = 15000
        const val READ_TIMEOUT_MS = 60000
        const val MAX_BODY_BYTES = 1024 * 1024

        // A null stream, which errorStream gives when there is no error body, reads as the empty
        // string.
        private fun readBody(input: InputStream?): String {
            if (input == null) {
                return ""
            }
            input.use {
                val buffer = ByteArrayOutputStream()
                val chunk = ByteArray(4096)
                while (true) {
                    val n = it.read(chunk)
                    if (n < 0) {
                        break
                    }
                    // The size is checked before each write, so a body of exactly 1,048,576 bytes
                    // is accepted, and one more byte makes error() throw IllegalStateException.
                    if (buffer.size() + n > MAX_BODY_BYTES) {
                        error("サーバーの応答が大きすぎます")
                    }
                    buffer.write(chunk, 0, n)
                }
                return buffer.toString(Charsets.UTF_8.name())
            }
        }
    }

    /**
     * Sends one request to endpoint + path. A 2xx answer returns its body. Any other status throws
     * ApiException from the body's {"error":{"code","message","request_id"}}, the X-Request-Id and
     * Retry-After headers. Redirects are not followed.
     */
    fun request(method: String, path: String, body: String?, headers: Map<String, String>): ApiResponse {
        // Both !! throw NullPointerException on an instance made with the listener constructor.
        val conn = URL(endpoint!!.origin + path).openConnection() as HttpsURLConnection
        try {
            conn.sslSocketFactory = sslContext!!.socketFactory
            // With redirects off, a 3xx reaches the error branch. For example, a 302 becomes code
            // http_302 unless its body carries an error object.
            conn.instanceFollowRedirects = false
            conn.connectTimeout = CONNECT_TIMEOUT_MS
            conn.readTimeout = READ_TIMEOUT_MS
            conn.requestMethod = method
            conn.setRequestProperty("Accept", "application/json")
            // Caller headers can replace Accept. For a request with a body, Content-Type is set
            // after them and so wins over any caller value.
            for ((name, value) in headers) {
                conn.setRequestProperty(name, value)
            }
            if (body != null) {
                val bytes = body.toByteArray(Charsets.UTF_8)
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // Fixed-length streaming sends Content-Length and keeps the connection from
                // buffering the body.
                conn.setFixedLengthStreamingMode(bytes.size)
                conn.outputStream.use { it.write(bytes) }
            }
            // Reading responseCode sends the request and waits for the status line.
            val status = conn.responseCode
            if (status in 200..299) {
                return ApiResponse(readBody(conn.inputStream))
            }
            val text = readBody(conn.errorStream)
            // An error body that is not JSON yields null, which leads to the http_<status> and
            // HTTP <status> fallbacks.
            val error = try {
                JSONObject(text).optJSONObject("error")
            } catch (e: Exception) {
                null
            }
            val code = error?.optString("code")?.takeIf { it.isNotEmpty() } ?: "http_$status"
            val message = error?.optString("message")?.takeIf { it.isNotEmpty() } ?: "HTTP $status"
            // Empty strings count as missing, so an empty request_id falls back to the
            // X-Request-Id header, which may itself be null.
            val requestId = error?.optString("request_id")?.takeIf { it.isNotEmpty() }
                ?: conn.getHeaderField("X-Request-Id")
            // Only a whole number of seconds parses; the HTTP-date form of Retry-After gives null.
            val retryAfter = conn.getHeaderField("Retry-After")?.trim()?.toLongOrNull()
            throw ApiException(code, message, requestId, retryAfter)
        } finally {
            // Runs on every path, including when an ApiException is thrown.
            conn.disconnect()
        }
    }
}
