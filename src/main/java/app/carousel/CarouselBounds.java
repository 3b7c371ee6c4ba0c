/*
 * Derives all strip geometry on demand from one rectangle plus the item count and scroll offset in
 * CarouselState; nothing is cached, so each getter reflects current values. The strip is
 * right-aligned: a square trailing slot of side min(width, height) sits at the right edge, and
 * items lie to its left, shifted by the scroll offset. The animator uses the clamp limits and
 * isOverscrolling, the gesture listener the hit rectangles, and the renderer the paths and dot
 * radii.
 */
package app.carousel;

import android.graphics.Path;
import android.graphics.RectF;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CarouselBounds {
    public static final Companion Companion = new Companion(null);
    /**
     * Upper bound for getClampedOffset and isOverscrolling; getMinOffset() supplies the lower
     * bound.
     */
    private float overscrollLimit;
    /**
     * getRawBounds returns this object itself, so changes made to it change every value computed
     * below.
     */
    private RectF rect;
    private final CarouselState state;

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public CarouselBounds(CarouselState params) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.state = params;
        this.rect = new RectF();
    }

    public final RectF getTrailingRect() {
        return new RectF(this.rect.right - getItemSize(), this.rect.top, this.rect.right, this.rect.top + ((float) getItemSize()));
    }

    /**
     * Example with a 400×48 rect: item size 48, icon 36, gap 12, so five items span 5·36 + 4·12 =
     * 228. With no items the result is -gap.
     */
    public final float getItemsWidth() {
        int n = this.state.getItems().size();
        return ((float) n * getIntSize()) + ((n - 1) * getGap());
    }

    public final RectF getVisibleRect() {
        return new RectF(this.rect.right - getVisibleWidth(), this.rect.top, this.rect.right, this.rect.bottom);
    }

    public final float getVisibleWidth() {
        // Content wider than the rect is cut to the rect width.
        return Math.min(getContentWidth(), this.rect.width());
    }

    public final RectF getCenterRect() {
        return new RectF(getTrailingRect().centerX() - (getIconSize() / 2), getTrailingRect().centerY() - (getIconSize() / 2), getTrailingRect().centerX() + (getIconSize() / 2), getTrailingRect().centerY() + (getIconSize() / 2));
    }

    public final int getIconSize() {
        // Three quarters of the item size, truncated to an int: 48 gives 36.
        return (int) (getItemSize() / 1.3333333333333333d);
    }

    public final float getItemSize() {
        return Math.min(this.rect.width(), this.rect.height());
    }

    public final float getOverscrollLimit() {
        return this.overscrollLimit;
    }

    public final float getClampedOffset() {
        float clamped;

        // Pulls the offset into [getMinOffset(), overscrollLimit], checking the upper bound first.
        if (this.state.getScrollOffset() > this.overscrollLimit) {
            clamped = this.overscrollLimit;
        } else {
            if (this.state.getScrollOffset() < getMinOffset()) {
                clamped = getMinOffset();
            } else {
                clamped = this.state.getScrollOffset();
            }
        }
        return clamped;
    }

    public final Path buildPath(float revelation) {
        RectF adjustedRect = shiftBounds(revelation);
        // Below one item of width the path falls back to the trailing square, so a collapsing pill
        // ends as a circle there; e.g. 0.1 of a 288-wide strip is 28.8, under 48.
        if (adjustedRect.width() < getItemSize()) {
            adjustedRect = getTrailingRect();
        }
        float cornerRadius = Math.min(adjustedRect.height(), adjustedRect.width()) / 2;
        Path path = new Path();
        path.addRoundRect(adjustedRect, cornerRadius, cornerRadius, Path.Direction.CW);
        return path;
    }

    public final boolean isOverscrolling() {
        // True only while the offset lies strictly between the two limits; FlingAnimation then
        // uses its gentler deceleration and lower stop threshold.
        return this.state.getScrollOffset() > getMinOffset() && this.state.getScrollOffset() < this.overscrollLimit;
    }

    public final Path getFullPath() {
        return buildPath(1.0f);
    }

    public final RectF shiftBounds(float revelation) {
        return new RectF(this.rect.right - scaleItemWidth(revelation), this.rect.top, this.rect.right, this.rect.bottom);
    }

    public final float scaleItemWidth(float revelation) {
        return getVisibleWidth() * revelation;
    }

    public final float getContentWidth() {
        return getItemsWidth() + getGap() + getItemSize();
    }

    public final float getMinOffset() {
        // Works out to visibleWidth - contentWidth, so the result is never positive. Ten items in
        // a 400×48 rect give content 528, available 340 and items 468, so the offset can drop to
        // -128; five items (content 288) fit, giving 0.
        if (getContentWidth() < this.rect.width()) {
            return 0.0f;
        }
        return getAvailableWidth() - getItemsWidth();
    }

    public final float getAvailableWidth() {
        return (getVisibleWidth() - getItemSize()) - getGap();
    }

    // Returns null when the item is scrolled out of the visible strip.
    public final RectF getItemRect(int i) {
        float iconSize = getIntSize();
        float gap = getGap();
        float itemWidth = iconSize + gap;
        // Item i starts i slots right of the visible strip's left edge, shifted by the scroll
        // offset. With a 400-wide rect and five items the strip starts at 112, so item 2 at offset
        // 0 starts at 208.
        float offset = state.getScrollOffset() + getVisibleRect().left + (i * itemWidth);
        // The item is hidden once it starts past the trailing square or lies more than one slot
        // left of the rect.
        if (offset > getTrailingRect().left || offset < this.rect.left - itemWidth) {
            return null;
        }
        float halfGap = gap / 2.0f;
        // Half the gap pads each side: with icon 36 and gap 12, item 2 spans x 214 to 250, in a
        // 36-high band 6 below the top.
        return new RectF(offset + halfGap, this.rect.top + halfGap, (offset + iconSize) + halfGap, this.rect.top + iconSize + halfGap);
    }

    public final float getGap() {
        return getItemSize() - getIconSize();
    }

    /**
     * The three dot radii are 3/16, 3/8 and 1/2 of the icon size, i.e. 6.75, 13.5 and 18 for a 36
     * icon.
     */
    public final float getSmallSize() {
        return ((getIntSize() / 8.0f) * 3.0f) / 2.0f;
    }

    public final float getMediumSize() {
        return ((getIntSize() / 4.0f) * 3.0f) / 2.0f;
    }

    public final float getHalfSize() {
        return getIntSize() / 2.0f;
    }

    public final int getIntSize() {
        return getIconSize();
    }

    public final RectF getRawBounds() {
        return this.rect;
    }

    public final float getItemCenter(int i) {
        float iconSize = getIntSize();
        float gap = getGap();
        // Gives the centre in content coordinates, ignoring the rect and the scroll offset; with
        // icon 36 and gap 12, item 2 lies at 96 + 18 + 6 = 120.
        return (i * (iconSize + gap)) + (iconSize / 2.0f) + (gap / 2.0f);
    }
}
