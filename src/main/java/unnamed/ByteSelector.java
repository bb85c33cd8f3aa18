/*
 * One UnaryFunction class for several small mappings, chosen by the kind byte at construction;
 * apply casts its argument to the type that kind expects.
 */
package unnamed;

import android.widget.TextView;

import java.util.Locale;

/**
 * Small functions picked by kind: 0 gives a byte as two lowercase hex digits, 3 gives a JSON key's
 * rank among ValueFormatter.primaryKeys (unlisted keys rank last), 4 gives the key itself, 5
 * capitalizes one word of a split key, 6 gives a code field's text.
 */
public final class ByteSelector implements UnaryFunction {
    public final byte kind;

    public ByteSelector(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object arg) {
        switch (this.kind) {
            case 0:
                // Example: byte -1 formats as ff, because %x on a Byte uses its unsigned value.
                return String.format("%02x", (Byte) arg);
            case 3: {
                int rank = ValueFormatter.primaryKeys.indexOf(arg);
                // Example: with three primary keys, an unlisted key ranks 3, after all the listed
                // ones.
                return rank < 0 ? ValueFormatter.primaryKeys.size() : rank;
            }
            case 4:
                return arg;
            case 5: {
                String word = (String) arg;
                // Locale.ROOT keeps the case mapping independent of the device language; an empty
                // word is returned unchanged.
                return word.isEmpty() ? word : word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1);
            }
            default:
                return ((TextView) arg).getText().toString();
        }
    }
}
