/*
 * Helpers for packed ARGB colour ints: clear the alpha, blend two colours channel by channel, and
 * turn a 0–1 fraction into an alpha byte for a colour.
 */
package app.util;

import android.graphics.Color;

public abstract class ColorKt {
    public static final int toTransparent(int color) {
        return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static final int blend(int from, int to, float fraction) {
        // Fractions outside 0–1 clamp to the matching endpoint colour.
        if (fraction <= 0.0f) {
            return from;
        }
        if (fraction >= 1.0f) {
            return to;
        }
        // NaN fails both comparisons above, so it is caught here and treated like zero.
        if (Float.isNaN(fraction)) {
            return from;
        }
        int red = blendChannel(Color.red(from), Color.red(to), fraction);
        int green = blendChannel(Color.green(from), Color.green(to), fraction);
        int blue = blendChannel(Color.blue(from), Color.blue(to), fraction);
        return Color.argb(blendChannel(Color.alpha(from), Color.alpha(to), fraction), red, green, blue);
    }

    // Linear interpolation between the two channel values
    private static final int blendChannel(int from, int to, float fraction) {
        // Rounds to nearest, e.g. 0 to 255 at 0.5 gives round(127.5) = 128.
        return Math.round((to * fraction) + (from * (1 - fraction)));
    }

    public static final int toAlpha(float fraction) {
        if (fraction >= 1.0f) {
            return 255;
        }
        // Truncates rather than rounds: 0.5 gives (int)127.5 = 127. NaN reaches the cast and
        // becomes 0.
        return fraction <= 0.0f ? 0 : (int) (fraction * 255);
    }

    public static final int withAlphaFraction(int color, float fraction) {
        return Color.argb(toAlpha(fraction), Color.red(color), Color.green(color), Color.blue(color));
    }
}
