/*
 * Calls applyLiveBar before every draw of the observed view and always lets the draw go ahead.
 */
package com.drabenex.player

import android.view.ViewTreeObserver

/** Re-applies the live bar of [PlayerActivity] before each draw. */
class LiveBarPreDraw(val activity: PlayerActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean { activity.applyLiveBar()
        return true }
}
