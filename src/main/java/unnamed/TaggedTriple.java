/*
 * Stores three parts and a tag byte for the code that reads the tag; it has no behaviour of its
 * own.
 */
package unnamed;

/**
 * A factory of the event runtime from three parts (providers); tag names the part it makes.
 */
public final class TaggedTriple {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte tag;

    public TaggedTriple(Object first, Object second, Object third, byte tag) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.tag = tag;
    }
}
