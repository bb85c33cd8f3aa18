package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Fields are kept in parallel tags/values arrays in the order they are stored. Each tag packs the
 * field number and the wire type as (number << 3) | type.
 */
public final class UnknownFieldSet {

    /**
     * The shared empty instance is not mutable, so storeField on it throws.
     */
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);

    public int count;
    public int[] tags;
    public Object[] values;
    public boolean mutable;
    /**
     * -1 means the size has not been computed yet.
     */
    public int memoizedSize;

    public UnknownFieldSet(int i, int[] tags, Object[] values, boolean mutable) {
        this.memoizedSize = -1;
        this.count = i;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    /**
     * Grows only when i exceeds the capacity. The new length is count * 1.5 if that reaches i,
     * otherwise i, and never less than 8. For example, count 10 needing 11 gets 15, and count 0
     * needing 1 gets 8.
     */
    public final void ensureCapacity(int i) {
        int[] iArr = this.tags;
        if (i > iArr.length) {
            int newSize = this.count;
            int newCapacity = (newSize / 2) + newSize;
            if (newCapacity >= i) {
                i = newCapacity;
            }
            if (i < 8) {
                i = 8;
            }
            this.tags = Arrays.copyOf(iArr, i);
            this.values = Arrays.copyOf(this.values, i);
        }
    }

    public final int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < this.count; i3++) {
            int i4 = this.tags[i3];
            // The low 3 bits are the wire type and the rest is the field number. For example, tag
            // 26 is field 3, type 2.
            int i5 = i4 >>> 3;
            int i6 = i4 & 7;
            // Type 0 is a varint Long, 1 a fixed64 Long, 2 a ByteString, 3 a group holding a
            // nested set, and 5 a fixed32 Integer. Any other type throws.
            if (i6 == 0) {
                long longValue = ((Long) this.values[i3]).longValue();
                i2 += CodedOutput.computeTagSize(i5) + CodedOutput.computeUInt64SizeNoTag(longValue);
            } else if (i6 == 1) {
                ((Long) this.values[i3]).getClass();
                i2 += CodedOutput.computeTagSize(i5) + 8;
            } else if (i6 == 2) {
                i2 += CodedOutput.computeBytesSize(i5, (ByteBlock) this.values[i3]);
            } else if (i6 == 3) {
                // A group costs two tags (start and end) plus the size of its nested body.
                i2 += ((UnknownFieldSet) this.values[i3]).getSerializedSize() + (CodedOutput.computeTagSize(i5) * 2);
            } else if (i6 == 5) {
                ((Integer) this.values[i3]).getClass();
                i2 += CodedOutput.computeTagSize(i5) + 4;
            } else {
                throw new IllegalStateException(ProtocolErrors.invalidWireType());
            }
        }
        this.memoizedSize = i2;
        return i2;
    }

    public final void storeField(int i, Object obj) {
        // Writes to an immutable set are rejected before any growth.
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
        ensureCapacity(this.count + 1);
        int[] iArr = this.tags;
        int i2 = this.count;
        iArr[i2] = i;
        this.values[i2] = obj;
        this.count = i2 + 1;
    }

    public final void writeTo(MessagingHelper writer) throws IOException {
        // An empty set returns without touching writer.
        if (this.count == 0) {
            return;
        }
        // Throws NullPointerException if writer is null.
        writer.getClass();
        CodedOutput output = (CodedOutput) writer.value;
        for (int i = 0; i < this.count; i++) {
            int i2 = this.tags[i];
            Object obj = this.values[i];
            int i3 = i2 >>> 3;
            int i4 = i2 & 7;
            if (i4 == 0) {
                output.writeUInt64(i3, ((Long) obj).longValue());
                continue;
            }
            if (i4 == 1) {
                output.writeFixed64(i3, ((Long) obj).longValue());
                continue;
            }
            if (i4 == 2) {
                output.writeBytes(i3, (ByteBlock) obj);
                continue;
            }
            if (i4 == 3) {
                // A group is written as start tag 3, then the nested fields, then end tag 4, all
                // under the same field number.
                output.writeTag(i3, 3);
                ((UnknownFieldSet) obj).writeTo(writer);
                output.writeTag(i3, 4);
                continue;
            }
            if (i4 == 5) {
                output.writeFixed32(i3, ((Integer) obj).intValue());
            }
            else {
                throw new RuntimeException(ProtocolErrors.invalidWireType());
            }
        }
    }

    /**
     * Equal only when count, tags and values match in order. Array slots past count are ignored.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof UnknownFieldSet)) {
                return false;
            }
            UnknownFieldSet unknownFieldSet = (UnknownFieldSet) obj;
            int i = this.count;
            if (i == unknownFieldSet.count) {
                int[] iArr = this.tags;
                int[] iArr2 = unknownFieldSet.tags;
                int i2 = 0;
                int i3 = 0;
                while (true) {
                    if (i3 >= i) {
                        Object[] objArr = this.values;
                        Object[] objArr2 = unknownFieldSet.values;
                        int i4 = this.count;
                        while (i2 < i4) {
                            if (objArr[i2].equals(objArr2[i2])) {
                                i2++;
                            } else {
                                return false;
                            }
                        }
                        return true;
                    }
                    else {
                        if (iArr[i3] != iArr2[i3]) {
                            return false;
                        }
                        i3++;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes count, tags and values up to count, in line with equals.
        int i = this.count;
        int i2 = (527 + i) * 31;
        int[] iArr = this.tags;
        int i3 = 17;
        int i4 = 17;
        for (int i5 = 0; i5 < i; i5++) {
            i4 = (i4 * 31) + iArr[i5];
        }
        int i6 = (i2 + i4) * 31;
        Object[] objArr = this.values;
        int i7 = this.count;
        for (int i8 = 0; i8 < i7; i8++) {
            i3 = (i3 * 31) + objArr[i8].hashCode();
        }
        return i6 + i3;
    }
}
