/*
 * Computes button geometry from the bounds rectangle, which this object itself is, and from the
 * text paint in ButtonParams: corner radius, icon square and text origin. Text is measured with
 * the paint's getTextBounds and mapped through RectUtils.scaleRect. With both a label and an icon,
 * the text shifts right and the icon sits to its left.
 */
package ee.britebex.android.view.button;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SizeF;

import ee.britebex.android.view.BaseBounds;

import utils.RectUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.text.StringsKt;

public class ButtonBounds extends BaseBounds {
	private final ButtonParams params;
	public static final Companion companion = new Companion(null);

	public ButtonBounds(ButtonParams params) {
		super();
		
		this.params = params;
	}

	private final float minSize(RectF rect) {
		SizeF size = RectUtils.toSizeF(rect);
		return Math.min(size.getWidth(), size.getHeight());
	}

	private final RectF measureText(String string) {
		// The Rect copied from these bounds only serves as a buffer; getTextBounds overwrites it
		// with the string's bounds.
		Rect bounds = RectUtils.toRect(this);
		this.params
			.getTextPaint()
			.getTextBounds(
				string,
				0,
				string.length(),
				bounds
			);

		return RectUtils.scaleRect(this, new RectF(bounds));
	}

	@Override
	public Float getTextHeight() {
		// A fixed sample string gives a line height that does not depend on the label.
		return this.measureText("Tere").height();
	}

	@Override
	public Float getTextWidth() {

		String text = this.params.getText();
		if (text == null) {
			return null;
		}

		return this.measureText(text).width();
	}

	public final float getRadius() {
		return this.minSize(this.getRect()) / 2.0F;
	}

	public final RectF getIconRect() {
		if (!this.params.hasIcon()) {
			return null;
		}

		PointF textStart = this.getTextStart();
		return textStart != null ? this.getIconRectBeforeText(textStart) : this.getDefaultIconRect();
	}

	public final RectF getDefaultIconRect() {
		float size = this.getIconSize();
		return RectUtils.centeredRect(this, new SizeF(size, size));
	}

	public final float getIconSize() {
		// Three quarters of the smaller side, e.g. a 120x80 button gets a 60 px icon.
		return this.minSize(this) / 1.3333334F;
	}

	public final PointF getTextStart() {
		String text = params.getText();
		if (text == null) {
			return null;
		}

		if (StringsKt.isBlank(text)) {
			return null;
		}

		RectF textSizeRect = this.measureText("Tere");
		RectF textRect = this.measureText(text);
		// x comes from the label's own bounds and y from the sample string's bottom, so every
		// label shares one baseline.
		PointF start = new PointF(textRect.left, textSizeRect.bottom);

		if (this.params.hasIcon()) {
			float size = this.getIconSize();
			// With an icon the text moves right by half of icon size plus 5, e.g. 25 px for a 45
			// px icon.
			start.offset((size + 5) / 2, 0);
		}

		return start;
	}

	public final RectF getIconRectBeforeText(PointF textStart) {
		float iconSize = this.getIconSize();

		// The icon's right edge sits a third of its size left of the text start; e.g. start x 100
		// and size 45 give a square from 40 to 85, centered vertically.
		float x = textStart.x - iconSize/3;
		float y = this.getTop() + (this.height() - iconSize) / 2;
		return new RectF(
			x - iconSize,
			y,
			x,
			y + iconSize
		);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
