/*
 * Keeps time-based animations for the swipe selector: one for the scroll position, one for each
 * arrow's alpha, and a fast and a slow fade for each edge. Each animation is started at a time the
 * caller passes in and sampled later with a time argument. When its animation is not running at
 * that time, every getter falls back to a resting value from SwipeSelectorParams or SwipeBounds.
 * Arrow and position animations restart from the value currently shown when one is already
 * running, so a reversal does not jump. Edge flashes always restart from full alpha.
 */
package ee.britebex.android.view.swipeselector;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import animation.FloatAnimation;

import kotlin.collections.CollectionsKt;

import ee.britebex.android.view.BaseAnimations;

/**
 * Animations of the swipe selector.
 */
public final class SwipeAnimations extends BaseAnimations {

    public static final Companion Companion = new Companion();
    /**
     * Shared placeholder going from 0 to 0 with zero duration, so each field is non-null before
     * its first start and can be checked or sampled at any time.
     */
    private static final FloatAnimation IDLE_ANIMATION = new FloatAnimation(0.0f, 0.0f, 0, new LinearInterpolator());

    private FloatAnimation positionAnimation = IDLE_ANIMATION;
    private FloatAnimation leftArrowAnimation = IDLE_ANIMATION;
    private FloatAnimation rightArrowAnimation = IDLE_ANIMATION;
    private FloatAnimation leftEdgeFastFade = IDLE_ANIMATION;
    private FloatAnimation rightEdgeFastFade = IDLE_ANIMATION;
    private FloatAnimation leftEdgeSlowFade = IDLE_ANIMATION;
    private FloatAnimation rightEdgeSlowFade = IDLE_ANIMATION;

    private final SwipeSelectorParams params;
    private final SwipeBounds bounds;

    public SwipeAnimations(SwipeSelectorParams params, SwipeBounds bounds) {
        super();
        this.params = params;
        this.bounds = bounds;
    }

    /**
     * The from value is used only when no arrow animation is running; showing while a hide is half
     * done continues from the current alpha toward 1.
     */
    private void animateLeftArrow(float from, float to, long time) {
        FloatAnimation existing = leftArrowAnimation;
        // Depending on isAnimating at the given time, the new animation starts either from the
        // existing animation's value or from the given from value.
        float startValue = existing.isAnimating(time) ? ((Number) existing.getValueAt(time)).floatValue() : from;
        leftArrowAnimation = createMoveAnimation(startValue, to);
        leftArrowAnimation.start(time);
    }

    private void animateRightArrow(float from, float to, long time) {
        FloatAnimation existing = rightArrowAnimation;
        float startValue = existing.isAnimating(time) ? ((Number) existing.getValueAt(time)).floatValue() : from;
        rightArrowAnimation = createMoveAnimation(startValue, to);
        rightArrowAnimation.start(time);
    }

    private FloatAnimation createMoveAnimation(float from, float to) {
        return new FloatAnimation(from, to, 300, new DecelerateInterpolator());
    }

    /**
     * Goes from 1 to 0 like the fast fade, but with a duration of 1000 instead of 300, so during a
     * flash the two alphas fall at different rates.
     */
    private FloatAnimation createSlowFade() {
        return new FloatAnimation(1.0f, 0.0f, 1000L, new DecelerateInterpolator());
    }

    private FloatAnimation createFastFade() {
        return new FloatAnimation(1.0f, 0.0f, 300, new DecelerateInterpolator());
    }

    /**
     * A DecelerateInterpolator with factor 3 eases out more sharply than the default factor of 1,
     * and the duration of 800 is longer than the arrow moves.
     */
    private FloatAnimation createBounceAnimation(float from, float to) {
        return new FloatAnimation(from, to, 800, new DecelerateInterpolator(3.0f));
    }

    public final void showLeftArrow(long time) {
        animateLeftArrow(0.0f, 1.0f, time);
    }

    public final void hideLeftArrow(long time) {
        animateLeftArrow(1.0f, 0.0f, time);
    }

    /**
     * A new flash replaces any running one: both fades restart from 1 at the given time.
     */
    public final void flashLeftEdge(long time) {
        leftEdgeFastFade = createFastFade();
        leftEdgeSlowFade = createSlowFade();
        leftEdgeFastFade.start(time);
        leftEdgeSlowFade.start(time);
    }

    public final void showRightArrow(long time) {
        animateRightArrow(0.0f, 1.0f, time);
    }

    public final void hideRightArrow(long time) {
        animateRightArrow(1.0f, 0.0f, time);
    }

