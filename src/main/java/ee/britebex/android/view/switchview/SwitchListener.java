/*
 * Receives the switch's new active state after a tap flips it.
 */
package ee.britebex.android.view.switchview;

public interface SwitchListener {
    void onSwitchChanged(boolean active);
}
