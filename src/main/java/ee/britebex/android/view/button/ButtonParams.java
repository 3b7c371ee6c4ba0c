/*
 * Keeps the state a button view reads while drawing and handling touches. This covers flags such
 * as active, selected, checked and outlined, label and icon, three paints, click and long-click
 * callbacks, and press timing. readAttributes fills label, icon, text size and flags from layout
 * attributes, and the setters cover the same fields in code. The colour getters map button roles
 * onto theme colours, and setTheme also pushes the new theme into the ButtonAnimations.
 */
package ee.britebex.android.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.R;

import app.util.ColorKt;
import app.util.ContextKt;

import ee.britebex.android.view.BaseParams;

import kotlin.jvm.functions.Function0;

import utils.DimensionUtils;
import graphics.DrawableUtils;

import theme.Theme;

/**
 * Holds a button's flags, label, icon and paints. Colors are read from the current theme on each
 * call, so a theme change takes effect without rebuilding the paints.
 */
public class ButtonParams extends BaseParams {

    /**
     * Holds nothing; the private constructor leaves this the only instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Milliseconds, 200 unless set; only stored and returned here.
     */
    private long animationDuration;

    private boolean active;

    private boolean selected;

    private boolean checked;

    /**
     * Stored for the view to call; nothing here invokes it.
     */
    private View.OnClickListener clickHandler;

    private Function0 longClickAction;

    private boolean outlined;

    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available to the paint factories.
     */
    private final Paint strokePaint = createStrokePaint();

    private final Paint fillPaint = createFillPaint();

    private final Paint textPaint = createTextPaint();

    /**
     * null when no icon attribute or resource gave a drawable; hasIcon tests exactly this.
     */
    private Drawable icon;

    private String text;

    /**
     * true by default. It also switches getIdleStrokeColor between the theme's button colour and a
     * faded held stroke colour.
     */
    private boolean showIcon;

    private boolean allCaps;

    private boolean iconEnd;

    private boolean elevated;

    /**
     * BaseParams assigns its theme field directly instead of calling setTheme. This matters
     * because this class's setTheme override forwards to buttonAnimations, which is still null
     * while the superclass constructor runs.
     */
    private final ButtonAnimations buttonAnimations;

    /**
     * Default window in milliseconds that isWithinClickDelay measures from pressStartTime.
     */
    private long clickDelay = 100L;

    /**
     * Start of the current press, in the same time unit the caller passes to isWithinClickDelay.
     */
    private long pressStartTime;

    private long downTime;

    private boolean sensitive;

    public ButtonParams(Context context){
        super(context);
        // These defaults hold for buttons made in code. readAttributes, when called, sets showIcon
        // again with the same true default.
        showIcon = true;
        active = true;
        animationDuration = 200L;
        // The animations get the theme present at construction; setTheme keeps them in step
        // afterwards.
        buttonAnimations = new ButtonAnimations(getTheme());
    }

    private Paint createFillPaint(){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private Paint createStrokePaint(){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel, so the outline keeps the same visual width on every
        // screen density.
        paint.setStrokeWidth(ContextKt.dpToPixels(getContext(), 1));
        return paint;
    }

    private Paint createTextPaint(){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Looked up once, when the paint is created.
        paint.setTypeface(DimensionUtils.getTypeface(getContext()));
        return paint;
    }

    /**
     * Attributes that are not set keep the defaults given here: icon shown, icon before the text,
     * text size 15, not all caps, not outlined.
     */
    public final void readAttributes(AttributeSet attrs) {
        // Resolved through the context's theme with no default style, so values come only from the
        // layout attributes and that theme.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonView, 0, 0);
        try {
            Drawable image = array.getDrawable(R.styleable.ButtonView_button_icon);
            // A missing icon attribute leaves icon null, so hasIcon() reports false.
            icon = image != null ? DrawableUtils.copy(image) : null;
            // getString gives null for an absent attribute, so text stays null.
            text = array.getString(R.styleable.ButtonView_button_text);
            showIcon = array.getBoolean(R.styleable.ButtonView_button_show_icon, true);
            iconEnd = array.getBoolean(R.styleable.ButtonView_button_icon_end, false);
            // The default size goes through dimenToPx and is then truncated to whole pixels.
            textPaint.setTextSize(array.getDimensionPixelSize(R.styleable.ButtonView_button_text_size, (int) ContextKt.dimenToPx(getContext(), 15.0F)));
            allCaps = array.getBoolean(R.styleable.ButtonView_button_all_caps, false);
            outlined = array.getBoolean(R.styleable.ButtonView_button_outlined, false);
        }
        finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            array.recycle();
        }
    }

