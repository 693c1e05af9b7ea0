/*
 * Holds the running-flag check used by the refresh starter, plus one click handler whose integer
 * kind picks an update on two shared states, source and target. Most kinds change source and then
 * clear or reset target. Some kinds also stop or reset SharedPlayer or change Library settings.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Account
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.player.SharedPlayer
import kotlinx.coroutines.Job

/**
 * Casts the state's value, so the state must hold a non-null Boolean.
 */
internal fun isRefreshRunning(running: MutableState<*>): Boolean = running.value as Boolean

/** Click handler shared by several buttons; [kind] selects the action. */
class RefreshDataLambda1(
    private val source: MutableState<Any?>,
    private val target: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { if (!isRefreshRunning(source)) target.value = null }
            1 -> if (!(source.value as Boolean)) { target.value = false }
            14 -> {
                // Saves the trimmed text with apply, then bumps Library.version and resets the
                // player before setting target to false.
                Library.sp.edit().putString("userAgent", (source.value as String).trim()).apply()
                Library.version++
                SharedPlayer.reset()
                target.value = false
            }
            // Cancels the job held in source, if any, and clears the active account id.
            5, 7 -> { (source.value as Job?)?.cancel(); target.value = null; Library.activeAccountId = null }
            6, 8 -> { source.value = null; target.value = null }
            2 -> {
                source.value = null
                target.value = null
                SharedPlayer.stop()
            }
            3 -> {
                source.value = null
                target.value = null
                SharedPlayer.stop()
            }
            4 -> { source.value = !(source.value as Boolean); target.value = null }
            12, 13 -> if (!(source.value as Boolean)) target.value = false
            9, 11 -> { source.value = true; target.value = null }
            // Replaces source with a new LARATV Account.
            10 -> { source.value = Account(Credentials("", "", "", AccountKind.LARATV), "", null); target.value = null }
        }
    }
}
