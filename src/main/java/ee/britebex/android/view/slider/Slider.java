/*
 * A slider whose value is a fraction from 0 to 1, stored in SliderParams. SliderBounds turns that
 * fraction into pixel positions, SliderDrawer paints from both, and SliderGestures sends touch
 * input back through the SliderListener methods implemented here. A drag moves the knob by a pixel
 * delta, converts the result back to a fraction and reports it through onValueChanged. Grab and
 * release only forward to their callbacks. The helpers are built in field initializers, which run
 * after the superclass constructor, so initialize() runs once they all exist.
 */
package ee.britebex.android.view.slider;

import android.content.Context;
import android.util.AttributeSet;

import ee.britebex.android.view.BaseSelectorView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Slider extends BaseSelectorView implements SliderListener {
    /**
     * Bounds, drawer and gestures each take the params, and the later ones also the bounds,
     * through the getters, so these initializers must stay in this order.
     */
    private final SliderParams params = new SliderParams(getContext());
    private final SliderBounds bounds = new SliderBounds(getContext(), getParams());
    private final SliderDrawer drawer = new SliderDrawer(getParams(), getBounds());
    private final SliderGestures gestures = new SliderGestures(getParams(), getBounds(), this);
    
    private Function0 onKnobGrabbed = null;
    private Function0 onKnobReleased = null;
    private Function1 onValueChanged = null;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @Override
    protected SliderParams getParams() {
        return params;
    }

    @Override
    protected SliderBounds getBounds() {
        return bounds;
    }

    @Override
    protected SliderDrawer getDrawer() {
        return drawer;
    }

    @Override
    protected SliderGestures getGestures() {
        return gestures;
    }

    public final float getValue() {
        return getParams().getPosition();
    }

    public final void setOnKnobReleased(Function0 callback) {
        this.onKnobReleased = callback;
    }

    @Override
    public void dragBy(float deltaX) {
        // The new pixel position is clamped to the track. For example, with minX 20 and maxX 220
        // (length 200) and the knob at 120, deltaX 30 gives 150 and position (150-20)/200 = 0.65,
        // while deltaX 150 gives 270 and position 1.
        float newKnobX = getBounds().getKnobX() + deltaX;
        if (newKnobX < getBounds().getMinX()) {
            getParams().setPosition(0f);
        } else if (newKnobX > getBounds().getMaxX()) {
            getParams().setPosition(1f);
        } else {
            getParams().setPosition((newKnobX - getBounds().getMinX()) / getBounds().getTrackLength());
        }
        Function1 callback = onValueChanged;
        if (callback != null) {
            callback.invoke(getValue());
        }
        postInvalidate();
    }

    public final Function0 getOnKnobGrabbed() {
        return onKnobGrabbed;
    }

    /**
     * Called as the user grabs the slider
     */
    @Override
    public void notifyKnobGrabbed() {
        Function0 callback = onKnobGrabbed;
        if (callback != null) {
            callback.invoke();
        }
    }

    public final void setOnKnobGrabbed(Function0 callback) {
        onKnobGrabbed = callback;
    }

    public final Function0 getOnKnobReleased() {
        return onKnobReleased;
    }

    /**
     * Called as the user lets go of the slider
     */
    @Override
    public void notifyKnobReleased() {
        Function0 callback = onKnobReleased;
        if (callback != null) {
            callback.invoke();
        }
    }

    public final Function1 getOnValueChanged() {
        return onValueChanged;
    }

    /**
     * Called continuously as the slider position changes
     */
    public final void setOnValueChanged(Function1 value) {
        this.onValueChanged = value;
    }

    /**
     * Out-of-range input is clamped, so 1.4 becomes 1; unlike dragBy, this does not call
     * onValueChanged.
     */
    public final void setValue(float value) {
        float clamped = value < 0f ? 0f : value > 1f ? 1f : value;
        getParams().setPosition(clamped);
        postInvalidate();
    }
}
