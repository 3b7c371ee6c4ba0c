/*
 * Kotlin Function1 singleton mapping a Theme to its icon color, used by ButtonAnimations as the
 * end color of the tick animation.
 */
package ee.britebex.android.view.button;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class IconColorSelector extends Lambda implements Function1 {
	public static final IconColorSelector INSTANCE = new IconColorSelector();

	IconColorSelector() {
		super(1);
	}

	public final Integer select(Theme theme) {
		return theme.getIconColor();
	}

	@Override
	public Object invoke(Object theme) {
		return this.select((Theme) theme);
	}
}
