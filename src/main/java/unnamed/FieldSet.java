/*
 * Keeps a message's extra fields in a SortedFieldMap and can freeze them together with any nested
 * LiteMessage values, while writeElement encodes one value with its tag for a given wire field
 * type. makeImmutable must run before the set is shared read-only. clone and makeImmutable both
 * check the array entries first, then the overflow entries.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Equality and hash depend only on fields. The immutable flag takes no part in them.
 */
public final class FieldSet {
    /**
     * Created empty for each instance; equals and hashCode both delegate to it.
     */
    public final SortedFieldMap fields = SortedFieldMap.create();
    /**
     * Set only at the end of makeImmutable, and never cleared.
     */
    public boolean immutable;
    public static final int FLAGS_NONE = 0;

    static {
        // Builds and freezes a default instance.
        new FieldSet(0);
    }

    /**
     * marker is not read. The second makeImmutable call returns at once because the first set
     * immutable.
     */
    public FieldSet(int marker) {
        makeImmutable();
        makeImmutable();
    }

    public FieldSet() {
    }

    /**
     * Only an empty field map yields a copy, and that copy never carries any fields. Any stored
     * entry ends in a throw or a null return.
     */
    @Override
    public final Object clone() {
        FieldSet copy = new FieldSet();
        SortedFieldMap fieldMap = this.fields;
        // With no array entries, an empty overflow set means the fresh empty copy is returned.
        if (fieldMap.entries.size() <= 0) {
            Iterator it = fieldMap.overflowEntrySet().iterator();
            if (!it.hasNext()) {
                return copy;
            }
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() == null) {
                entry.getValue();
                throw null;
            }
            ThrowHelper.throwNullPointer();
            return null;
        }
        Map.Entry first = fieldMap.entryAt(0);
        if (first.getKey() == null) {
            first.getValue();
            throw null;
        }
        ThrowHelper.throwNullPointer();
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity returns true at once; any object that is not a FieldSet, null included, is
        // never equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldSet)) {
            return false;
        }
        FieldSet fieldSet = (FieldSet) obj;
        return this.fields.equals(fieldSet.fields);
    }

    @Override
    public final int hashCode() {
        // Agrees with equals, since both depend only on fields.
        return this.fields.hashCode();
    }

    /**
     * Idempotent. Nested LiteMessage values are frozen through their schema before the map itself.
     */
    public final void makeImmutable() {
        // An already frozen set returns at once, so repeated calls cost nothing.
        if (this.immutable) {
            return;
        }
        SortedFieldMap fieldMap = this.fields;
        // Size is read once, so the loop visits the entries present when freezing began.
        int size = fieldMap.entries.size();
        for (int i = 0; i < size; i++) {
            Map.Entry entry = fieldMap.entryAt(i);
            if (entry.getValue() instanceof LiteMessage) {
                LiteMessage message = (LiteMessage) entry.getValue();
                // Each nested message is frozen through its schema first and only then flagged, so
                // its own fields are immutable by the time the flag is set.
                SchemaCache.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
                message.markImmutable();
            }
        }
        // A still-mutable map with any entry returns here without freezing. Only an empty map goes
        // on to have its overflow views replaced.
        if (!fieldMap.immutable) {
            if (fieldMap.entries.size() > 0) {
                fieldMap.entryAt(0).getKey().getClass();
                ThrowHelper.throwNullPointer();
                return;
            }
            Iterator it = fieldMap.overflowEntrySet().iterator();
            if (it.hasNext()) {
                ((Map.Entry) it.next()).getKey().getClass();
                ThrowHelper.throwNullPointer();
                return;
            }
        }
        // Reached only when the map is empty or already frozen; this second check skips the swap
        // for a map that is already frozen.
        if (!fieldMap.immutable) {
            Map map = Collections.EMPTY_MAP;
            // Empty overflow maps are swapped for the shared Collections.EMPTY_MAP. Non-empty ones
            // are wrapped read-only.
            fieldMap.overflowMap = fieldMap.overflowMap.isEmpty() ? map : Collections.unmodifiableMap(fieldMap.overflowMap);
            fieldMap.descendingOverflowMap = fieldMap.descendingOverflowMap.isEmpty() ? map : Collections.unmodifiableMap(fieldMap.descendingOverflowMap);
            // Marking the map frozen stops a later call from wrapping the overflow maps a second
            // time.
            fieldMap.immutable = true;
        }
        // Set last, so any early return above leaves the set mutable and a later call tries
        // again.
        this.immutable = true;
    }

    /**
     * value must have the boxed type that fieldType expects. Otherwise the cast throws
     * ClassCastException.
     */
    public static void writeElement(CodedOutput codedOutput, WireFieldType fieldType, int fieldNumber, Object value) throws IOException {
        // A group has no length prefix. It is bracketed by start-group (3) and end-group (4) tags
        // carrying the same field number.
        if (fieldType == WireFieldType.GROUP) {
            // The value must be a SerializableMessage; its own writeTo emits its fields between
            // the two group tags.
            SerializableMessage message = (SerializableMessage) value;
            codedOutput.writeTag(fieldNumber, 3);
            message.writeTo(codedOutput);
            codedOutput.writeTag(fieldNumber, 4);
            return;
        }
        // Every other type writes its tag first, using the wire type stored on the enum, and then
        // the value below.
        codedOutput.writeTag(fieldNumber, fieldType.wireType);
        // The cases follow WireFieldType's declaration order, so reordering that enum changes
        // which writer runs.
        switch (fieldType.ordinal()) {
            case 0:
                // Raw bits keep the exact double, NaN payloads included, as eight fixed bytes.
                codedOutput.writeFixed64(Double.doubleToRawLongBits(((Double) value).doubleValue()));
                break;
            case 1:
                // Same approach for float, written as four fixed bytes.
                codedOutput.writeFixed32(Float.floatToRawIntBits(((Float) value).floatValue()));
                break;
            case 2:
                codedOutput.writeUInt64(((Long) value).longValue());
                break;
            case 3:
                codedOutput.writeUInt64(((Long) value).longValue());
                break;
            case 4:
                codedOutput.writeInt32(((Integer) value).intValue());
                break;
            case 5:
                codedOutput.writeFixed64(((Long) value).longValue());
                break;
            case 6:
                codedOutput.writeFixed32(((Integer) value).intValue());
                break;
            case 7:
                // Booleans take one byte, either 1 or 0.
                codedOutput.writeByte((byte) (((Boolean) value).booleanValue() ? 1 : 0));
                break;
            case 8:
                // A ByteBlock value is written as bytes; any other value must be a String.
                if (value instanceof ByteBlock) {
                    codedOutput.writeBytes((ByteBlock) value);
                    break;
                } else {
                    codedOutput.writeString((String) value);
                    break;
                }
            // This case writes the message without a length prefix.
            case 9:
                ((SerializableMessage) value).writeTo(codedOutput);
                break;
            case 10:
                SerializableMessage message = (SerializableMessage) value;
                // Length-prefixed embedded message.
                codedOutput.writeUInt32(((LiteMessage) message).serializedSize(null));
                message.writeTo(codedOutput);
                break;
            case 11:
                if (value instanceof ByteBlock) {
                    codedOutput.writeBytes((ByteBlock) value);
                    break;
                } else {
                    // Any value that is neither a ByteBlock nor a byte[] throws ClassCastException
                    // here.
                    byte[] bytes = (byte[]) value;
                    int length = bytes.length;
                    // A plain byte array is written as its length followed by the raw bytes.
                    codedOutput.writeUInt32(length);
                    codedOutput.writeRaw(bytes, 0, length);
                    break;
                }
            case 12:
                // Written as an unsigned varint.
                codedOutput.writeUInt32(((Integer) value).intValue());
                break;
            case 13:
                codedOutput.writeInt32(((Integer) value).intValue());
                break;
            case 14:
                codedOutput.writeFixed32(((Integer) value).intValue());
                break;
            case 15:
                codedOutput.writeFixed64(((Long) value).longValue());
                break;
            case 16:
                // Example: 0→0, -1→1, 1→2, -2→3, so small magnitudes of either sign stay short as
                // varints.
                int intValue = ((Integer) value).intValue();
                // ZigZag encoding.
                codedOutput.writeUInt32((intValue >> 31) ^ (intValue << 1));
                break;
            case 17:
                long longValue = ((Long) value).longValue();
                // 64-bit form of the same mapping. The arithmetic shift by 63 gives all ones for
                // negatives and zero otherwise.
                codedOutput.writeUInt64((longValue >> 63) ^ (longValue << 1));
                break;
        }
    }
}
