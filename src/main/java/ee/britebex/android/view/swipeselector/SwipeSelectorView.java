/*
 * Builds the swipe selector from shared parts. SwipeSelectorParams holds labels, selection and
 * listeners; SwipeBounds derives the pixel layout; SwipeAnimations times the transitions; a
 * renderer and a gesture listener work on all three. The renderer asks for a redraw on the next
 * animation frame through postInvalidateOnAnimation, while the gesture listener uses
 * postInvalidate. Changing labels or selection through this view updates params, resyncs the
 * bounds position and schedules a redraw.
 */
package ee.britebex.android.view.swipeselector;

import android.content.Context;
import android.util.AttributeSet;

import ee.britebex.android.view.BaseSelectorView;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

public final class SwipeSelectorView extends BaseSelectorView {

    public static final Companion Companion = new Companion();
    private static final String TAG = SwipeSelectorView.class.getSimpleName();

    private final SwipeSelectorParams params;
    private final SwipeBounds bounds;
    private final SwipeAnimations animations;
    private final SelectorRenderer drawer;
    private final SelectorGestureListener gestures;

    public SwipeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each part takes the ones built before it, so this order is required, and initialize()
        // runs only after all five fields are set.
        this.params = new SwipeSelectorParams(context);
        this.bounds = new SwipeBounds(getParams());
        this.animations = new SwipeAnimations(getParams(), getBounds());
        this.drawer = new SelectorRenderer(getParams(), getBounds(), getAnimations(), () -> {
            SwipeSelectorView.this.postInvalidateOnAnimation();
            return Unit.INSTANCE;
        });
        this.gestures = new SelectorGestureListener(getParams(), getBounds(), getAnimations(), () -> {
            SwipeSelectorView.this.postInvalidate();
            return Unit.INSTANCE;
        });
        initialize();
    }

    @Override
    protected SwipeSelectorParams getParams() {
        return params;
    }

    @Override
    protected SwipeBounds getBounds() {
        return bounds;
    }

    public final SwipeAnimations getAnimations() {
        return animations;
    }

    @Override
    protected SelectorRenderer getDrawer() {
        return drawer;
    }

    @Override
    protected SelectorGestureListener getGestures() {
        return gestures;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout depends on the measured size, so bounds are recomputed after super.onMeasure and
        // before the drawer updates its measurements.
        getBounds().updateLayout();
        getDrawer().updateMeasurements();
    }

    public final SelectorInteractionListener getInteractionListener() {
        return getParams().getInteractionListener();
    }

    public final void setInteractionListener(SelectorInteractionListener value) {
        getParams().setInteractionListener(value);
    }

    public final List<String> getLabels() {
        return getParams().getLabels();
    }

    /**
     * New labels reset the selection to 0 and snap the position there; offsets are rebuilt first
     * so they match the new label count.
     */
    public final void setLabels(List<String> value) {
        getParams().setLabels(value);
        getBounds().updateLabelOffsets();
        getParams().setSelection(0);
        getBounds().syncPositionWithSelection();
        postInvalidate();
    }

    public final int getSelection() {
        return getParams().getSelection();
    }

    public final void setSelection(int value) {
        // Indices outside 0 to label count - 1 are ignored with no redraw, for example 3 when
        // there are three labels.
        if (value >= 0 && value < getParams().getLabels().size()) {
            getParams().setSelection(value);
            getBounds().syncPositionWithSelection();
            postInvalidate();
        }
    }

    /**
     * [onSelectionChanged] is called when the selection changes
     */
    public final Function1<? super Integer, Unit> getOnSelectionChanged() {
        return getParams().getOnSelectionChanged();
    }

    public final void setOnSelectionChanged(Function1<? super Integer, Unit> value) {
        getParams().setOnSelectionChanged(value);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
