/*
 * Picks the theme's primary color, the pressed and active track fill; SwitchAnimator gives it to
 * the track animation.
 */
package ee.britebex.android.view.switchview;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class TrackOnColorSelector extends Lambda<Integer> implements Function1<Theme, Integer> {
    public static final TrackOnColorSelector INSTANCE = new TrackOnColorSelector();

    TrackOnColorSelector() {
        super(1);
    }

    public final Integer invoke(Theme it) {
        return it.getPrimaryColor();
    }
}
