/*
 * Wraps the parsed FontEntry array as given. The array is not copied.
 */
package unnamed;

/**
 * A font-family resource that lists its font files.
 */
public final class FontFamilyFiles implements FontFamilyEntry {
    public final FontEntry[] entries;

    public FontFamilyFiles(FontEntry[] entries) {
        this.entries = entries;
    }
}
