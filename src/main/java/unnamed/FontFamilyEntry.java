package unnamed;

/**
 * A parsed font-family resource: a provider request (FontFamilyResult) or a list of font files
 * (FontFamilyFiles).
 */
public interface FontFamilyEntry {
}
