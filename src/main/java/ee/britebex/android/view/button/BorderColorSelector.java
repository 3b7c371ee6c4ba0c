/*
 * Kotlin Function1 singleton that maps a Theme to its stroke color; ButtonAnimations uses it as
 * the end color of the press animation.
 */
package ee.britebex.android.view.button;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import theme.Theme;

final class BorderColorSelector extends Lambda implements Function1 {
	public static final BorderColorSelector INSTANCE = new BorderColorSelector();

	BorderColorSelector() {
		super(1);
	}

	public final Integer select(Theme theme) {
		return theme.getStrokeColor();
	}

	@Override
	public Object invoke(Object theme) {
		return this.select((Theme) theme);
	}
}
