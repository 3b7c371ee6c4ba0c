/*
 * A ScrollView whose scrolling can be switched off. While disabled, both touch interception and
 * its own touch handling return false, so it neither takes gestures from its children nor scrolls.
 */
package ee.britebex.android.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class StoppableScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public StoppableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled ? super.onTouchEvent(ev) : false;
    }

    public final void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
