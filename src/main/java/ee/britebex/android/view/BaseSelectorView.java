/*
 * Abstract view that hands its work to four subclass-supplied parts. The params hold the theme,
 * the bounds receive the padded rectangle on every measure and size change, the drawer paints in
 * onDraw, and the optional gestures get touches through a GestureDetector. The view is also the
 * RedrawListener a drawer can ask for another frame. Until initialize has run, touches take plain
 * View handling.
 */
package ee.britebex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.config.RedrawListener;

import theme.Theme;
import theme.Themeable;

/**
 * Base of the custom views: each is params (state and theme), bounds (where to draw), a drawer and
 * optionally gestures. The subclass fields are set after this constructor, so nothing here calls
 * the getters before initialize(), which subclasses call last.
 */
public abstract class BaseSelectorView extends View implements Themeable, RedrawListener {
    /**
     * Stays null when initialize was not called or getGestures returned null; onTouchEvent then
     * falls back to View.
     */
    private GestureDetector detector;

    public BaseSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract BaseParams getParams();

    protected abstract BaseBounds getBounds();

    protected abstract BaseDrawer getDrawer();

    protected BaseGestures getGestures() {
        return null;
    }

    /**
     * Connects the gestures, if any, to the touch events.
     */
    protected final void initialize() {
        BaseGestures gestures = getGestures();
        if (gestures != null) {
            // onTouchEvent calls getGestures again for every up and cancel, so it has to return
            // this same instance each time.
            detector = new GestureDetector(getContext(), gestures);
        }
    }

    @Override
    public void requestRedraw() {
        postInvalidateOnAnimation();
    }

    /**
     * A wrap_content side takes its size from the bounds: the width from the text width plus a
     * text height on each end, the height from the preferred height or twice the text height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        BaseBounds bounds = getBounds();
        Float textWidth = bounds.getTextWidth();
        Float textHeight = bounds.getTextHeight();
        Float preferredHeight = bounds.getPreferredHeight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && textWidth != null) {
            // Text width 100 and text height 20 ask for 140 plus horizontal padding; resolveSize
            // then caps this by an AT_MOST limit.
            float extra = textHeight != null ? 2 * textHeight : 0f;
            width = resolveSize((int) (textWidth + extra) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A preferred height wins over the text rule. Text height 20 without one asks for 40
            // plus vertical padding; with neither value, the size from the spec stays.
            Float wanted = preferredHeight != null ? preferredHeight : textHeight != null ? 2 * textHeight : null;
            if (wanted != null) {
                height = resolveSize((int) (float) wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
        // Also set here, because onSizeChanged runs only when the size actually changes.
        setBounds(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBounds(w, h);
    }

    private void setBounds(int w, int h) {
        // A 200x100 view with 10 px padding on every side gives bounds from 10,10 to 190,90.
        getBounds().set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getDrawer().draw(canvas);
    }

    /**
     * The detector gets every event; a lift or cancel then also goes to onUp or onCancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a detector, the default View handling applies.
        if (detector == null) return super.onTouchEvent(event);
        boolean handled = detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // |= keeps the event handled if either the detector or the hook took it.
                handled |= getGestures().onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handled |= getGestures().onCancel(event);
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public Theme getTheme() {
        return getParams().getTheme();
    }

    @Override
    public void setTheme(Theme theme) {
        getParams().setTheme(theme);
        invalidate();
    }
}
