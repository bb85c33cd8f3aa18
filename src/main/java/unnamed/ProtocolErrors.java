/*
 * Builds rather than throws the exception, so a caller writes throw invalidWireType() itself.
 */
package unnamed;

import java.io.IOException;

/**
 * Errors for malformed protobuf data.
 */
public final class ProtocolErrors {
    public static IOException invalidWireType() {
        return new IOException("Protocol message tag had invalid wire type.");
    }
}
