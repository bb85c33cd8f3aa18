/*
 * Carries one parsed font file: its weight, italic flag, variation settings, index inside a font
 * collection file, and the resource that holds it.
 */
package unnamed;

/**
 * One font file of a font-family resource.
 */
public final class FontEntry {
    public final int weight;
    public final boolean italic;
    public final String variationSettings;
    public final int ttcIndex;
    public final int resourceId;

    public FontEntry(int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
        this.weight = weight;
        this.italic = italic;
        this.variationSettings = variationSettings;
        this.ttcIndex = ttcIndex;
        this.resourceId = resourceId;
    }
}
