/*
 * Paints a themed button from ButtonParams state, ButtonBounds geometry and ButtonAnimations
 * timing. Each draw takes one uptime timestamp and packs it with the held and active flags into a
 * DrawState, then paints in layers: an optional background, the fill, the border, and finally text
 * and icon. Each layer picks its color from the held state, whether the press or tick animation is
 * running and whether an icon is shown, and may be skipped entirely. While any animation is still
 * running it calls the invalidate callback so the next frame gets drawn.
 */
package ee.britebex.android.view.button;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import ee.britebex.android.view.BaseDrawer;

import utils.RectUtils;

import kotlin.jvm.functions.Function0;

public class ButtonDrawer extends BaseDrawer {

	private final Function0 invalidate;
	private final ButtonParams params;
	private final ButtonBounds bounds;

	/**
	 * Values a single draw pass depends on.
	 */
	public static final class DrawState {
		private final long timeMillis;
		private final boolean held;
		private final boolean active;

		public DrawState(long timeMillis, boolean held, boolean active) {
			this.timeMillis = timeMillis;
			this.held = held;
			this.active = active;
		}

		public final long getTimeMillis() {
			return this.timeMillis;
		}

		public final boolean isHeld() {
			return this.held;
		}

		public final boolean isActive() {
			return this.active;
		}
	}

	public ButtonDrawer(
		ButtonParams params,
		ButtonBounds bounds,
		Function0 invalidate
	) {
		super();

		this.params = params;
		this.bounds = bounds;
		this.invalidate = invalidate;
	}

	/**
	 * Requesting a frame only while animating lets redrawing stop once every animation has
	 * finished.
	 */
	private void maybeInvalidate(long timeMillis) {
		if (params.getButtonAnimations().isAnimating(timeMillis)) {
			this.invalidate.invoke();
		}
	}

	private void drawBackground(Canvas canvas, int fillColor) {
		RectF rect = bounds.getRect();
		float radius = bounds.getRadius();
		Paint fillPaint = params.getFillPaint();

		fillPaint.setColor(fillColor);
		canvas.drawRoundRect(rect, radius, radius, fillPaint);
	}

	private void drawFill(Canvas canvas, DrawState state) {
		long timeMillis = state.getTimeMillis();
		int fillColor;

		// Example: an active, unheld button is filled only while pressed, while an inactive one
		// showing an icon gets a stroke-colored fill even when unpressed.
		if (state.isActive()) {
			if (state.isHeld()) {
				fillColor = params.getHeldFillColor();
			} else {
				if (!params.getButtonAnimations().isPressed(timeMillis)) {
					// Active, not held and not pressed draws no fill.
					return;
				}

				fillColor = params.getButtonAnimations().getFillColor(timeMillis);
			}
		} else {
			if (!params.getButtonAnimations().isPressed(timeMillis)) {
				if (!params.isShowIcon()) {
					// Inactive, unpressed and without an icon, the background stays transparent.
					return;
				}

				fillColor = params.getStrokeColor();
			} else {
				fillColor = params.getButtonAnimations().getFillColor(timeMillis);
			}
		}

		this.drawBackground(canvas, fillColor);
	}

	/**
	 * Overridable hook; the text is drawn before the icon, so the icon paints over any overlap.
	 */
	protected void drawContent(Canvas canvas, int textIconColor, long timeMillis) {
		drawText(canvas, textIconColor);
		drawIcon(canvas, textIconColor);
	}

	private void drawContentState(Canvas canvas, DrawState state) {
		long timeMillis = state.getTimeMillis();
		int textIconColor;
		
		if (state.isActive()) {
			if (state.isHeld()) {
				textIconColor = params.getHeldContentColor();
			}
			else if (!params.getButtonAnimations().isTickVisible(timeMillis)) {
				textIconColor = params.getIdleContentColor();
			}
			else {
				textIconColor = params.getButtonAnimations().getTickColor(timeMillis);
			}
		} 
		else {
			// Inactive buttons never use animated content colors: stroke color without an icon,
			// text color with one.
			if (!params.isShowIcon()) {
				textIconColor = params.getStrokeColor();
			} else {
				textIconColor = params.getTextColor();
			}
		}
		
		drawContent(canvas, textIconColor, timeMillis);
	}

