/*
 * Drives the color fades of a switch's three parts: the track, the thumb outline and the label.
 * SwitchParams asks it, for a given timestamp, whether each part is animating and, if so, which
 * color that part has; otherwise SwitchParams falls back to the state colors. startAnimations
 * begins all three at once, with colors picked from the theme by the selector objects. The gesture
 * handler calls it when the switch is released while off, or when a tap turns it from on to off.
 */
package ee.britebex.android.view.switchview;

import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import ee.britebex.android.view.BaseAnimations;

import theme.Theme;

import animation.ThemedAnimation;
import animation.ThemedRangeAnimation;

public final class SwitchAnimator extends BaseAnimations {
    private final ThemedAnimation trackAnimation;
    private final ThemedRangeAnimation thumbAnimation;
    private final ThemedRangeAnimation textAnimation;

    public SwitchAnimator(Theme theme) {
        super(theme);
        this.trackAnimation = new ThemedAnimation(theme);
        // Only the thumb gets an explicit length and a decelerating curve; the other two
        // animations use their defaults.
        this.thumbAnimation = new ThemedRangeAnimation(1000L, new DecelerateInterpolator(), theme);
        this.textAnimation = new ThemedRangeAnimation(theme);
        register(this.trackAnimation, this.thumbAnimation, this.textAnimation);
        attach(this.trackAnimation, this.thumbAnimation, this.textAnimation);
    }

    public final int getTextColor(long time) {
        return this.textAnimation.getAnimatedValue(time);
    }

    public final int getThumbColor(long time) {
        return this.thumbAnimation.getAnimatedValue(time);
    }

    public final int getTrackColor(long time) {
        return this.trackAnimation.getAnimatedValue(time);
    }

    /**
     * These report whether the animation runs, which SwitchParams uses to decide whether the
     * animated color overrides the state color.
     */
    public final boolean isTextOn(long time) {
        return this.textAnimation.isAnimating(time);
    }

    public final boolean isThumbOn(long time) {
        return this.thumbAnimation.isAnimating(time);
    }

    public final boolean isTrackOn(long time) {
        return this.trackAnimation.isAnimating(time);
    }

    public final void startAnimations() {
        // One shared start time keeps the three fades in step; each runs from the on-state colors,
        // primary or secondary, toward the idle ones.
        long startTime = SystemClock.uptimeMillis();
        this.trackAnimation.setColorSelector(TrackOnColorSelector.INSTANCE);
        this.trackAnimation.start(startTime);
        this.thumbAnimation.setStartColorSelector(ThumbOnColorSelector.INSTANCE);
        this.thumbAnimation.setEndColorSelector(ThumbOffColorSelector.INSTANCE);
        this.thumbAnimation.start(startTime);
        this.textAnimation.setStartColorSelector(TextOnColorSelector.INSTANCE);
        this.textAnimation.setEndColorSelector(TextOffColorSelector.INSTANCE);
        this.textAnimation.start(startTime);
    }
}
