/*
 * Builds a horizontal row inside a rounded, stroked background: a text view that takes the width
 * left over, then a close label. Both click callbacks are wrapped into plain click listeners.
 * setTheme colours the frame and passes the theme to both text views, so the frame has no fill or
 * stroke until it is first called.
 */
package ee.britebex.android.view.adview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ee.britebex.android.view.text.TextView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import theme.Theme;
import theme.Themeable;

/**
 * A one-line text ad in a rounded frame, with a close X at its end. A tap on the text runs the ad's
 * action, a tap on the X closes it.
 */
public class TextAdView extends LinearLayout implements Themeable {
    private final TextView textView;
    private final TextView closeView;
    private final GradientDrawable frame = new GradientDrawable();
    private Theme theme = new Theme();

    public TextAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels. Density 2 gives 24, which means start padding 24, the other sides 12,
        // and corner radius 24.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding / 2, padding / 2);
        frame.setCornerRadius(padding);
        setBackground(frame);
        textView = new TextView(context, null);
        // Width 0 with weight 1 lets the text take all the space the close label does not need.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeView = new TextView(context, null);
        closeView.setText("X");
        closeView.setPadding(padding, 0, padding, 0);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setOnCloseClicked(Function0<Unit> onClose) {
        closeView.setOnClickListener(v -> onClose.invoke());
    }

    public void setOnAdClicked(Function0<Unit> onClick) {
        textView.setOnClickListener(v -> onClick.invoke());
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
        textView.setTheme(theme);
        closeView.setTheme(theme);
        frame.setColor(theme.getFillColor());
        // The stroke is one dp, truncated to whole pixels, so density 2.75 gives 2 px.
        frame.setStroke((int) getResources().getDisplayMetrics().density, theme.getStrokeColor());
    }
}
