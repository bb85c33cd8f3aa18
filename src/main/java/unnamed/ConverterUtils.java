/*
 * writeValue adds the given string under VALUE, a descriptor with the field name "value" and an
 * empty property map. Because writeValue is static, it never reads the instance's context or value
 * fields.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;

/** A string value of the app (with its context), and how it is written into an encoded record. */
public final class ConverterUtils {
    public static final FieldDescriptor KEY = new FieldDescriptor("key", Collections.emptyMap());
    public static final FieldDescriptor VALUE = new FieldDescriptor("value", Collections.emptyMap());
    public final Context context;
    public final String value;

    public ConverterUtils(Context context, String value) {
        this.context = context;
        this.value = value;
    }

    public static void writeValue(ObjectEncoderContext writer, String value) throws IOException {
        writer.addValue(VALUE, value);
    }
}
