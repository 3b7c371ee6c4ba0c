/*
 * Kotlin Function1 singleton mapping a Theme to its text color, used by ButtonAnimations as the
 * start color of the tick animation.
 */
package ee.britebex.android.view.button;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class TextColorSelector extends Lambda implements Function1 {
	public static final TextColorSelector INSTANCE = new TextColorSelector();

	TextColorSelector() {
		super(1);
	}

	public final Integer select(Theme theme) {
		return theme.getTextColor();
	}

	@Override
	public Object invoke(Object theme) {
		return this.select((Theme) theme);
	}
}
