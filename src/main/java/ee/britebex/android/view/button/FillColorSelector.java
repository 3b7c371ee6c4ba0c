/*
 * Kotlin Function1 singleton mapping a Theme to its fill color, which ButtonAnimations installs on
 * the fill animation before each start.
 */
package ee.britebex.android.view.button;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class FillColorSelector extends Lambda implements Function1 {
	public static final FillColorSelector INSTANCE = new FillColorSelector();

	FillColorSelector() {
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
