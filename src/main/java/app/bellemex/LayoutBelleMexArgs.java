/*
 * Carries the setup for the layout prompt: the listener, four starting slider values, and four
 * flags that decide which sliders appear. Every field is set once in the constructor and read only
 * through getters, since no setters exist. equals, hashCode and toString each cover all nine
 * fields.
 */
package app.bellemex;

import kotlin.jvm.internal.Intrinsics;

// Arguments for LayoutBelleMex including listener and initial values
public final class LayoutBelleMexArgs {

    /**
     * Receives every slider change, apply and dismissal reported by LayoutBelleMex.
     */
    private LayoutBelleMex.LayoutSettingsListener listener;
    /**
     * Starting values that LayoutBelleMex passes straight to Slider.setValue for the width,
     * height, vertical and horizontal sliders.
     */
    private float width;
    private float height;
    private float position;
    private float horizontalPosition;
    /**
     * When a flag is false, the matching label and slider are hidden. All four false replaces the
     * settings with the fail message.
     */
    private boolean isWidthAllowed;
    private boolean isHeightAllowed;
    private boolean isPositionAllowed;
    private boolean isHorizontalPositionAllowed;

    public LayoutBelleMexArgs(LayoutBelleMex.LayoutSettingsListener listener, float width, float height, float position, float horizontalPosition, boolean isWidthAllowed, boolean isHeightAllowed, boolean isPositionAllowed, boolean isHorizontalPositionAllowed) {
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.position = position;
        this.horizontalPosition = horizontalPosition;
        this.isWidthAllowed = isWidthAllowed;
        this.isHeightAllowed = isHeightAllowed;
        this.isPositionAllowed = isPositionAllowed;
        this.isHorizontalPositionAllowed = isHorizontalPositionAllowed;
    }

    public final float getHeight() {
        return this.height;
    }

    public final float getHorizontalPosition() {
        return this.horizontalPosition;
    }

    public final float getPosition() {
        return this.position;
    }

    public final float getWidth() {
        return this.width;
    }

    public final LayoutBelleMex.LayoutSettingsListener getListener() {
        return this.listener;
    }

    /**
     * Floats are compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f, which
     * agrees with floatToIntBits in hashCode. The listener is compared with Intrinsics.areEqual,
     * which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LayoutBelleMexArgs)) {
            return false;
        }
        LayoutBelleMexArgs o = (LayoutBelleMexArgs) other;
        if (!Intrinsics.areEqual(this.listener, o.listener)) return false;
        if (Float.compare(this.width, o.width) != 0) return false;
        if (Float.compare(this.height, o.height) != 0) return false;
        if (Float.compare(this.position, o.position) != 0) return false;
        if (Float.compare(this.horizontalPosition, o.horizontalPosition) != 0) return false;
        if (this.isWidthAllowed != o.isWidthAllowed) return false;
        if (this.isHeightAllowed != o.isHeightAllowed) return false;
        if (this.isPositionAllowed != o.isPositionAllowed) return false;
        return this.isHorizontalPositionAllowed == o.isHorizontalPositionAllowed;
    }

    public final boolean isHeightAllowed() {
        return this.isHeightAllowed;
    }

    public final boolean isHorizontalPositionAllowed() {
        return this.isHorizontalPositionAllowed;
    }

    public final boolean isPositionAllowed() {
        return this.isPositionAllowed;
    }

    /**
     * Folds the same nine fields that equals checks, multiplying by 31 at each step and counting
     * booleans as 1 or 0. Integer overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int h = this.listener.hashCode();
        h = (h * 31) + Float.floatToIntBits(this.width);
        h = (h * 31) + Float.floatToIntBits(this.height);
        h = (h * 31) + Float.floatToIntBits(this.position);
        h = (h * 31) + Float.floatToIntBits(this.horizontalPosition);
        h = (h * 31) + (this.isWidthAllowed ? 1 : 0);
        h = (h * 31) + (this.isHeightAllowed ? 1 : 0);
        h = (h * 31) + (this.isPositionAllowed ? 1 : 0);
        h = (h * 31) + (this.isHorizontalPositionAllowed ? 1 : 0);
        return h;
    }

    public final boolean isWidthAllowed() {
        return this.isWidthAllowed;
    }

    @Override
    public String toString() {
        // Labels the stored values as initial, since the prompt uses them only to seed the
        // sliders.
        return "LayoutBelleMexArgs(listener=" + this.listener + ", initialWidth=" + this.width + ", initialHeight=" + this.height + ", initialPosition=" + this.position + ", initialHorizontalPosition=" + this.horizontalPosition + ", isWidthAllowed=" + this.isWidthAllowed + ", isHeightAllowed=" + this.isHeightAllowed + ", isPositionAllowed=" + this.isPositionAllowed + ", isHorizontalPositionAllowed=" + this.isHorizontalPositionAllowed + ")";
    }
}
