/*
 * A shop screen that hands ShopFragment a fixed list of two string identifiers, an empty set, the
 * screen arguments and the theme, and adds nothing of its own.
 */
package app.mainmenu;

import app.ads.screen.AdScreenArgs;
import app.ads.screen.ShopFragment;
import theme.Theme;

import java.util.Collections;

import kotlin.collections.CollectionsKt;

public final class PurchaseScreen extends ShopFragment {
    public PurchaseScreen(AdScreenArgs screenArgs, Theme theme) {
        super(
                CollectionsKt.listOf(new String[]{
                        "remove_ads",
                        "amoled_themes"
                }), Collections.emptySet(), screenArgs, theme
        );
    }
}
