/*
 * Draws one frame of the strip onto a Canvas from CarouselState, CarouselBounds and
 * CarouselAnimator, and keeps frames coming through the invalidate callback. Each draw first
 * advances the animator, which may move the scroll offset. It then draws the pill and its item
 * dots while pressed or while the tap animation runs. Last it always draws the trailing slot: a
 * filled dot, the indicator icon and, during the idle fade, a ring. Items under a selection timer
 * morph through a full accent disc between the selected ring and the unselected dot.
 */
package app.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SizeF;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.core.R;

import utils.RectUtils;
import helpers.GeometryUtils;

import theme.Theme;

import app.util.ColorKt;
import app.util.ContextKt;

public final class CarouselRenderer {
    private final CarouselBounds bounds;
    private final Context context;
    private final Drawable indicatorDrawable;
    private final Function0<?> invalidator;
    private boolean pendingRedraw;
    private final CarouselState state;
    private final CarouselAnimator animations;

    public CarouselRenderer(CarouselState params, CarouselBounds bounds, CarouselAnimator animations, Context context, Function0<?> invalidate) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        Intrinsics.checkNotNullParameter(animations, "animations");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(invalidate, "invalidate");
        this.state = params;
        this.bounds = bounds;
        this.animations = animations;
        this.context = context;
        this.invalidator = invalidate;
        // getDrawable can return null; the check makes the constructor fail instead of the first
        // draw.
        Drawable indicator = context.getDrawable(R.drawable.ic_swipe_right);
        Intrinsics.checkNotNull(indicator);
        this.indicatorDrawable = indicator;
    }

    private final int blendColor(float animProgress) {
        // The hint progress weights the mix between the theme's fade and icon colours.
        return ColorKt.blend(getFadeColor(), getIconColor(), animProgress);
    }

    private final void drawActiveItem(int itemId, Canvas canvas) {
        // Reads the secondary timer. In the first half the background disc shrinks, turning the
        // selected ring into a full accent disc; in the second half that disc shrinks to the
        // unselected dot. Ratio 0.25 passes 0.5 to drawAnimatingDot, and ratio 0.75 passes 0.5 to
        // drawShrinkingDot.
        float ratio = animations.getSecondaryTimer().progress();
        if (ratio < 0.5f) {
            drawAnimatingDot(itemId, 1.0f - (ratio / 0.5f), canvas);
        } else {
            drawShrinkingDot(itemId, (ratio - 0.5f) / 0.5f, canvas);
        }
    }

    private final void drawAnimatingDot(int index, float progress, Canvas canvas) {
        RectF itemRect = bounds.getItemRect(index);
        if (itemRect == null) {
            return;
        }
        Theme theme = state.getItems().get(index);
        int iconColor = theme.getBackgroundColor();
        int tintColor = theme.getAccentColor();
        drawCircle(canvas, itemRect, bounds.getHalfSize(), tintColor);
        // A medium background disc scaled by progress covers the half-size accent disc: at 1 an
        // accent ring remains, as in the selected look, and at 0 a full accent disc shows.
        drawCircle(canvas, itemRect, bounds.getMediumSize() * progress, iconColor);
    }

    private final void drawTrailing(Canvas canvas) {
        // The ring is drawn only during the idle fade, with the accent alpha taken from its
        // progress.
        if (!animations.getIdleAnimation().isRunning()) {
            return;
        }
        float ratio = animations.getIdleAnimation().currentProgress();
        drawStrokedCircle(canvas, bounds.getTrailingRect(), getStrokeAlpha(ratio));
    }

    private final void drawShrinkingDot(int index, float progress, Canvas canvas) {
        RectF itemRect = bounds.getItemRect(index);
        if (itemRect == null) {
            return;
        }
        Theme theme = state.getItems().get(index);
        int iconBg = theme.getBackgroundColor();
        int borderColor = theme.getAccentColor();
        drawCircle(canvas, itemRect, bounds.getMediumSize(), iconBg);
        float shrinkAmount = bounds.getSmallSize() - bounds.getHalfSize();
        // The accent radius falls from the half size to the small size as progress goes from 0 to
        // 1; with icon 36 that is 18 down to 6.75, and 12.375 at 0.5. At 1 it matches the
        // unselected dot.
        drawCircle(canvas, itemRect, bounds.getHalfSize() + (shrinkAmount * progress), borderColor);
    }

    private final void drawEndDot(Canvas canvas, float progress) {
        drawDot(canvas, bounds.getTrailingRect(), getStrokeAlpha(progress));
    }

    private final void drawCircle(Canvas canvas, RectF bounds, float radius, int color) {
        PointF center = new PointF(bounds.centerX(), bounds.centerY());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    private final void drawDot(Canvas canvas, RectF bounds, int color) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2;
        drawCircle(canvas, bounds, radius, color);
    }

    private final void drawStrokedCircle(Canvas canvas, RectF bounds, int strokeColor) {
        float strokeWidth = ContextKt.dpToPixels(state.getContext(), 1.0f);
        // A stroke is centred on its path, so the circle is inset by half the stroke width to keep
        // the ring inside the rect.
        RectF centerBounds = RectUtils.inset(bounds, strokeWidth / 2.0f);
        float radius = Math.min(centerBounds.width(), centerBounds.height()) / 2;
        PointF center = RectUtils.center(centerBounds);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    private final void drawHighlight(Canvas canvas) {
        // The pill sets the clip first, so the items and the outline are confined to its shape.
        // The clip is restored after them, so the frame drawn next is not cut to the pill.
        int saveCount = canvas.save();
        RectF pillBounds = drawPill(canvas);
        drawItems(canvas);
        drawOutline(canvas, pillBounds);
        canvas.restoreToCount(saveCount);
    }

    private final void drawOutline(Canvas canvas, RectF bounds) {
        float strokeWidth = ContextKt.dpToPixels(state.getContext(), 1.0f);
        SizeF adjustedSize = GeometryUtils.shrink(RectUtils.getSize(bounds), strokeWidth);
        // Half the shorter side rounds the outline's ends the same way as the pill.
        float radius = Math.min(adjustedSize.getWidth(), adjustedSize.getHeight()) / 2.0f;
        RectF outlineRect = RectUtils.centeredRect(bounds, adjustedSize);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getInactiveColor());
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRoundRect(outlineRect, radius, radius, paint);
    }

    private final RectF drawPill(Canvas canvas) {
        float coverage;
        RectF pillBounds;
        // While the tap animation runs, the clip and the pill width follow its progress; below one
        // item width the clip falls back to the trailing circle, but pillBounds keeps the narrower
        // width.
        if (animations.getTapAnimation().isActive()) {
            coverage = animations.getTapAnimation().currentProgress();
            canvas.clipPath(bounds.buildPath(coverage));
            pillBounds = bounds.shiftBounds(coverage);
        } else {
            canvas.clipPath(bounds.getFullPath());
            pillBounds = bounds.getVisibleRect();
        }
        float radius = Math.min(pillBounds.width(), pillBounds.height()) / 2.0f;
        Paint pillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pillPaint.setStyle(Paint.Style.FILL);
        pillPaint.setColor(getActiveColor());
        canvas.drawRoundRect(new RectF(pillBounds), radius, radius, pillPaint);
        return pillBounds;
    }

    private final void drawItems(Canvas canvas) {
        int index = 0;
        for (Theme item : state.getItems()) {
            drawItemAt(index, canvas);
            index++;
        }
    }

    private final void drawItemAt(int index, Canvas canvas) {
        // Items keyed to a running selection timer are morphed; every other item uses the static
        // look.
        if (animations.isActive(index)) {
            drawItem(index, canvas);
        } else {
            drawNormalItem(index, canvas);
        }
    }

    private final void drawItem(int index, Canvas canvas) {
        RectF itemRect = bounds.getItemRect(index);
        if (itemRect == null) {
            return;
        }
        // When one index holds both timers, the primary branch wins.
        if (animations.isPrimaryActive(index)) {
            drawActiveItem(index, canvas);
        } else {
            drawInactiveItem(index, canvas);
        }
    }

    private final void drawFrame(Canvas canvas)
    {
        // One hint value drives both the end dot's alpha and the icon tint, so the two fade
        // together.
        float iconAlphaProgress = animations.getHintAnimation().currentProgress();
        drawEndDot(canvas, iconAlphaProgress);
        drawIcon(canvas, iconAlphaProgress);
        drawTrailing(canvas);
    }

    private final int getInactiveColor() {
        return state.getTheme().getBorderColor();
    }

    private final int getFadeColor() {
        return state.getTheme().getIconFadeColor();
    }

    private final int getActiveColor() {
        return state.getTheme().getBackgroundColor();
    }

    private final int getIconColor() {
        return state.getTheme().getIconColor();
    }

    private final Rect toRect(RectF bounds) {
        // Casting truncates toward zero, so 12.7 becomes 12.
        return new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }

    private final void drawIcon(Canvas canvas, float progress) {
        indicatorDrawable.setBounds(toRect(bounds.getCenterRect()));
        indicatorDrawable.setColorFilter(blendColor(progress), PorterDuff.Mode.MULTIPLY);
        indicatorDrawable.draw(canvas);
    }

    private final void drawInactiveItem(int index, Canvas canvas) {
        // Reads the primary timer: the first half turns the unselected dot into a full accent
        // disc, and the second half opens that disc into the selected ring. Ratio 0.25 passes 0.5
        // to drawShrinkingDot.
        float ratio = animations.getPrimaryTimer().progress();
        if (ratio < 0.5f) {
            drawShrinkingDot(index, 1.0f - (ratio / 0.5f), canvas);
        } else {
            drawAnimatingDot(index, (ratio - 0.5f) / 0.5f, canvas);
        }
    }

    private final int getAccentColor() {
        return state.getTheme().getAccentColor();
    }

    private final void drawNormalItem(int index, Canvas canvas) {
        RectF itemRect = bounds.getItemRect(index);
        if (itemRect == null) {
            return;
        }
        Theme theme = state.getItems().get(index);
        // A selected item shows an accent ring, a half-size accent disc under a medium background
        // disc; any other item shows a small accent dot on the background disc.
        boolean isActiveItem = state.getSelectedIndex() == index;
        int iconColor = theme.getBackgroundColor();
        int tintColor = theme.getAccentColor();
        if (isActiveItem) {
            drawCircle(canvas, itemRect, bounds.getHalfSize(), tintColor);
        }
        drawCircle(canvas, itemRect, bounds.getMediumSize(), iconColor);
        if (!isActiveItem) {
            drawCircle(canvas, itemRect, bounds.getSmallSize(), tintColor);
        }
    }

    private final int getStrokeAlpha(float progress) {
        return ColorKt.withAlphaFraction(getAccentColor(), progress);
    }

    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Advancing first makes this frame use the updated scroll offset; fling and settle
        // therefore move only while frames are being drawn.
        animations.advance();
        // The highlight stays up after the press ends, for as long as the tap animation is live.
        if (state.isPressed() || animations.getTapAnimation().isActive()) {
            drawHighlight(canvas);
        }
        drawFrame(canvas);
        // Keep invalidating while animating, plus one more frame once animations stop.
        if (animations.isAnimating() || pendingRedraw) {
            pendingRedraw = animations.isAnimating();
            invalidator.invoke();
        }
    }
}
