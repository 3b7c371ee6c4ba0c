/*
 * Picks the theme's secondary color, the label's pressed and active color; SwitchAnimator starts
 * the label fade from it.
 */
package ee.britebex.android.view.switchview;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class TextOnColorSelector extends Lambda<Integer> implements Function1<Theme, Integer> {
    public static final TextOnColorSelector INSTANCE = new TextOnColorSelector();

    TextOnColorSelector() {
        super(1);
    }

    public final Integer invoke(Theme it) {
        return it.getSecondaryColor();
    }
}
