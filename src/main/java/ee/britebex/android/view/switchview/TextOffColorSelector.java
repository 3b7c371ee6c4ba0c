/*
 * Picks the theme's text color, the label's idle color; SwitchAnimator uses it as the end color of
 * the label fade.
 */
package ee.britebex.android.view.switchview;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class TextOffColorSelector extends Lambda<Integer> implements Function1<Theme, Integer> {
    public static final TextOffColorSelector INSTANCE = new TextOffColorSelector();

    TextOffColorSelector() {
        super(1);
    }

    public final Integer invoke(Theme it) {
        return it.getTextColor();
    }
}
