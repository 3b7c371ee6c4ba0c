/*
 * Callbacks the gesture listener raises for touches, taps, item selection, long presses, drags and
 * flings.
 */
package app.carousel;

public interface CarouselListener{
    void onScroll(float distanceDelta);
    void onLongPress();
    void onTouchDown();
    void onTap();
    void onItemSelected(int index);
    void onFling(float velocity);
}