    public final void flashRightEdge(long time) {
        rightEdgeFastFade = createFastFade();
        rightEdgeSlowFade = createSlowFade();
        rightEdgeFastFade.start(time);
        rightEdgeSlowFade.start(time);
    }

    public final void animatePositionTo(float targetPosition, long time) {
        FloatAnimation existing = positionAnimation;
        // Depending on isAnimating, the new position animation starts from the running value or
        // from the stored bounds position.
        float startPosition = existing.isAnimating(time) ?
                ((Number) existing.getValueAt(time)).floatValue() :
                bounds.getPosition();
        // For example, if a bounce from 0 to 300 is running and reads 180 now, retargeting to 600
        // animates from 180 instead of from the stored bounds position.
        positionAnimation = createBounceAnimation(startPosition, targetPosition);
        positionAnimation.start(time);
    }

    public final void cancelPositionAnimation() {
        positionAnimation.reset();
    }

    public final boolean isLeftEdgeAnimating(long currentTime) {
        for (FloatAnimation one : CollectionsKt.listOf(leftEdgeFastFade, leftEdgeSlowFade)) {
            if (one.isAnimating(currentTime)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isRightEdgeAnimating(long currentTime) {
        for (FloatAnimation one : CollectionsKt.listOf(rightEdgeFastFade, rightEdgeSlowFade)) {
            if (one.isAnimating(currentTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks all seven animations, so a caller can keep requesting frames until this returns
     * false.
     */
    public boolean isAnyAnimating(long time) {
        for (FloatAnimation one : CollectionsKt.listOf(
                positionAnimation,
                leftArrowAnimation,
                rightArrowAnimation,
                leftEdgeFastFade,
                rightEdgeFastFade,
                leftEdgeSlowFade,
                rightEdgeSlowFade)) {
            if (one.isAnimating(time)) {
                return true;
            }
        }
        return false;
    }

    public final float getLeftArrowAlpha(long time) {
        FloatAnimation existing = leftArrowAnimation;
        // When idle, the alpha follows the params flag: 0 if the left arrow is hidden, otherwise
        // 1.
        return existing.isAnimating(time) ?
                ((Number) existing.getValueAt(time)).floatValue() :
                params.isLeftArrowHidden() ? 0.0f : 1.0f;
    }

    /**
     * While the left limit is reached, both alphas are pinned at 1 whatever the fades are doing.
     * Otherwise each is its fade's current value, or 0 once that fade has ended.
     */
    public final FloatPair getLeftEdgeAlphas(long time) {
        return new FloatPair(
                params.isLeftLimitReached() ? 1.0f :
                        leftEdgeFastFade.isAnimating(time) ?
                                ((Number) leftEdgeFastFade.getValueAt(time)).floatValue() :
                                0.0f,
                params.isLeftLimitReached() ? 1.0f :
                        leftEdgeSlowFade.isAnimating(time) ?
                                ((Number) leftEdgeSlowFade.getValueAt(time)).floatValue() :
                                0.0f);
    }

    public final float getRightArrowAlpha(long time) {
        FloatAnimation existing = rightArrowAnimation;
        return existing.isAnimating(time) ?
                ((Number) existing.getValueAt(time)).floatValue() :
                params.isRightArrowHidden() ? 0.0f : 1.0f;
    }

    public final FloatPair getRightEdgeAlphas(long time) {
        return new FloatPair(
                params.isRightLimitReached() ? 1.0f :
                        rightEdgeFastFade.isAnimating(time) ?
                                ((Number) rightEdgeFastFade.getValueAt(time)).floatValue() :
                                0.0f,
                params.isRightLimitReached() ? 1.0f :
                        rightEdgeSlowFade.isAnimating(time) ?
                                ((Number) rightEdgeSlowFade.getValueAt(time)).floatValue() :
                                0.0f);
    }

    public final float getPosition(long time) {
        FloatAnimation animation = positionAnimation;
        // Outside a running bounce this is the stored bounds position, the same value
        // animatePositionTo starts from when idle.
        return animation.isAnimating(time) ?
                ((Number) animation.getValueAt(time)).floatValue() :
                bounds.getPosition();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Edge alphas: first from the fast fade, second from the slow fade.
     */
    public static final class FloatPair {
        private final float first;
        private final float second;

        public FloatPair(float first, float second) {
            this.first = first;
            this.second = second;
        }

        public final float getFirst() {
            return first;
        }

        public final float getSecond() {
            return second;
        }
    }
}
