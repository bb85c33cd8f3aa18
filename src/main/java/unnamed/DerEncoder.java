/*
 * Builds DER bytes from the inside out: encodeOid and encodeSequence produce content and wrap it
 * with encodeTlv, so nested structures are made by encoding the inner parts first and passing the
 * results as parts of an outer sequence.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * The few DER encodings the certification request needs.
 */
public final class DerEncoder {
    private DerEncoder() {
    }

    /** Tag, definite length (short or long form) and content. */
    public static byte[] encodeTlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            // Counts the bytes needed for the length: 200 has 8 significant bits, giving one byte
            // and the header 0x81 0xC8; 300 has 9, giving two bytes and 0x82 0x01 0x2C.
            int bytes = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | bytes);
            for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8) {
                // ByteArrayOutputStream.write keeps only the low eight bits, so each shift emits
                // one length byte, most significant first.
                out.write(length >>> shift);
            }
        }
        out.write(content, 0, length);
        return out.toByteArray();
    }

    /** SEQUENCE (tag 0x30) of the given encodings, in order. */
    public static byte[] encodeSequence(byte[][] parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return encodeTlv(0x30, out.toByteArray());
    }

    /** OBJECT IDENTIFIER (tag 6) of a dotted string such as "2.5.4.3". */
    public static byte[] encodeOid(String oid) {
        String[] arcs = oid.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long first = Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]);
        writeBase128(out, first);
        for (int i = 2; i < arcs.length; i++) {
            writeBase128(out, Long.parseLong(arcs[i]));
        }
        return encodeTlv(6, out.toByteArray());
    }

    private static void writeBase128(ByteArrayOutputStream out, long value) {
        // Base-128 with the high bit set on every byte but the last: 840 needs two groups and
        // becomes 0x86 0x48, and zero writes a single 0x00.
        int groups = 1;
        while ((value >>> (7 * groups)) != 0) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            int b = (int) ((value >>> (7 * i)) & 0x7f);
            out.write(i > 0 ? b | 0x80 : b);
        }
    }
}
