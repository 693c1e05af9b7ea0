/*
 * Called at startup with waiting already true when the UI should hold; it waits off the main
 * thread for the early answer, writes the filtered offer, and finally sets waiting to false to
 * release the UI.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Session
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.Updates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Waits for the early update check (longer when mandatory) and keeps its offer only
// when the update is mandatory, the gate is mandatory or the app restarted after a crash.
suspend fun startupUpdateGate(crashed: Boolean, mandatory: Boolean, waiting: MutableState<Boolean>, offer: MutableState<UpdateInfo?>) {
    val gating = waiting.value
    if (crashed) {
        Session.startupResumeDone = true
    }
    if (!gating)
        return
    else {
        val result = withContext(Dispatchers.IO) { Updates.awaitEarly(if (mandatory) 20_000L else 6_000L) }
        if (result != null) {
            if (result.isSuccess) {
                val info = result.getOrNull()
                // A success that fails all three tests, or that carries no update, sets offer to
                // null.
                offer.value =
                    info?.takeIf {
                        it.mandatory || crashed || mandatory
                    }
            }
            result.exceptionOrNull()?.let {
                if (mandatory) {
                    offer.value = null
                }
            }
        }
        // Under a mandatory gate, both a failure and a missing answer clear the offer; otherwise
        // the offer keeps its earlier value.
        if (result == null && mandatory) {
            offer.value = null
        }
        waiting.value = false
    }
}
