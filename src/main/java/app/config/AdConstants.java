/*
 * Holds one mutable static float, which starts at -0.18.
 */
package app.config;

public abstract class AdConstants {
    public static float ONE_GLYPH_SHIFT = -0.18F;

}
