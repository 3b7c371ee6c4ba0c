/*
 * Holds a two-state button's state on top of ButtonParams: a flag for the resting icon and a
 * BackAnimation for the timed morph between the icons. A drawer calls getValue each frame with the
 * current time and the flag. It gets the running morph value, or 0 or 1 between morphs. Callers
 * start a morph with animateIn or animateOut and set the flag to match, or the icon jumps when the
 * morph ends.
 */
package burgerback;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;

import animation.FloatAnimation;

import ee.britebex.android.view.button.ButtonParams;

/**
 * Params of the burger/back button: which of the two icons it shows, and the morph between them.
 */
public final class BurgerBackParams extends ButtonParams {
    private boolean backButton;
    private final BackAnimation animation = new BackAnimation();

    public BurgerBackParams(Context context) {
        super(context);
    }

    public boolean isBackButton() {
        return backButton;
    }

    public void setBackButtonState(Boolean value) {
        backButton = value;
    }

    public BackAnimation getAnimation() {
        return animation;
    }

    /**
     * The morph as a value from 0 (burger) to 1 (back arrow).
     */
    public static final class BackAnimation {
        private FloatAnimation morph = new FloatAnimation(0f, 0f, 0, new DecelerateInterpolator());

        public void animateIn(long time) {
            // Always runs from 0 over 300 ms, whatever value a running morph had reached.
            morph = new FloatAnimation(0f, 1f, 300, new DecelerateInterpolator());
            morph.start(time);
        }

        public void animateOut(long time) {
            morph = new FloatAnimation(1f, 0f, 300, new DecelerateInterpolator());
            morph.start(time);
        }

        public boolean isAnimating(long time) {
            return morph.isAnimating(time);
        }

        /** While no morph runs, the resting value of the state. */
        public float getValue(long time, boolean back) {
            if (morph.isAnimating(time)) return ((Number) morph.getValueAt(time)).floatValue();
            return back ? 1f : 0f;
        }
    }
}
