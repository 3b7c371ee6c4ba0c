package animation;

import g9.l_2;
import h9.m_2;
import theming.Theme;

/**
 * Stateless and shared through INSTANCE; it returns the theme's color.
 */
final class EndColorSelector extends m_2 implements l_2 {
    public static final EndColorSelector INSTANCE = new EndColorSelector();

    EndColorSelector() {
        super(1);
    }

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
}
