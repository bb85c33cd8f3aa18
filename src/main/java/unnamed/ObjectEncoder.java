/*
 * Writes one object's fields into a context passed as Object; a failed write propagates as
 * IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes the fields of one object into an encoder context (a ObjectEncoderContext).
 */
public interface ObjectEncoder {
    void encode(Object obj, Object context) throws IOException;
}
