/*
 * FrameLayout that caps its measured width and height at set pixel limits. The limits come from
 * the android maxWidth/maxHeight XML attributes or from the setters. Integer.MAX_VALUE means no
 * cap, and onMeasure narrows the parent's spec before normal measuring.
 */
package ee.britebex.android.view.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MaxSizeFrameLayout extends FrameLayout {

    /**
     * Integer.MAX_VALUE marks an axis as uncapped.
     */
    public int maxWidthPx;
    public int maxHeightPx;

    public final int getMaxHeightPx() {
        return this.maxHeightPx;
    }


    public final void setMaxHeightPx(int value) {
        this.maxHeightPx = value;
        this.postInvalidate();
    }

    public final int getMaxWidthPx() {
        return this.maxWidthPx;
    }


    public final void setMaxWidthPx(int value) {
        this.maxWidthPx = value;
        this.postInvalidate();
    }

    public MaxSizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.getClass();
        this.maxWidthPx = Integer.MAX_VALUE;
        this.maxHeightPx = Integer.MAX_VALUE;
        // With no XML attributes, both axes stay uncapped.
        if (attrs == null)
            return;

        // The result indices follow this array: 0 is maxWidth and 1 is maxHeight. A missing
        // attribute falls back to MAX_VALUE.
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxWidth, android.R.attr.maxHeight}, 0, 0);

        try {
            this.setMaxWidthPx(a.getDimensionPixelSize(0, Integer.MAX_VALUE));
            this.setMaxHeightPx(a.getDimensionPixelSize(1, Integer.MAX_VALUE));
        } finally {
            // Recycling in finally returns the TypedArray even if reading a dimension throws.
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = this.maxWidthPx;
        int originalWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The mode is kept and only the size is clamped. For example, AT_MOST 1080 with a cap of
        // 600 becomes AT_MOST 600, and EXACTLY 400 stays 400. UNSPECIFIED specs pass through
        // unchanged.
        int modWidthMeasureSpec = (maxWidth != Integer.MAX_VALUE && originalWidthMode != MeasureSpec.UNSPECIFIED) ? MeasureSpec.makeMeasureSpec(Math.min(originalWidth, maxWidth), originalWidthMode) : widthMeasureSpec;
        int maxHeight = this.maxHeightPx;
        int originalHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modHeightMeasureSpec = maxHeight != Integer.MAX_VALUE && originalHeightMode != MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(Math.min(originalHeight, maxHeight), originalHeightMode) : heightMeasureSpec;
        super.onMeasure(modWidthMeasureSpec, modHeightMeasureSpec);
    }
}
