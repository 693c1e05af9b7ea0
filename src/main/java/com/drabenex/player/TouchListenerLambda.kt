/*
 * Feeds every touch event to a GestureDetector and consumes only an ACTION_UP when the shared
 * boolean is true after the detector has run; all other events pass on to the view.
 */
package com.drabenex.player

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

class TouchListenerLambda(
    val ref: Ref.BooleanRef,
    val detector: GestureDetector
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // A new gesture starts with the flag cleared, so the previous gesture's result cannot
        // consume this release.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            ref.element = false
        }
        detector.onTouchEvent(event)
        // Consume the release only when the gesture detector flagged the gesture as handled.
        return ref.element && event.actionMasked == MotionEvent.ACTION_UP
    }
}
