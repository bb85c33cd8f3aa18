/*
 * Each field writer puts a tag first: the field number shifted left three bits, ORed with the wire
 * type. The payload follows. The compute methods give the byte counts of the same encodings, so
 * sizes can be known before writing. Varints carry seven bits per byte, lowest group first, with
 * the high bit set while more bytes follow. Fixed-width values go out little-endian.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes protobuf wire format to a stream: tags, varints, fixed-width and length-prefixed values.
 */
public final class CodedOutput {
    public final OutputStream out;
    /** The schema-facing writer over this output (a MessagingHelper of type 7), once made. */
    public MessagingHelper writer;

    public CodedOutput(OutputStream out) {
        this.out = out;
    }

    public static int computeTagSize(int fieldNumber) {
        // The wire type occupies only the low three bits, so it never changes the varint length.
        // Field 16 gives 128, which takes two bytes.
        return computeUInt64SizeNoTag((long) fieldNumber << 3);
    }

    public static int computeUInt64SizeNoTag(long value) {
        int size = 1;
        // Counts one byte per started seven-bit group. 300 shifts once to 2 and gives 2; 0 gives
        // 1.
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int computeBytesSize(int fieldNumber, ByteBlock value) {
        return computeTagSize(fieldNumber) + computeUInt64SizeNoTag(value.size()) + value.size();
    }

    public final void writeTag(int fieldNumber, int wireType) throws IOException {
        writeUInt32((fieldNumber << 3) | wireType);
    }

    public final void writeByte(byte value) throws IOException {
        out.write(value);
    }

    public final void writeRaw(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    public final void writeUInt64(long value) throws IOException {
        // 300 writes 0xAC (low bits 0x2C plus the continuation bit), then 0x02. The unsigned shift
        // makes a negative long end after ten bytes.
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    public final void writeUInt32(int value) throws IOException {
        // Masking to 32 unsigned bits keeps a negative int at five bytes instead of ten.
        writeUInt64(value & 0xFFFFFFFFL);
    }

    /** Negative values take ten bytes, sign-extended as in int64. */
    public final void writeInt32(int value) throws IOException {
        writeUInt64(value);
    }

    public final void writeFixed32(int value) throws IOException {
        // Writes the least significant byte first: 1 becomes 01 00 00 00.
        for (int i = 0; i < 4; i++) {
            out.write((value >>> (8 * i)) & 0xFF);
        }
    }

    public final void writeFixed64(long value) throws IOException {
        for (int i = 0; i < 8; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    public final void writeBytes(ByteBlock value) throws IOException {
        // Writes the length prefix, then the first size bytes of the block's array.
        writeUInt32(value.size());
        writeRaw(value.bytes, 0, value.size());
    }

    public final void writeString(String value) throws IOException {
        // The prefix is the UTF-8 byte count, not the char count, so "é" gets length 2.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeUInt32(bytes.length);
        writeRaw(bytes, 0, bytes.length);
    }

    public final void writeUInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 0);
        writeUInt64(value);
    }

    public final void writeFixed64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 1);
        writeFixed64(value);
    }

    public final void writeFixed32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 5);
        writeFixed32(value);
    }

    public final void writeBytes(int fieldNumber, ByteBlock value) throws IOException {
        writeTag(fieldNumber, 2);
        writeBytes(value);
    }
}
