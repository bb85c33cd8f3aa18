/*
 * Three fixed styles; reordering them changes the colours MainActivity picks.
 */
package unnamed;

/**
 * Button colour schemes. MainActivity picks colours by ordinal: 0 filled blue, 1 white, 2 red.
 */
public enum ButtonStyle {
    PRIMARY,
    SECONDARY,
    DANGER
}
