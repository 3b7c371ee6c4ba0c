package app.util;

import android.graphics.Color;

public abstract class ColorKt {
    public static final int toTransparent(int color) {
        return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static final int blend(int from, int to, float f) {
        if (f <= 0.0f) {
            return from;
        }
        if (f >= 1.0f) {
            return to;
        }
        if (Float.isNaN(f)) {
            return from;
        }
        int red = blendChannel(Color.red(from), Color.red(to), f);
        int green = blendChannel(Color.green(from), Color.green(to), f);
        int blue = blendChannel(Color.blue(from), Color.blue(to), f);
        return Color.argb(blendChannel(Color.alpha(from), Color.alpha(to), f), red, green, blue);
    }

    // Linear interpolation between the two channel values
    private static final int blendChannel(int from, int to, float f) {
        return Math.round((to * f) + (from * (1 - f)));
    }

    public static final int toAlpha(float f) {
        if (f >= 1.0f) {
            return 255;
        }
        return f <= 0.0f ? 0 : (int) (f * 255);
    }

    public static final int withAlphaFraction(int color, float f) {
        return Color.argb(toAlpha(f), Color.red(color), Color.green(color), Color.blue(color));
    }
}
