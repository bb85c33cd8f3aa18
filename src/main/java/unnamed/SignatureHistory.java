/*
 * Adds an emptiness test and a read-only list view to the SignatureList storage. Only the first
 * size slots count.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The certificates of a package's signing history, oldest first, as read from its SigningInfo.
 */
public final class SignatureHistory extends SignatureList {
    /**
     * A shared instance with no certificates.
     */
    public static final SignatureHistory EMPTY = new SignatureHistory(new Object[0], 0);

    public SignatureHistory(Object[] elements, int size) {
        super(elements, size);
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public List asList() {
        // The view covers only slots 0 to size-1, so spare capacity past size never shows, and the
        // view rejects changes.
        return Collections.unmodifiableList(Arrays.asList(elements).subList(0, size));
    }
}
