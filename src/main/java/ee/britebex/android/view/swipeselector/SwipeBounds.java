/*
 * Lays out the swipe selector in pixels. Label i sits at offset i times the view width, and the
 * scroll position uses the same coordinate, so the selected index is that position divided by the
 * width, rounded. Two 32 dp arrow squares are vertically centred 4 dp in from each side, and each
 * has a touch rectangle enlarged by the same margin. Every value here comes from the width and
 * height, so updateLayout must run once the size is known. It recomputes offsets, arrows and
 * stroke width, then snaps the position to the current selection.
 */
package ee.britebex.android.view.swipeselector;

import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.collections.CollectionsKt;

import ee.britebex.android.view.BaseBounds;

import helpers.GeometryUtils;
import utils.RectUtils;

import app.util.ContextKt;

import java.util.ArrayList;
import java.util.List;

public final class SwipeBounds extends BaseBounds {

    public static final Companion Companion = new Companion();
    private final SwipeSelectorParams params;
    private float minPosition;
    private float position;
    private List<Float> labelOffsets;
    private float indicatorStrokeWidth;
    private RectF leftArrowRect;
    private RectF rightArrowRect;
    private RectF leftArrowTouchRect;
    private RectF rightArrowTouchRect;

    public SwipeBounds(SwipeSelectorParams params) {
        super();
        this.params = params;
        this.labelOffsets = CollectionsKt.emptyList();
        this.leftArrowRect = new RectF();
        this.rightArrowRect = new RectF();
        this.leftArrowTouchRect = new RectF();
        this.rightArrowTouchRect = new RectF();
    }

    private void layoutArrows() {
        layoutLeftArrow();
        layoutRightArrow();
    }

    private void updateIndicatorStrokeWidth() {
        indicatorStrokeWidth = ContextKt.dpToPixels(params.getContext(), 1.0f);
    }

    /**
     * For example, if arrowSize converts to 32 px and the height is 48, arrowTop is top + 8,
     * leaving 8 px above and below the square.
     */
    private void layoutLeftArrow() {
        float height = height();
        float arrowSize = ContextKt.dpToPixels(params.getContext(), 32.0f);
        float margin = ContextKt.dpToPixels(params.getContext(), 4.0f);
        float arrowLeft = left + margin;
        float arrowTop = top + (height - arrowSize) / 2.0f;

        leftArrowRect = new RectF(
                arrowLeft,
                arrowTop,
                arrowLeft + arrowSize,
                arrowTop + arrowSize
        );

        leftArrowTouchRect = RectUtils.expand(leftArrowRect, margin);
    }

    private void layoutRightArrow() {
        float height = height();
        float arrowSize = ContextKt.dpToPixels(params.getContext(), 32.0f);
        float margin = ContextKt.dpToPixels(params.getContext(), 4.0f);
        float arrowRight = right - margin;
        float arrowTop = top + (height - arrowSize) / 2.0f;

        rightArrowRect = new RectF(
                arrowRight - arrowSize,
                arrowTop,
                arrowRight,
                arrowTop + arrowSize
        );

        rightArrowTouchRect = RectUtils.expand(rightArrowRect, margin);
    }

    private float getUsableWidth() {
        return width() * 1.0f;
    }

    private float getMaxPosition() {
        return positionForIndex(params.getLastIndex());
    }

    public final float getPosition() {
        return position;
    }

    public final void setPosition(float position) {
        this.position = position;
    }

    public final List<Float> getLabelOffsets() {
        return labelOffsets;
    }

    public final void updateLabelOffsets() {
        float usable = getUsableWidth();
        List<String> labels = params.getLabels();
        ArrayList<Float> offsets = new ArrayList<>(labels.size());
        for (int index = 0; index < labels.size(); index++) {
            // For example, width 300 and three labels give offsets 0, 300 and 600, matching
            // positionForIndex for each index.
            offsets.add(index * usable);
        }
        this.labelOffsets = offsets;
    }

    public final void syncPositionWithSelection() {
        position = positionForIndex(params.getSelection());
    }

    @Override public Float getPreferredHeight() {
        return ContextKt.dpToPixels(params.getContext(), 40.0f);
    }

    public final int getSelectedIndex() {
        return indexAt(position);
    }

    /**
     * With width 300, offset 420 gives ratio 1.4 and index 1, while offset -200 gives -0.67, which
     * rounds to -1 and is raised to 0. A ratio that rounds to the label count or more, or an
     * infinite ratio from zero width, gives the last index. Zero width with offset 0 gives NaN and
     * index 0. With no labels the last index is -1, returned for infinite ratios and for any ratio
     * that rounds to 0 or more.
     */
    public final int indexAt(float offset) {
        float ratio = offset / getUsableWidth();
        List<String> labels = params.getLabels();
        int index;
        if (!Float.isInfinite(ratio)) {
            if (Float.isNaN(ratio)) {
                return 0;
            }
            index = Math.round(ratio);
            if (index < labels.size()) {
                return index >= 0 ? index : 0;
            }
        }
        return CollectionsKt.getLastIndex(labels);
    }

    public final float getIndicatorStrokeWidth() {
        return indicatorStrokeWidth;
    }

    public final float getLabelSpacing() {
        return width() * 0.4f;
    }

    public final float positionForIndex(int index) {
        float usable = getUsableWidth();
        return index * usable;
    }

    public final RectF getLeftArrowRect() {
        return leftArrowRect;
    }

    public final RectF getRightArrowRect() {
        return rightArrowRect;
    }

    public final RectF getLeftArrowTouchRect() {
        return leftArrowTouchRect;
    }

    public final RectF getRightArrowTouchRect() {
        return rightArrowTouchRect;
    }

    public final boolean isBetweenLimits() {
        // With minPosition at its initial 0, this is true only strictly between the first label's
        // position and the last label's; at either end it is false.
        return position > minPosition && position < getMaxPosition();
    }

    /**
     * Offsets and arrows read the current width and height, and the position is synced last so it
     * uses the width just measured.
     */
    public final void updateLayout() {
        updateLabelOffsets();
        layoutArrows();
        updateIndicatorStrokeWidth();
        syncPositionWithSelection();
    }

    public final boolean isOnLeftArrow(PointF point) {
        return GeometryUtils.contains(point, leftArrowTouchRect);
    }

    public final boolean isOnRightArrow(PointF point) {
        return GeometryUtils.contains(point, rightArrowTouchRect);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
