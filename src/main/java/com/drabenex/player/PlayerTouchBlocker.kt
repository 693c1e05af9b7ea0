/*
 * Returns true for every touch, so the view it is set on consumes all touches.
 */
package com.drabenex.player

import android.view.MotionEvent
import android.view.View

/** Consumes every touch event. */
class PlayerTouchBlocker : View.OnTouchListener  {
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean = true
}
