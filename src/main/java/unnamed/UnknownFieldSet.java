/*
 * Stores protobuf fields as parallel arrays of tags and values, where each tag packs a field
 * number above a three-bit wire type. storeField appends while the set is mutable and grows the
 * arrays through ensureCapacity. getSerializedSize sums each field's encoded length and caches the
 * total in memoizedSize, and writeTo emits the fields through a CodedOutput in insertion order.
 * Group fields, with wire type 3, hold a nested set and recurse in both paths. equals and hashCode
 * look only at the first count slots, position by position.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSet {

    /**
     * Shared empty instance that is not mutable, so storeField on it throws
     * UnsupportedOperationException.
     */
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);

    /**
     * Number of used slots; the arrays may be longer, and slots at or past count are ignored.
     */
    public int count;
    public int[] tags;
    public Object[] values;
    public boolean mutable;
    /**
     * -1 means the size has not been computed yet; the first getSerializedSize call stores the sum
     * here.
     */
    public int memoizedSize;

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.memoizedSize = -1;
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    /**
     * Grows only when minCapacity exceeds the capacity. The new length is count * 1.5 if that
     * reaches minCapacity, otherwise minCapacity, and never less than 8. For example, count 10
     * needing 11 gets 15, and count 0 needing 1 gets 8.
     */
    public final void ensureCapacity(int minCapacity) {
        int[] tags = this.tags;
        if (minCapacity > tags.length) {
            int size = this.count;
            int newCapacity = (size / 2) + size;
            if (newCapacity >= minCapacity) {
                minCapacity = newCapacity;
            }
            if (minCapacity < 8) {
                minCapacity = 8;
            }
            this.tags = Arrays.copyOf(tags, minCapacity);
            this.values = Arrays.copyOf(this.values, minCapacity);
        }
    }

    public final int getSerializedSize() {
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        for (int index = 0; index < this.count; index++) {
            int tag = this.tags[index];
            // For example, tag 26 gives field number 3 and wire type 2.
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            if (wireType == 0) {
                long longValue = ((Long) this.values[index]).longValue();
                // A varint takes the tag size plus a length that depends on the value.
                size += CodedOutput.computeTagSize(fieldNumber) + CodedOutput.computeUInt64SizeNoTag(longValue);
            } else if (wireType == 1) {
                ((Long) this.values[index]).getClass();
                // A fixed64 field takes eight bytes after the tag; the cast on the line before
                // still rejects a value that is not a Long.
                size += CodedOutput.computeTagSize(fieldNumber) + 8;
            } else if (wireType == 2) {
                size += CodedOutput.computeBytesSize(fieldNumber, (ByteBlock) this.values[index]);
            } else if (wireType == 3) {
                // A group is framed by a start tag and an end tag, so the tag size is counted
                // twice around the nested set's own size.
                size += ((UnknownFieldSet) this.values[index]).getSerializedSize() + (CodedOutput.computeTagSize(fieldNumber) * 2);
            } else if (wireType == 5) {
                ((Integer) this.values[index]).getClass();
                size += CodedOutput.computeTagSize(fieldNumber) + 4;
            } else {
                // Any other wire type, such as 4, 6 or 7, is not stored as a value and stops the
                // calculation.
                throw new IllegalStateException(ProtocolErrors.invalidWireType());
            }
        }
        this.memoizedSize = size;
        return size;
    }

    public final void storeField(int tag, Object value) {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
        // Appends without looking for an existing tag, so repeated tags are kept in arrival order.
        ensureCapacity(this.count + 1);
        int[] tags = this.tags;
        int index = this.count;
        tags[index] = tag;
        this.values[index] = value;
        this.count = index + 1;
    }

    public final void writeTo(MessagingHelper writer) throws IOException {
        // An empty set returns before touching the writer at all.
        if (this.count == 0) {
            return;
        }
        writer.getClass();
        CodedOutput output = (CodedOutput) writer.value;
        for (int i = 0; i < this.count; i++) {
            int tag = this.tags[i];
            Object value = this.values[i];
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            if (wireType == 0) {
                output.writeUInt64(fieldNumber, ((Long) value).longValue());
                continue;
            }
            if (wireType == 1) {
                output.writeFixed64(fieldNumber, ((Long) value).longValue());
                continue;
            }
            if (wireType == 2) {
                output.writeBytes(fieldNumber, (ByteBlock) value);
                continue;
            }
            if (wireType == 3) {
                // Writes the start-group tag, then the nested fields through the same writer, then
                // an end-group tag with wire type 4.
                output.writeTag(fieldNumber, 3);
                ((UnknownFieldSet) value).writeTo(writer);
                output.writeTag(fieldNumber, 4);
                continue;
            }
            if (wireType == 5) {
                output.writeFixed32(fieldNumber, ((Integer) value).intValue());
            }
            else {
                throw new RuntimeException(ProtocolErrors.invalidWireType());
            }
        }
    }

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
            int count = this.count;
            if (count == unknownFieldSet.count) {
                int[] tags = this.tags;
                int[] otherTags = unknownFieldSet.tags;
                int valueIndex = 0;
                int tagIndex = 0;
                // All tags are compared first; values are compared with equals only when every tag
                // matches.
                while (true) {
                    if (tagIndex >= count) {
                        Object[] values = this.values;
                        Object[] otherValues = unknownFieldSet.values;
                        int valueCount = this.count;
                        while (valueIndex < valueCount) {
                            if (values[valueIndex].equals(otherValues[valueIndex])) {
                                valueIndex++;
                            } else {
                                return false;
                            }
                        }
                        return true;
                    }
                    else {
                        if (tags[tagIndex] != otherTags[tagIndex]) {
                            return false;
                        }
                        tagIndex++;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int count = this.count;
        // For an empty set, countHash is 527*31 = 16337, partialHash is (16337+17)*31 = 506974,
        // and the result is 506974+17 = 506991.
        int countHash = (527 + count) * 31;
        int[] tags = this.tags;
        int valuesHash = 17;
        int tagsHash = 17;
        for (int tagIndex = 0; tagIndex < count; tagIndex++) {
            tagsHash = (tagsHash * 31) + tags[tagIndex];
        }
        int partialHash = (countHash + tagsHash) * 31;
        Object[] values = this.values;
        int valueCount = this.count;
        for (int valueIndex = 0; valueIndex < valueCount; valueIndex++) {
            valuesHash = (valuesHash * 31) + values[valueIndex].hashCode();
        }
        return partialHash + valuesHash;
    }
}
