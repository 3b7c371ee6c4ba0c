/*
 * Text view styled as a link, with a transparent background, accent-colored text and no
 * highlighted state.
 */
package ee.britebex.android.view.link;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import ee.britebex.android.view.text.TextView;

import theme.Theme;

public final class LinkView extends TextView {

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setColor(Theme theme) {
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(theme.getAccentColor());
    }

    @Override
    public void setHighlighted(boolean value) {
        // The requested value is ignored and false is always forwarded to the base class.
        super.setHighlighted(false);
    }
}
