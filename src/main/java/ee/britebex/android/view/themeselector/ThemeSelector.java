package ee.britebex.android.view.themeselector;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.carousel.CarouselAnimator;
import app.carousel.CarouselBounds;
import app.carousel.CarouselGestureListener;
import app.carousel.CarouselListener;
import app.carousel.CarouselRenderer;
import app.carousel.CarouselState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

import theme.Theme;

/**
 * The theme selector of the activity's top bar: a trailing item that expands into a strip of
 * theme swatches. Tapping the trailing item expands or collapses the strip; tapping a swatch
 * selects its theme, reports it and collapses. The state's pressed flag means expanded.
 * Not a theme.Themeable: Kotlin callers (BaseActivity) call setTheme(theme) as a method, which
 * Kotlin refuses on a Java override of Themeable's theme property.
 */
public final class ThemeSelector extends View {

    private final CarouselState state;
    private final CarouselBounds bounds;
    private final CarouselAnimator animations;
    private final CarouselRenderer renderer;
    private final GestureDetector detector;
    private Function1<Theme, Unit> onThemeSelected;

    public ThemeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in dependency order, as the other custom views build their parts.
        this.state = new CarouselState(context);
        this.bounds = new CarouselBounds(state);
        this.animations = new CarouselAnimator(state, bounds);
        this.renderer = new CarouselRenderer(state, bounds, animations, context, () -> {
            ThemeSelector.this.postInvalidateOnAnimation();
            return Unit.INSTANCE;
        });
        this.detector = new GestureDetector(context, new CarouselGestureListener(state, bounds, new Listener()));
    }

    public void setThemeChoice(List<Theme> themes) {
        state.setItems(themes);
        invalidate();
    }

    /**
     * Marks the theme of that name as the selected swatch. An unknown name changes nothing.
     */
    public void setActiveThemeName(String name) {
        List<Theme> items = state.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).getName())) {
                state.setSelectedIndex(i);
                break;
            }
        }
        invalidate();
    }

    public void setOnThemeSelectedListener(Function1<Theme, Unit> listener) {
        this.onThemeSelected = listener;
    }

    /**
     * Folds the strip back into the trailing item: the pill collapses (the tap animation's press
     * phase), then the hints fade. A collapsed selector stays as it is.
     */
    public void collapse() {
        if (!state.isPressed()) {
            return;
        }
        state.setPressed(false);
        animations.startPress();
        invalidate();
    }

    /**
     * Opens the strip: the pill is revealed from the right edge (the tap animation's release
     * phase) and the hints show in full while it stays open.
     */
    private void expand() {
        state.setPressed(true);
        animations.cancelPress();
        invalidate();
    }

    public void setTheme(Theme theme) {
        state.setTheme(theme);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.getRawBounds().set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    /**
     * A lift or cancel starts the settle back within the scroll limits; a fling running on from
     * the lift overrides it until the fling ends and settles again (CarouselAnimator.advance).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            animations.updateSettle();
            invalidate();
        }
        return handled;
    }

    private final class Listener implements CarouselListener {
        @Override
        public void onScroll(float distanceDelta) {
            // The distance is the last position minus the new one, so a drag to the right
            // moves the items right.
            state.setScrollOffset(state.getScrollOffset() - distanceDelta);
            invalidate();
        }

        @Override
        public void onLongPress() {
            // A long press on the trailing item gets no tap, so it acts as one.
            onTap();
        }

        @Override
        public void onTouchDown() {
            animations.stopMotion();
        }

        @Override
        public void onTap() {
            if (state.isPressed()) {
                collapse();
            } else {
                expand();
            }
        }

        @Override
        public void onItemSelected(int index) {
            animations.startTransition(state.getSelectedIndex(), index);
            state.setSelectedIndex(index);
            if (onThemeSelected != null) {
                onThemeSelected.invoke(state.getItems().get(index));
            }
            collapse();
        }

        @Override
        public void onFling(float velocity) {
            animations.fling(velocity);
            invalidate();
        }
    }
}
