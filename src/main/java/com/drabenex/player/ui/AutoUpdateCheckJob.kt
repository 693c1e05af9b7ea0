/*
 * Loops for as long as the calling coroutine lives, waking every 30 minutes; a pass does work only
 * while info holds no offer, takes its answer from the early startup check or from its own
 * Updates.check on the IO dispatcher, and writes it to info once the duplicate and snooze rules
 * pass.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Library
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.UpdateNotice
import com.drabenex.player.data.Updates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The automatic update check: runs on launch and then every 30 minutes while
 * no offer is showing; after the first check it runs at most once every 12
 * hours. A version already offered this run, or dismissed at launch, is not
 * offered again unless it is mandatory, and an optional offer may wait for
 * the user's snooze to run out.
 */
suspend fun autoUpdateCheck(
    context: Context,
    info: MutableState<UpdateInfo?>,
    dismissed: MutableState<String?>,
) {
    // Stays true until a check actually runs, so the launch rules apply to the first real check.
    var atStart = true
    while (true) {
        val now = System.currentTimeMillis()
        if ("https://updates.example/update.json".isNotBlank() && info.value == null) {
            // Example: a last check 5 hours ago gives 18,000,000, which is inside 0..<43,200,000,
            // so this pass is skipped; a negative gap from a clock set back falls outside the
            // range and checks again.
            val withinWindow = !atStart && (now - Library.sp.getLong("lastUpdateCheck", 0L)) in 0L..<43_200_000L
            if (!withinWindow) {
                val found =
                    withContext(Dispatchers.IO) {
                        // On the first check, reuse the startup check's answer if it arrives in time;
                        // otherwise run a check of our own.
                        val early =
                            if (atStart) { Updates.awaitEarly(30_000L) } else { null }
                        if (early != null) {
                            early.getOrNull()
                        } else {
                            runCatching { Updates.check(context, "https://updates.example/update.json", Library.betaUpdates, false) }
                                .onFailure { CrashLog.log("Update check", it) }
                                .onSuccess {
                                    // Only a successful check of its own records the time and the
                                    // answer; a reused early answer or a failure leaves the
                                    // 12-hour window as it was.
                                    Library.setLastUpdateCheck(now)
                                    Updates.remember(it)
                                }.getOrNull()
                        }
                    }
                val dupe =
                    found != null && !found.mandatory &&
                        (found.versionName == Updates.offeredThisRun || (found.versionName == dismissed.value && atStart))
                if (found != null && !dupe) {
                    // At launch, an optional update that is important or has a notice skips the
                    // snooze test; on later passes every optional update is tested.
                    if (!found.mandatory && ((!found.important && UpdateNotice.forOffer(found) == null) || !atStart)) {
                        val snoozed =
                            Library.sp.getString("updateSnoozeVersion", null) == found.versionName &&
                                now < Library.sp.getLong("updateSnoozeUntil", 0L)
                        if (!snoozed) {
                            info.value = found
                        }
                    } else {
                        info.value = found
                    }
                }
                atStart = false
            }
        }
        delay(1_800_000L)
    }
}
