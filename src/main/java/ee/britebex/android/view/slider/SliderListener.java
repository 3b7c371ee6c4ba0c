package ee.britebex.android.view.slider;

/**
 * Callbacks from SliderGestures. The distance passed to dragBy is in pixels, positive toward the
 * right.
 */
public interface SliderListener {
    /**
    * Called as user grabs the knob
    */
    void notifyKnobGrabbed();

    /**
     * Called as user lets go of the knob
     */
    void notifyKnobReleased();

    /**
     * Move the knob
     */
    void dragBy(float distanceX);
}
