/*
 * Three ways of writing an integer field, chosen per field.
 */
package unnamed;

/**
 * How an integer field is written: plain varint, zigzag varint, or fixed width.
 */
public enum IntEncoding {
    DEFAULT,
    SIGNED,
    FIXED
}
