/*
 * Gates actions behind the parental PIN: require runs an action at once or parks it in Compose
 * state, and Host shows the PIN dialog while one is parked. A correct PIN runs the parked action;
 * a wrong one returns the error text to the dialog.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R
import com.drabenex.player.data.Library

/** Asks for the parental PIN before locked content is opened; [lockedNow] tells which categories are locked right now. */
object PinGate {
    /** Pending action waiting for the PIN. */
    private var pending: (() -> Unit)? by mutableStateOf(null)

    /**
     * Empty whenever no PIN is set or the session is already unlocked.
     */
    fun lockedNow(id: String): Set<String> =
        if (Library.pinSet && !Library.unlocked) Library.lockedCategories(id) else emptySet()

    /** Runs [action] immediately if PIN isn't needed, else asks for it first. */
    fun require(action: () -> Unit) {
        // A new request replaces any action still waiting, so only the latest runs after a correct
        // PIN.
        if (Library.pinSet && !Library.unlocked) pending = action else action()
    }

    @Composable
    fun Host() {
        pending?.let { action ->
            val wrong = stringResource(R.string.pin_wrong)
            PinDialog(
                title = stringResource(R.string.pin_enter),
                hint = stringResource(R.string.pin_enter_hint),
                onDismiss = { pending = null },
                onEntered = {
                    if (Library.checkPin(it)) {
                        // Kids mode stays locked; otherwise a correct entry unlocks the session.
                        if (!Library.kidsMode) Library.unlocked = true
                        // Cleared before running the action, so an action that calls require again
                        // can park a new one.
                        pending = null
                        action()
                        null
                    } else wrong
                },
            )
        }
    }
}
