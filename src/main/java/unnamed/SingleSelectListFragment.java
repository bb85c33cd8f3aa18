package unnamed;

import java.io.IOException;

/**
 * The encoder context an ObjectEncoder writes fields into.
 */
public interface SingleSelectListFragment {
    SingleSelectListFragment addLong(FieldDescriptor field, long value) throws IOException;

    SingleSelectListFragment addValue(FieldDescriptor field, Object value) throws IOException;
}
