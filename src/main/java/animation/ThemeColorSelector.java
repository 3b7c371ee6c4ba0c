package animation;

import g9.l_2;
import h9.m_2;
import theming.Theme;

/**
 * Stateless and shared through INSTANCE.
 */
final class ThemeColorSelector extends m_2 implements l_2 {
    public static final ThemeColorSelector INSTANCE = new ThemeColorSelector();

    public final Integer select(Theme theme) {
        return theme.getColor();
    }

    /**
     * Casts its argument to Theme, so any other type throws ClassCastException.
     */
    @Override
    public Object j(Object theme) {
        return this.select((Theme)theme);
    }

    ThemeColorSelector() {
        super(1);
    }
}
