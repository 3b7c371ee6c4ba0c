/*
 * Turns gesture callbacks into button state in the shared ButtonParams (elevated, selected,
 * checked and the down time), then asks for a redraw. Outlined buttons fire their click on touch
 * down, and other buttons on single tap up. A long press starts a hold loop that calls the
 * long-click action again one animation duration apart, until a release clears the elevated flag.
 * Releasing an unchecked button restarts the button animations.
 */
package ee.britebex.android.view.button;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import ee.britebex.android.view.BaseGestures;

import app.util.ContextKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class ButtonGestures extends BaseGestures {
	private final View view;
	private final ButtonParams params;
	private final Function0 invalidate;

	public static final Companion companion = new Companion(null);
	private static final String TAG = ButtonGestures.class.getSimpleName();

	public ButtonGestures(
		View view,
		ButtonParams params,
		Function0 invalidate
	) {
		super();
		
		this.view = view;
		this.params = params;
		this.invalidate = invalidate;
	}

	// Runs the hold action and repeats it after the hold delay while the button stays held
	private final void scheduleHoldAction() {

		// onUp and onSingleTapUp clear elevated, and that is what ends the repeating loop.
		if (!this.params.isElevated()) {
			return;
		}
		
		Function0 holdAction = this.params.getLongClickAction();

		if (holdAction == null) {
			return;
		}

		holdAction.invoke();
		final class HoldAction extends Lambda implements Function0 {
			HoldAction() {
				super(0);
			}

			public final void run() {
				ButtonGestures.this.scheduleHoldAction();
			}

			@Override
			public Object invoke() {
				this.run();
				return Unit.INSTANCE;
			}
		}

		// Each run schedules the next, so the action fires at once and then every animation
		// duration while elevated.
		ContextKt.runDelayed(this.params.getAnimationDuration(), new HoldAction());
	}

	private final boolean performClick(long timeNow) {
		View.OnClickListener clickHandler = this.params.getClickHandler();

		if (clickHandler == null) {
			return false;
		}

		// Clicks within the click delay are dropped, and only a click that fires updates the press
		// start time.
		if (this.params.isWithinClickDelay(timeNow)) {
			return false;
		}

		this.view.playSoundEffect(SoundEffectConstants.CLICK);
		params.setPressStartTime(timeNow);
		clickHandler.onClick(this.view);

		return true;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		long timeNow = SystemClock.uptimeMillis();

		// An inactive button ignores the touch without changing any state.
		if (!this.params.isActive()) {
			return false;
		}

		this.params.setElevated(true);
		this.params.setDownTime(timeNow);
		this.params.setSelectedState(true);

		this.invalidate.invoke();

		if (this.params.isOutlined()) {
			if (this.params.isIconEnd()) {
				this.params.setChecked(!this.params.isChecked());
			}
			// Outlined buttons click here on down, and onSingleTapUp returns early for them, so
			// the click fires only once.
			return this.performClick(timeNow);
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		this.view.performLongClick();
		this.scheduleHoldAction();
	}

	@Override
	public boolean onCancel(MotionEvent event) {
		long timeNow = SystemClock.uptimeMillis();
		if (!this.params.isActive()) {
			return false;
		}

		this.params.setDownTime(timeNow);
		this.params.setSelectedState(false);

		if (!this.params.isChecked()) {
			this.params.getButtonAnimations().advance(timeNow);
		}

		this.invalidate.invoke();
		return true;
	}

	@Override
	public boolean onUp(MotionEvent event) {
		long timeNow = SystemClock.uptimeMillis();

		// Elevated and selected are cleared before the active check, so a button locked mid-press
		// still leaves its held look and stops the hold loop.
		this.params.setElevated(false);
		this.params.setSelectedState(false);

		if (!this.params.isActive()) {
			return false;
		}

		this.params.setDownTime(timeNow);

		if (!this.params.isChecked()) {
			this.params.getButtonAnimations().advance(timeNow);
		}

		this.invalidate.invoke();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		long timeNow = SystemClock.uptimeMillis();

		this.params.setElevated(false);
		this.params.setSelectedState(false);

		if (this.params.isOutlined()) {
			return false;
		}

		if (!this.params.isActive()) {
			return false;
		}

		this.params.setDownTime(timeNow);

		// Icon-end buttons toggle checked on tap and animate only when toggling off; other buttons
		// animate on every tap.
		if (this.params.isIconEnd()) {
			this.params.setChecked(!this.params.isChecked());
			if (!this.params.isChecked()) {
				this.params.getButtonAnimations().advance(timeNow);
			}
		} else {
			this.params.getButtonAnimations().advance(timeNow);
		}

		this.invalidate.invoke();
		return this.performClick(timeNow);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
