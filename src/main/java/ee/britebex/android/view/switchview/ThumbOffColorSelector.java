/*
 * Picks the theme's outline color, the thumb's idle color; SwitchAnimator uses it as the end color
 * of the thumb fade.
 */
package ee.britebex.android.view.switchview;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class ThumbOffColorSelector extends Lambda<Integer> implements Function1<Theme, Integer> {
    public static final ThumbOffColorSelector INSTANCE = new ThumbOffColorSelector();

    ThumbOffColorSelector() {
        super(1);
    }

    public final Integer invoke(Theme it) {
        return it.getOutlineColor();
    }
}