	private void drawStroke(Canvas canvas, int strokeColor) {
		RectF rect = bounds.getRect();
		float radius = bounds.getRadius();
		Paint strokePaint = params.getStrokePaint();
		// The rect is inset by half the stroke width so the stroke's outer edge lines up with the
		// fill; e.g. a 0..100 rect with a 4 px stroke draws 2..98 and radius 50 becomes 48.
		float strokeOffset = strokePaint.getStrokeWidth() / 2;

		RectF strokeRect = new RectF(
			rect.left + strokeOffset,
			rect.top + strokeOffset,
			rect.right - strokeOffset,
			rect.bottom - strokeOffset
		);

		radius -= strokeOffset;
		
		strokePaint.setColor(strokeColor);
		canvas.drawRoundRect(strokeRect, radius, radius, strokePaint);
	}

	private void drawBorder(Canvas canvas, DrawState state) {
		long timeMillis = state.getTimeMillis();
		int strokeColor;

		if (state.isActive()) {
			if (state.isHeld()) {
				strokeColor = params.getHeldStrokeColor();
			}
			else if (!params.getButtonAnimations().isPressed(timeMillis)) {
				strokeColor = params.getIdleStrokeColor();
			}
			else if (!params.isShowIcon()) {
				// Without an icon a press shows a ring fading to transparent; with an icon the
				// border takes the animated press color.
				strokeColor = params.getButtonAnimations().getPressRingColor(timeMillis);
			}
			else {
				strokeColor = params.getButtonAnimations().getPressTint(timeMillis);
			}
		} 
		else {
			if (!params.getButtonAnimations().isPressed(timeMillis)) {
				if (!params.isShowIcon()) {
					// An inactive, unpressed button without an icon draws no border.
					return;
				}

				strokeColor = params.getStrokeColor();
			} else if (!params.isShowIcon()) {
				strokeColor = params.getButtonAnimations().getPressRingColor(timeMillis);
			} else {
				strokeColor = params.getButtonAnimations().getPressTint(timeMillis);
			}
		}

		this.drawStroke(canvas, strokeColor);
	}

	private void drawIcon(Canvas canvas, int color) {
		Drawable icon = params.getIcon();
		if (icon == null) {
			return;
		}

		RectF rect = bounds.getIconRect();
		if (rect == null) {
			return;
		}

		// The icon color goes through the shared text paint, which keeps this color until the next
		// draw sets it.
		Paint textPaint = params.getTextPaint();
		textPaint.setColor(color);

		icon.setBounds(RectUtils.toRect(rect));
		// MULTIPLY tints the drawable by the color instead of replacing its pixels.
		icon.setColorFilter(textPaint.getColor(), PorterDuff.Mode.MULTIPLY);

		icon.draw(canvas);
	}

	private void drawDefaultBackground(Canvas canvas) {
		drawBackground(canvas, params.getBackgroundColor());
	}

	private void drawText(Canvas canvas, int textColor) {
		String text = params.getText();
		if (text == null) {
			return;
		}

		PointF textStart = bounds.getTextStart();
		if (textStart == null) {
			return;
		}

		Paint textPaint = params.getTextPaint();
		textPaint.setColor(textColor);

		// Canvas.drawText treats the y coordinate as the text baseline.
		canvas.drawText(text, textStart.x, textStart.y, textPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		long timeMillis = SystemClock.uptimeMillis();
		// Held means checked or selected, and either one shows the held colors.
		boolean held = params.isChecked() || params.isSelected();
		DrawState drawState = new DrawState(
			timeMillis, 
			held, 
			params.isActive()
		);

		// The default background goes down first so the fill and border paint over it.
		if (params.isAllCaps()) {
			this.drawDefaultBackground(canvas);
		}

		this.drawFill(canvas, drawState);
		this.drawBorder(canvas, drawState);
		this.drawContentState(canvas, drawState); // icon & text

		// Checked with the same timestamp used for drawing, so a frame that ends an animation asks
		// for no further frame.
		this.maybeInvalidate(timeMillis);
	}

	public final ButtonBounds getButtonBounds() {
		return this.bounds;
	}
}
