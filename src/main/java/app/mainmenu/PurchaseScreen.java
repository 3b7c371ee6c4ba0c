package app.mainmenu;

import app.ads.screen.AdScreenArgs;
import app.ads.screen.ShopFragment;
import theme.Theme;

import app.collections.n_2;

public final class PurchaseScreen extends ShopFragment {
    public PurchaseScreen(AdScreenArgs screenArgs, Theme theme) {
        // The shop offers exactly these product ids. Offering another product means adding its id
        // here.
        super(
                n_2.i(new String[]{
                        "remove_ads",
                        "amoled_themes"
                }), null, screenArgs, theme
        );
    }
}
