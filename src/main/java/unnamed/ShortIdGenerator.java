package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class ShortIdGenerator {
    public static final byte FID_4BIT_PREFIX = Byte.parseByte("01110000", 2);
    public static final byte LOW_NIBBLE_MASK = Byte.parseByte("00001111", 2);

    public static String generateId() {
        UUID randomUUID = UUID.randomUUID();
        // One spare byte beyond the UUID's 16 keeps the original first byte after stamping.
        ByteBuffer wrap = ByteBuffer.wrap(new byte[17]);
        wrap.putLong(randomUUID.getMostSignificantBits());
        wrap.putLong(randomUUID.getLeastSignificantBits());
        byte[] array = wrap.array();
        // Keep the original first byte at the end, then stamp the high nibble of the first byte
        array[16] = array[0];
        // The high nibble is forced to 0111, so the first character comes from fixed bits.
        array[0] = (byte) ((array[16] & LOW_NIBBLE_MASK) | FID_4BIT_PREFIX);
        // The output is 23 characters.
        byte[] encode = Base64.encode(array, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String str = new String(encode, Charset.defaultCharset());
        // 22 characters hold 132 bits, which covers all 16 UUID bytes plus the high nibble of the
        // saved byte.
        return str.substring(0, 22);
    }
}
