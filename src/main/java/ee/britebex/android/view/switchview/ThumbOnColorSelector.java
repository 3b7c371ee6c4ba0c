/*
 * Picks the theme's primary color; SwitchAnimator starts the thumb outline fade from it before it
 * settles on the outline color.
 */
package ee.britebex.android.view.switchview;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class ThumbOnColorSelector extends Lambda<Integer> implements Function1<Theme, Integer> {
    public static final ThumbOnColorSelector INSTANCE = new ThumbOnColorSelector();

    ThumbOnColorSelector() {
        super(1);
    }

    public final Integer invoke(Theme it) {
        return it.getPrimaryColor();
    }
}
