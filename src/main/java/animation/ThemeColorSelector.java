/*
 * A stateless single-argument function that maps a Theme to its color. The shared INSTANCE is the
 * default color selector of ThemedAnimation.
 */
package animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import theme.Theme;

final class ThemeColorSelector extends Lambda implements Function1 {
    public static final ThemeColorSelector INSTANCE = new ThemeColorSelector();

    public final Integer select(Theme theme) {
        return theme.getColor();
    }

    @Override
    public Object invoke(Object theme) {
        // Casts the argument to Theme, so any other argument type throws ClassCastException.
        return this.select((Theme)theme);
    }

    ThemeColorSelector() {
        super(1);
    }
}
