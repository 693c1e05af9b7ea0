/*
 * Offers the update that Updates.known() returns, but only when a notice is present and no other
 * offer fills info; each failed test returns early without touching any state.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.UpdateNotice
import com.drabenex.player.data.Updates

/**
 * When a notice is present and no offer is showing, offer the remembered update
 * if it has a notice and was neither dismissed nor already offered this run.
 */
class AutoUpdateNoticeJob(val notice: UpdateNotice.Notice?, val info: MutableState<UpdateInfo?>, val dismissed: MutableState<String?>) {
    fun run() {
        if (notice == null)
            return
        else if (info.value != null)
            return
        // With no known offer there is nothing to show.
        val offer = Updates.known() ?: return
        if (UpdateNotice.forOffer(offer) == null)
            return
        else if (offer.versionName == dismissed.value)
            return
        else if (offer.versionName == Updates.offeredThisRun)
            return
        info.value = offer
    }
}
