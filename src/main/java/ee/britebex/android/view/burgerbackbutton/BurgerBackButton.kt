/*
 * A themeable button that toggles between a burger state and a back state stored in
 * BurgerBackParams, drawn by BurgerBackRenderer. The state can be switched instantly or with an
 * animation that starts at the current uptime.
 */
package ee.britebex.android.view.burgerbackbutton

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import burgerback.BurgerBackParams
import burgerback.BurgerBackRenderer
import ee.britebex.android.view.button.ButtonBounds
import ee.britebex.android.view.button.ButtonDrawer
import ee.britebex.android.view.button.ButtonParams
import ee.britebex.android.view.button.ThemeableButton

class BurgerBackButton(context: Context, attrs: AttributeSet) : ThemeableButton(context, attrs) {

    /**
     * The cast only succeeds because createParams below supplies BurgerBackParams, so the two
     * overrides must change together.
     */
    override fun createDrawer(params: ButtonParams, bounds: ButtonBounds, invalidate: () -> Unit): ButtonDrawer =
        BurgerBackRenderer(params as BurgerBackParams, bounds, invalidate)

    override fun createParams(context: Context): ButtonParams = BurgerBackParams(context)

    val isBackButton: Boolean
        get() =  (params as BurgerBackParams).isBackButton

    /**
     * Switches the state with no animation and asks for a redraw. postInvalidate may be called
     * from any thread.
     */
    fun setBackButton(value: Boolean) {
        with (params as BurgerBackParams) {
            setBackButtonState(value)
        }
        postInvalidate()
    }

    /**
     * Starts an animation only on a real change. Setting the current state again leaves the flag
     * unchanged and triggers neither an animation nor a redraw.
     */
    fun setIsBackButtonWithAnimation(value: Boolean) {
        val values = params as BurgerBackParams
        val wasBack = values.isBackButton
        values.setBackButtonState(value)
        if (value != wasBack){
            // The start time comes from the monotonic uptime clock, so changes to the wall clock
            // cannot distort the animation.
            val now = SystemClock.uptimeMillis()
            if (value) values.animation.animateIn(now)
            else values.animation.animateOut(now)
            postInvalidate()
        }
    }
}
