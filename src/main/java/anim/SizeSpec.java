/*
 * Holds the three sizes the animations read, fixed at construction. CellAnimation scales the text
 * size and half the diameter, and divides the peak by the diameter to get the overshoot factor.
 */
package anim;

/**
 * The sizes a cell animation runs through: the peak it overshoots to, the circle's diameter and the
 * text size it settles at.
 */
public class SizeSpec {
    private final float peak;
    private final float circleDiameter;
    private final float textSize;

    public SizeSpec(float peak, float circleDiameter, float textSize) {
        this.peak = peak;
        this.circleDiameter = circleDiameter;
        this.textSize = textSize;
    }

    public float getPeak() {
        return peak;
    }

    public float getCircleDiameter() {
        return circleDiameter;
    }

    public float getTextSize() {
        return textSize;
    }
}
