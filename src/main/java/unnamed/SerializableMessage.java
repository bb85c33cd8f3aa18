/*
 * Declares the one step a message uses to serialise its own fields.
 */
package unnamed;

import java.io.IOException;

/**
 * A message that writes itself (without a length prefix) to a CodedOutput.
 */
public interface SerializableMessage {
    void writeTo(CodedOutput output) throws IOException;
}
