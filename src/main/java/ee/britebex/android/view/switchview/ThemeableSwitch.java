/*
 * A view that assembles the switch from one shared SwitchParams plus the bounds, drawer and
 * gesture helpers built on it. Gestures flip the state and call back here, which plays a click and
 * forwards the new state to the optional onSwitch callback. Setters let code lock the switch or
 * set its state directly, without the sound, the callback or a fade.
 */
package ee.britebex.android.view.switchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

import ee.britebex.android.view.BaseSelectorView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ThemeableSwitch extends BaseSelectorView implements SwitchListener {
    private final SwitchParams params;
    private final SwitchBounds bounds;
    private final SwitchDrawer drawer;
    private final SwitchGestures gestures;

    public ThemeableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: each getter returns its field, so params must exist before bounds, and
        // both before the drawer and gestures; initialize runs once all four are set.
        this.params = new SwitchParams(context);
        this.bounds = new SwitchBounds(getParams());
        this.drawer = new SwitchDrawer(getParams(), getBounds(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Schedules the redraw for the next animation frame, which paces the drawer's fade
                // loop.
                postInvalidateOnAnimation();
                return Unit.INSTANCE;
            }
        });
        this.gestures = new SwitchGestures(getParams(), getBounds(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                postInvalidate();
                return Unit.INSTANCE;
            }
        }, this);
        initialize();
    }

    @Override
    public void onSwitchChanged(boolean active) {
        playSoundEffect(SoundEffectConstants.CLICK);
        Function1<? super Boolean, Unit> onSwitch = getParams().getOnSwitch();
        if (onSwitch != null) {
            onSwitch.invoke(active);
        }
    }

    @Override
    protected SwitchBounds getBounds() {
        return bounds;
    }

    @Override
    protected SwitchDrawer getDrawer() {
        return drawer;
    }

    @Override
    protected SwitchGestures getGestures() {
        return gestures;
    }

    public final Function1<? super Boolean, Unit> getOnSwitch() {
        return getParams().getOnSwitch();
    }

    @Override
    protected SwitchParams getParams() {
        return params;
    }

    public final void setLocked(boolean locked) {
        // Locked maps to not enabled, which turns the track and label to the disabled colors.
        getParams().setEnabled(!locked);
        postInvalidate();
    }

    public final void setOnSwitch(Function1<? super Boolean, Unit> onSwitch) {
        getParams().setOnSwitch(onSwitch);
    }

    public final void setStateActive(boolean active) {
        getParams().setActive(active);
        postInvalidate();
    }
}
