/*
 * Each add writes one field and returns a context, so adds can be chained; a failed write throws
 * IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * The encoder context an ObjectEncoder writes fields into.
 */
public interface ObjectEncoderContext {
    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext addValue(FieldDescriptor field, Object value) throws IOException;
}
