/*
 * Kotlin Function1 singleton mapping a Theme to its fill color, used by ButtonAnimations as the
 * start color of the press animation.
 */
package ee.britebex.android.view.button;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class PressColorSelector extends Lambda implements Function1 {
	public static final PressColorSelector INSTANCE = new PressColorSelector();

	PressColorSelector() {
		super(1);
	}

	public final Integer select(Theme theme) {
		return theme.getFillColor();
	}

	@Override
	public Object invoke(Object theme) {
		return this.select((Theme) theme);
	}
}
