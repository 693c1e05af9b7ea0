/*
 * Runs when the user asks for an update: it waits up to 30 seconds on the IO dispatcher for the
 * early startup answer, falls back to its own Updates.check, and writes the offer to info only on
 * success.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.Updates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Update check behind the "update available" button. Failures stay silent;
 * rollbacks are not offered here.
 */
class UpdateAvailableJob(val context: Context, val info: MutableState<UpdateInfo?>) {
    suspend fun run() {
        if ("https://updates.example/update.json".isBlank())
            return
        val result =
            withContext(Dispatchers.IO) {
                // A failed early answer is dropped just like a missing one, which triggers a fresh
                // check.
                val preLaunch = Updates.awaitEarly(30_000L)?.takeIf { it.isSuccess }
                // Use a successful startup answer; otherwise run a check of our own.
                val bestAnswer =
                    preLaunch ?: runCatching { Updates.check(context, "https://updates.example/update.json", Library.betaUpdates, false) }.also {
                        if (it.isSuccess) {
                            Library.setLastUpdateCheck(System.currentTimeMillis())
                            Updates.remember(it.getOrNull())
                        }
                    }
                bestAnswer
            }
        // A success with no update, or with a rollback, sets info to null; a failure leaves info
        // unchanged.
        result.onSuccess { info.value = it.takeUnless { offer -> offer == null || offer.rollback } }
    }
}
