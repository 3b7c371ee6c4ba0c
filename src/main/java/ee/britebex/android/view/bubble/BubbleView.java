/*
 * Draws one circle in the padded content area: a filled disc, with a tick drawable on top when the
 * tick flag is set, while active, and a stroked ring while inactive. onMeasure works out the
 * content size, center, radius and tick bounds and sets up the stroke. onDraw only reads those
 * cached values, so it relies on a measure pass having run first. Colors come from the current
 * Theme and are copied into three paints by updatePaintColors, which runs on every measure and on
 * each setTheme call.
 */
package ee.britebex.android.view.bubble;

import theme.Theme;
import theme.Themeable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ee.britebex.android.dustlandsudoku.R;

/**
 * Circle that is filled (optionally with a tick) when active and drawn as an outline otherwise
 */
public final class BubbleView extends View implements Themeable {
	/**
	 * Content width and height with padding removed, set in onMeasure.
	 */
	private float width;
	private float height;
	private boolean active;
	private float radius;
	private boolean hasTick;
	private Theme theme = new Theme();
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable tickDrawable;
	private BubbleView.Point center;

	public BubbleView(Context context, AttributeSet attributes) {
		super(context, attributes);
		this.center = new BubbleView.Point(0.0F, 0.0F);
		Drawable drawable = context.getResources().getDrawable(R.drawable.round_done_24);
		this.tickDrawable = drawable;
		// obtainStyledAttributes returns a pooled TypedArray, so it is recycled in finally even if
		// reading the attribute throws.
		TypedArray array = context.getTheme().obtainStyledAttributes(attributes, R.styleable.BubbleView, 0, 0);

		try {
			this.setHasTick(array.getBoolean(R.styleable.BubbleView_hasTick, false));
		} finally {
			array.recycle();
		}

	}

	public final boolean isActive() {
		return this.active;
	}

	public final void setActive(boolean value) {
		this.active = value;
		// postInvalidate rather than invalidate, so this setter can be called from a non-UI
		// thread.
		this.postInvalidate();
	}

	public final boolean getHasTick() {
		return this.hasTick;
	}

	public final void setHasTick(boolean value) {
		this.hasTick = value;
		this.postInvalidate();
	}

	public Theme getTheme() {
		return this.theme;
	}

	@Override
	public void setTheme(Theme value) {
		this.theme = value;
		this.updatePaintColors();
		// Unlike the other setters this uses invalidate, so setTheme must be called on the UI
		// thread.
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.active) {
			this.drawActive(canvas);
		} else {
			this.drawInactive(canvas);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Example: a 100x80 spec with 10 px padding on every side gives an 80x60 content area,
		// center (50, 40) and radius 30.
		this.width = width - this.getPaddingRight() - this.getPaddingLeft();
		this.height = height - this.getPaddingTop() - this.getPaddingBottom();
		this.center = this.getCenter();
		this.radius = this.getRadius();
		
		int padding = (int)getContext().getResources().getDimension(R.dimen.tick_padding);
		// The tick fills the content box inset by tick_padding on each side, so a non-square
		// content area gives a non-square tick box.
		tickDrawable.setBounds(
			getPaddingLeft() + padding, 
			getPaddingTop() + padding,
			getPaddingLeft() + (int)this.width - padding,
			getPaddingTop() + (int)this.height - padding
		 );

		setupStroke();

		// The raw spec sizes are reported, padding included, whatever the spec mode.
		setMeasuredDimension(width, height);
	}

	private BubbleView.Point getCenter() {
		return new BubbleView.Point(getPaddingLeft() + width / 2.0F, getPaddingTop() + height / 2.0F);
	}

	// Half of the smaller content dimension
	private float getRadius() {
		if (width > height) {
			return height / 2.0F;
		}

		return width / 2.0F;
	}

	private void setupStroke() {
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.stroke_width));
		updatePaintColors();
	}

	private void drawActive(Canvas canvas) {
		canvas.drawCircle(center.getX(), center.getY(), radius, fillPaint);

		if (hasTick) {
			drawTick(canvas);
		}
	}

	private void drawInactive(Canvas canvas) {
		// The ring is inset by half the stroke width so the stroke's outer edge meets the radius;
		// e.g. radius 30 with a 4 px stroke is drawn at 28.
		float strokeOffset = strokePaint.getStrokeWidth() / 2;
		canvas.drawCircle(center.getX(), center.getY(), radius - strokeOffset, strokePaint);
	}

	private void drawTick(Canvas canvas) {
		// MULTIPLY tints the drawable's pixels by the theme tick color, and it is reapplied on
		// every draw so theme changes show.
		tickDrawable.setColorFilter(tickPaint.getColor(), PorterDuff.Mode.MULTIPLY);
		tickDrawable.draw(canvas);
	}

	private void updatePaintColors() {
		strokePaint.setColor(getTheme().getStrokeColor());
		fillPaint.setColor(getTheme().getFillColor());
		tickPaint.setColor(getTheme().getTickColor());
	}

	/**
	 * Immutable point holding the circle center; equality compares both coordinates with
	 * Float.compare.
	 */
	private static final class Point {
		private float x;
		private float y;

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public final float getX() {
			return this.x;
		}

		public final float getY() {
			return this.y;
		}

		@Override
		public String toString() {
			return "Point(x=" + this.x + ", y=" + this.y + ")";
		}

		@Override
		public int hashCode() {
			return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
		}

		@Override
		public boolean equals(Object other) {
			// The same reference is equal at once; otherwise a Point with equal x and y breaks out
			// of the labeled block to the true result, and anything else falls through to false.
			if (this != other) {
				matching: {
					if (other instanceof BubbleView.Point) {
						BubbleView.Point point = (BubbleView.Point) other;
						if (Float.compare(this.x, point.x) == 0 && Float.compare(this.y, point.y) == 0) {
							break matching;
						}
					}

					return false;
				}
			}

			return true;
		}
	}
}
