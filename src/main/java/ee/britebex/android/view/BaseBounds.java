/*
 * Holds the drawing rectangle that BaseSelectorView writes on every measure and size change;
 * subclasses override the hints to size themselves.
 */
package ee.britebex.android.view;

import android.graphics.RectF;

/**
 * The rectangle a custom view draws in: the view less its padding. The text sizes and preferred
 * height, when not null, set the size of a wrap_content view.
 */
public class BaseBounds extends RectF {
    public BaseBounds() {
        super();
    }

    public final RectF getRect() {
        return this;
    }

    public final float getTop() {
        return top;
    }

    public Float getTextHeight() {
        // null means no text hint, and onMeasure then leaves the width from the spec.
        return null;
    }

    public Float getTextWidth() {
        return null;
    }

    public Float getPreferredHeight() {
        return null;
    }
}
