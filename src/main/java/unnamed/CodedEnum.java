/*
 * Lets an enum constant report the integer that is written for it.
 */
package unnamed;

/**
 * An enum written to the wire as its numeric code.
 */
public interface CodedEnum {
    int getCode();
}
