/*
 * Turns touches on the track into pressed and active state changes in the shared SwitchParams,
 * redrawing after each. A press shows the on colors. A release or tap then decides whether to
 * start the fade back to the idle colors; a tap also flips the state and notifies the listener.
 */
package ee.britebex.android.view.switchview;

import android.view.MotionEvent;

import ee.britebex.android.view.BaseGestures;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import utils.TouchUtils;

public final class SwitchGestures extends BaseGestures {
    private final SwitchParams params;
    private final SwitchBounds bounds;
    private final Function0<Unit> invalidate;
    private final SwitchListener listener;

    public SwitchGestures(SwitchParams params, SwitchBounds bounds, Function0<Unit> invalidate, SwitchListener listener) {
        super();
        this.params = params;
        this.bounds = bounds;
        this.invalidate = invalidate;
        this.listener = listener;
    }

    @Override
    public boolean onUp(MotionEvent motionEvent) {
        boolean pressed = this.params.isPressed();
        this.params.setPressed(false);
        this.invalidate.invoke();
        // Only a press released while the switch is off fades out; an active switch keeps its on
        // colors.
        if (pressed && !this.params.isActive()) {
            this.params.getAnimator().startAnimations();
        }
        return pressed;
    }

    @Override
    public boolean onCancel(MotionEvent motionEvent) {
        return onUp(motionEvent);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Touches outside the track are declined.
        if (!TouchUtils.isInside(motionEvent, this.bounds.getTrackBounds())) {
            return false;
        }
        this.params.setPressed(true);
        this.invalidate.invoke();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (!TouchUtils.isInside(motionEvent, this.bounds.getTrackBounds())) {
            return false;
        }
        // Checked before the flip, so only a switch going from on to off gets the fade.
        if (this.params.isActive()) {
            this.params.getAnimator().startAnimations();
        }
        this.params.setActive(!this.params.isActive());
        this.listener.onSwitchChanged(this.params.isActive());
        this.invalidate.invoke();
        return true;
    }
}
