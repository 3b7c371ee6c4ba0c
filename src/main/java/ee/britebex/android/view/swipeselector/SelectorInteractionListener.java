package ee.britebex.android.view.swipeselector;

/**
 * Told when the user starts and stops dragging the selector, for example to hold a scrolling
 * parent still meanwhile.
 */
public interface SelectorInteractionListener {
    void onInteraction(boolean active);
}
