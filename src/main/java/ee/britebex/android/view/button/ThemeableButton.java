/*
 * Custom view that builds a button from collaborators sharing one ButtonParams: bounds compute
 * geometry, the drawer paints, and gestures update state on touch. The drawer gets a callback that
 * posts an invalidate on the next animation frame, and gestures get a plain postInvalidate. Both
 * are built before attributes are read and initialize runs. Public setters mostly forward to
 * ButtonParams, and those that change visible state also restart animations or post a redraw.
 */
package ee.britebex.android.view.button;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import ee.britebex.android.view.BaseSelectorView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public class ThemeableButton extends BaseSelectorView {

	public static final Companion companion = new Companion(null);
	private static final String TAG = ThemeableButton.class.getSimpleName();
	private final ButtonParams params;
	private final ButtonBounds bounds;
	private final ButtonDrawer drawer;
	private final ButtonGestures gestures;

	public ThemeableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// createParams, createBounds and createDrawer can be overridden but are called from this
		// constructor, so an override runs before the subclass's own fields are initialized and
		// must not depend on them.
		this.params = this.createParams(context);
		ButtonBounds buttonBounds = this.createBounds(this.params);
		this.bounds = buttonBounds;
		final class InvalidateOnAnimation extends Lambda implements Function0 {
			InvalidateOnAnimation() {
				super(0);
			}

			public final void run() {
				ThemeableButton.this.postInvalidateOnAnimation();
			}

			@Override
			public Object invoke() {
				this.run();
				return Unit.INSTANCE;
			}
		}

		ButtonDrawer buttonDrawer = this.createDrawer(this.params, buttonBounds, new InvalidateOnAnimation());
		this.drawer = buttonDrawer;
		final class Invalidate extends Lambda implements Function0 {
			Invalidate() {
				super(0);
			}

			public final void run() {
				ThemeableButton.this.postInvalidate();
			}

			@Override
			public Object invoke() {
				this.run();
				return Unit.INSTANCE;
			}
		}

		this.gestures = new ButtonGestures(this.getView(), this.params, new Invalidate());
		// Attributes are read only after every collaborator exists, so all of them see the values
		// through the shared params.
		this.params.readAttributes(attrs);
		this.initialize();
	}

	protected final ButtonBounds getBounds() {
		return this.bounds;
	}

	protected final ButtonDrawer getDrawer() {
		return this.drawer;
	}

	protected final ButtonGestures getGestures() {
		return this.gestures;
	}

	public final long getHoldActionDelay() {
		// The same duration spaces repeated hold actions in ButtonGestures.
		return this.params.getAnimationDuration();
	}

	public final Function0 getOnHoldAction() {
		return this.params.getLongClickAction();
	}

	protected final ButtonParams getParams() {
		return this.params;
	}

	public final long getTapTimeout() {
		return this.params.getClickDelay();
	}

	public final String getText() {
		return this.params.getText();
	}

	protected View getView() {
		return this;
	}

	protected ButtonBounds createBounds(ButtonParams params) {
		return new ButtonBounds(params);
	}

	protected ButtonDrawer createDrawer(ButtonParams params, ButtonBounds bounds, Function0<Unit> invalidate) {
		return new ButtonDrawer(params, bounds, invalidate);
	}

	protected ButtonParams createParams(Context context) {
		return new ButtonParams(context);
	}

	public final boolean isActive() {
		// Active here maps to the checked state in params, not to params.isActive, which setLocked
		// controls.
		return this.params.isChecked();
	}

	public final void setActive(boolean value) {
		this.setActiveAnimated(value, true);
	}

	public final void setActiveAnimated(boolean value, boolean animated) {
		long timeMillis = SystemClock.uptimeMillis();
		// Animation plays only on a checked-to-unchecked change; e.g. unchecking a checked button
		// animates, while checking it or passing false again does not.
		if (animated && !value && value != this.params.isChecked()) {
			this.params.getButtonAnimations().advance(timeMillis);
		}

		this.params.setChecked(value);
		this.postInvalidate();
	}

	public final void setHoldActionDelay(long delay) {
		this.params.setAnimationDuration(delay);
	}

	public final void setIconById(int id) {
		this.params.setIconResource(id);
	}

	public final void setLocked(boolean value) {
		long timeNow = SystemClock.uptimeMillis();
		// Locking clears params active, so gestures ignore touches; a selected button is also
		// released and plays the usual animation.
		this.params.setActive(!value);
		if (value && this.params.isSelected()) {
			this.params.setSelectedState(false);
			this.params.getButtonAnimations().advance(timeNow);
		}

		this.postInvalidate();
	}

	@Override
	public void setOnClickListener(View.OnClickListener handler) {
		// The listener is stored in params rather than passed to View, so it is reached only
		// through ButtonGestures.performClick with its click delay and sound.
		this.params.setClickHandler(handler);
	}

	public final void setOnHoldAction(Function0 action) {
		this.params.setLongClickAction(action);
	}

	public final void setSensitive(boolean value) {
		this.params.setSensitive(value);
	}

	public final void setTapTimeout(long tapTimeout) {
		this.params.setClickDelay(tapTimeout);
	}

	public final void setText(String value) {
		this.params.setLabel(value);
		this.postInvalidate();
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
