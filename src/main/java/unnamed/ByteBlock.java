package unnamed;

import java.util.Arrays;

/**
 * An immutable run of bytes (a bytes or string field value).
 */
public final class ByteBlock {
    public final byte[] bytes;

    public ByteBlock(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public final int size() {
        return bytes.length;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ByteBlock && Arrays.equals(bytes, ((ByteBlock) obj).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