    public final Paint getFillPaint(){
        return fillPaint;
    }

    public final Paint getStrokePaint(){
        return strokePaint;
    }

    public final Paint getTextPaint(){
        return textPaint;
    }

    public ButtonAnimations getButtonAnimations() {
        return buttonAnimations;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final int getStrokeColor(){
        return getTheme().getStrokeColor();
    }

    public final int getTextColor(){
        return getTheme().getTextColor();
    }

    public final String getText() {
        return text;
    }

    public final boolean isAllCaps() {
        return allCaps;
    }

    public final void setChecked(boolean value) {
        checked = value;
    }

    public final boolean isShowIcon() {
        return showIcon;
    }

    public final boolean isElevated() {
        return elevated;
    }

    public final boolean isActive(){
        return active;
    }

    public boolean hasIcon(){
        return icon != null;
    }

    public final boolean isOutlined() {
        return outlined;
    }

    public final boolean isIconEnd() {
        return iconEnd;
    }

    @Override
    public Theme getTheme() {
        return super.getTheme();
    }

    @Override
    public void setTheme(final Theme value) {
        super.setTheme(value);
        // Forward the theme so the animations use the same colors as the view.
        getButtonAnimations().setTheme(value);
    }

    /**
     * Held fill and held stroke are both the accent colour, so a held button shows no separate
     * outline.
     */
    public final int getHeldFillColor(){
        return getTheme().getAccentColor();
    }

    public final int getHeldStrokeColor(){
        return getTheme().getAccentColor();
    }

    /**
     * Returns the theme's pressed colour, not its background colour.
     */
    public final int getBackgroundColor() {
        return getTheme().getPressedColor();
    }

    public final int getHeldContentColor() {
        return getTheme().getHighlightColor();
    }

    public final int getIdleStrokeColor(){
        return showIcon ? getTheme().getButtonColor() : ColorKt.withAlphaFraction(getHeldStrokeColor(), 0);
    }

    public final int getIdleContentColor() {
        return getTheme().getForegroundColor();
    }

    public final long getAnimationDuration() {
        return animationDuration;
    }

    public final Drawable getIcon() {
        // Returns the stored instance each time, so a filter set on it stays for later draws.
        return icon;
    }

    /**
     * A null drawable, or one without a constant state, leaves icon null. newDrawable plus mutate
     * gives this button its own instance, so color filters set on it do not reach other drawables
     * loaded from the same resource.
     */
    public final void setIconResource(int resId) {
        Drawable drawable = getContext().getDrawable(resId);
        Drawable.ConstantState state = drawable != null ? drawable.getConstantState() : null;
        Drawable copy = state != null ? state.newDrawable() : null;
        icon = copy != null ? copy.mutate() : null;
    }

    /**
     * Only stores the text; nothing here triggers a redraw.
     */
    public final void setLabel(String value) {
        text = value;
    }

    public final void setSelectedState(boolean value) {
        selected = value;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setActive(boolean value) {
        active = value;
    }

    public final void setAnimationDuration(long value) {
        animationDuration = value;
    }

    public final void setOutlined(boolean value) {
        outlined = value;
    }

    public final void setElevated(boolean value) {
        elevated = value;
    }

    public final void setClickHandler(View.OnClickListener value) {
        clickHandler = value;
    }

    public final View.OnClickListener getClickHandler() {
        return clickHandler;
    }

    public final Function0 getLongClickAction() {
        return longClickAction;
    }

    public final void setLongClickAction(Function0 value) {
        longClickAction = value;
    }

    public final long getClickDelay() {
        return clickDelay;
    }

    public final void setClickDelay(long value) {
        // Sets the isWithinClickDelay window. 0 makes it false for every time at or after
        // pressStartTime.
        clickDelay = value;
    }

    public final void setSensitive(boolean value) {
        sensitive = value;
    }

    public final void setPressStartTime(long time) {
        // Must be set at the start of each press before isWithinClickDelay is asked. Before any
        // press it is 0, so the window runs from 0 to clickDelay.
        pressStartTime = time;
    }

    public final void setDownTime(long value) {
        downTime = value;
    }

    /**
     * Example: pressStartTime 1000 and clickDelay 100 give true up to 1099 and false from 1100.
     */
    public final boolean isWithinClickDelay(long time) {
        // Times before pressStartTime also count as within.
        return time < pressStartTime + clickDelay;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
