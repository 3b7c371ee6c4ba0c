/*
 * Mutable state shared by reference among the bounds, animator, gesture listener and renderer:
 * item themes, selected index, scroll offset, pressed flag and the strip's own theme. Setters
 * store values as given, with no validation or change notification, so each reader sees new values
 * on its next call. enabled starts true.
 */
package app.carousel;

import theme.Theme;
import theme.Themeable;

import android.content.Context;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CarouselState implements Themeable {
    private final Context context;
    private boolean enabled;
    private boolean pressed;
    /**
     * CarouselBounds.getItemRect adds this to each item's x position; once clamped it lies between
     * getMinOffset(), which is zero or negative, and the overscroll limit.
     */
    private float scrollOffset;
    /**
     * Not checked against the items; the renderer only compares it for equality, so an
     * out-of-range value leaves no item drawn as selected.
     */
    private int selectedIndex;
    /**
     * Starts empty; setItems stores the caller's list itself, so later changes to that list show
     * up here.
     */
    private List<Theme> items = CollectionsKt.emptyList();
    private Theme theme = new Theme();

    public CarouselState(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.enabled = true;
    }

    public final Context getContext() {
        return this.context;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isPressed() {
        return this.pressed;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final float getScrollOffset() {
        return this.scrollOffset;
    }

    public final List<Theme> getItems() {
        return this.items;
    }

    @Override
    public void setTheme(Theme theme) {
        Intrinsics.checkNotNullParameter(theme, "<set-?>");
        this.theme = theme;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final void setScrollOffset(float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public Theme getTheme() {
        return this.theme;
    }

    public final void setItems(List<Theme> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.items = list;
    }
}
