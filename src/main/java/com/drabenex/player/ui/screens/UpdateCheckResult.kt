/*
 * Runs Updates.check on a fixed URL with the beta-updates flag, returning a Result so thrown
 * exceptions become failures.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import com.drabenex.player.data.Library
import com.drabenex.player.data.Updates

internal fun checkUpdateResult(context: Context) =
    runCatching {
        Updates.check(
            context,
            "https://updates.example/update.json",
            Library.betaUpdates,
            true,
        )
    }
