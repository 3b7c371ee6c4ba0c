/*
 * Groups three theme-driven color animations for a button: fill, press and tick. advance restarts
 * all three together at one timestamp, and the drawer then samples each by time, so every getter
 * expects the same uptime clock that advance was given. Pressed state and tick visibility come
 * only from whether the matching animation is still running at the given time.
 */
package ee.britebex.android.view.button;

import animation.ThemedAnimation;
import animation.ThemedRangeAnimation;

import app.util.ColorKt;

import ee.britebex.android.view.BaseAnimations;

import theme.Theme;

public class ButtonAnimations extends BaseAnimations {
	private final ThemedAnimation fillAnimator;
	private final ThemedRangeAnimation pressAnimator;
	private final ThemedRangeAnimation tickAnimator;
	public ButtonAnimations(Theme theme) {
		super(theme);
		this.fillAnimator = new ThemedAnimation(theme);
		// The press animation runs for 1000 ms; the other two are built without an explicit
		// duration.
		this.pressAnimator = new ThemedRangeAnimation(1000L, theme);
		this.tickAnimator = new ThemedRangeAnimation(theme);

		// Registration and attachment happen only after all three animations exist, and both
		// receive the same three.
		this.register(this.fillAnimator, this.pressAnimator, this.tickAnimator);
		this.attach(this.fillAnimator, this.pressAnimator, this.tickAnimator);
	}

	public final int getFillColor(long timeMillis) {
		return this.fillAnimator.getAnimatedValue(timeMillis);
	}

	public final int getTickColor(long timeMillis) {
		return this.tickAnimator.getAnimatedValue(timeMillis);
	}

	/**
	 * The tick counts as visible only while its animation runs.
	 */
	public final boolean isTickVisible(long timeMillis) {
		return this.tickAnimator.isAnimating(timeMillis);
	}

	public final boolean isPressed(long timeMillis) {
		return this.pressAnimator.isAnimating(timeMillis);
	}

	/**
	 * Color selectors are set again on every advance, just before each start. Fill follows the
	 * theme fill color, press runs from fill to stroke color, and tick runs from text to icon
	 * color.
	 */
	public final void advance(long timeMillis) {
		this.fillAnimator.setColorSelector(FillColorSelector.INSTANCE);
		this.fillAnimator.start(timeMillis);
		this.pressAnimator.setStartColorSelector(PressColorSelector.INSTANCE);
		this.pressAnimator.setEndColorSelector(BorderColorSelector.INSTANCE);
		this.pressAnimator.start(timeMillis);
		this.tickAnimator.setStartColorSelector(TextColorSelector.INSTANCE);
		this.tickAnimator.setEndColorSelector(IconColorSelector.INSTANCE);
		this.tickAnimator.start(timeMillis);
	}

	public final int getPressTint(long timeMillis) {
		return this.pressAnimator.getAnimatedValue(timeMillis);
	}

	public final int getPressRingColor(long timeMillis) {
		int startColor = this.pressAnimator.getStartColor();
		// The ring fades from the press start color to that same color at zero alpha, so it
		// vanishes as the press animation ends.
		int endColor = ColorKt.withAlphaFraction(startColor, 0.0F);

		return this.pressAnimator.interpolateBetween(startColor, endColor, timeMillis);
	}
}
