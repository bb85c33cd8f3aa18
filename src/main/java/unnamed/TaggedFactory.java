/*
 * Only carries a tag byte; what it builds is decided by the code that reads the tag.
 */
package unnamed;

/**
 * A factory of the event runtime that needs no inputs; tag names the part it makes.
 */
public final class TaggedFactory {
    public final byte tag;

    public TaggedFactory(byte tag) {
        this.tag = tag;
    }
}
