/*
 * Holds the switch's state (pressed, active and enabled) together with its paints, animator and
 * change callback, and resolves the color of each part for a given time. Each color getter checks,
 * in order, the disabled state where it applies, then a running animation, then pressed or active,
 * then the idle default. Gestures write the state and the drawer reads colors and paints. setTheme
 * keeps the animator on the same theme as the rest.
 */
package ee.britebex.android.view.switchview;

import android.content.Context;
import android.graphics.Paint;

import theme.Theme;

import ee.britebex.android.view.BaseParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.ContextKt;

import utils.DimensionUtils;

public final class SwitchParams extends BaseParams {
    public static final Companion Companion = new Companion(null);
    /**
     * Field initializers run after the BaseParams constructor, so getTheme and getContext are
     * usable here and in the create methods.
     */
    private final SwitchAnimator animator = new SwitchAnimator(getTheme());
    private final Paint fillPaint = createFillPaint();
    private final Paint strokePaint = createStrokePaint();
    private final Paint textPaint = createTextPaint();
    private boolean active;
    private boolean enabled = true;
    private Function1<? super Boolean, Unit> onSwitch;
    private boolean pressed;

    public SwitchParams(Context context) {
        super(context);
    }

    private final Paint createFillPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private final Paint createStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel converted to pixels, so the thumb outline keeps its
        // physical width across screens; SwitchBounds also shrinks the thumb by this width.
        paint.setStrokeWidth(ContextKt.dpToPixels(getContext(), 1.0f));
        return paint;
    }

    private final Paint createTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(DimensionUtils.getTypeface(getContext()));
        return paint;
    }

    private final int getThemeHighlightColor() {
        return getTheme().getHighlightColor();
    }

    private final int getThemeOutlineColor() {
        return getTheme().getOutlineColor();
    }

    private final int getThemePrimaryColor() {
        return getTheme().getPrimaryColor();
    }

    private final int getThemeSecondaryColor() {
        return getTheme().getSecondaryColor();
    }

    private final int getThemeTextColor() {
        return getTheme().getTextColor();
    }

    private final int getThemeTrackColor() {
        return getTheme().getTrackColor();
    }

    public final Integer getThumbColor(long time) {
        // Null when active or pressed and not animating, so no outline is drawn then; idle gives
        // the outline color, which is also the end color of the thumb fade.
        return this.animator.isThumbOn(time) ? Integer.valueOf(this.animator.getThumbColor(time)) : (this.active || this.pressed) ? null : Integer.valueOf(getThemeOutlineColor());
    }

    public final int getTextColor(long time) {
        // A disabled switch shows the track color regardless of animation; pressed or active shows
        // secondary, the same color the label fade starts from.
        return !this.enabled ? getThemeTrackColor() : this.animator.isTextOn(time) ? this.animator.getTextColor(time) : (this.pressed || this.active) ? getThemeSecondaryColor() : getThemeTextColor();
    }

    @Override
    public Theme getTheme() {
        return super.getTheme();
    }

    public final Integer getTrackColor(long time) {
        // Idle and enabled gives null, leaving the track unfilled; for example, enabled, active
        // and not animating gives primary, matching the track fade's color.
        return !this.enabled ? Integer.valueOf(getThemeHighlightColor()) : this.animator.isTrackOn(time) ? Integer.valueOf(this.animator.getTrackColor(time)) : (this.pressed || this.active) ? Integer.valueOf(getThemePrimaryColor()) : null;
    }

    public final SwitchAnimator getAnimator() {
        return this.animator;
    }

    public final Paint getFillPaint() {
        return this.fillPaint;
    }

    public final Paint getStrokePaint() {
        return this.strokePaint;
    }

    public final Function1<? super Boolean, Unit> getOnSwitch() {
        return this.onSwitch;
    }

    public final String getStateLabel() {
        return this.active ? "ON" : "OFF";
    }

    public final Paint getTextPaint() {
        return this.textPaint;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isPressed() {
        return this.pressed;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setOnSwitch(Function1<? super Boolean, Unit> onSwitch) {
        this.onSwitch = onSwitch;
    }

    @Override
    public void setTheme(Theme theme) {
        super.setTheme(theme);
        // The animator resolves its colors from its own theme, so it is switched along with this
        // one.
        this.animator.setTheme(theme);
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
