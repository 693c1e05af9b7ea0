/*
 * Single-argument callbacks tied to a Context, where classId picks the action and sets the type p1
 * must have. They cover four cases: a permission-result toast, opening the overlay-permission
 * settings with a fallback, removing an account, and saving the screensaver timeout. Each branch
 * casts p1 unchecked, so a caller passing the wrong type gets a ClassCastException.
 */
package com.drabenex.player.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.drabenex.player.R
import com.drabenex.player.data.Account
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.player.VodCache

class ProgramSearchLambda2(private val context: Context, private val classId: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (this.classId) {
            0 -> {
                // p1 is the Boolean grant result, and only a false result shows the short toast.
                if (!(p1 as Boolean)) {
                    Toast.makeText(
                        this.context,
                        this.context.getString(R.string.epg_reminder_no_permission),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            1 -> {
                val intent = Intent(
                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + this.context.packageName),
                )
                val fallback = Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + this.context.packageName),
                )
                // If the overlay-permission screen can't be started, the app details settings page
                // is tried instead, and a failure there is dropped.
                if (runCatching { this.context.startActivity(intent) }.isFailure) {
                    runCatching { this.context.startActivity(fallback) }
                }
            }

            2 -> {
                val account = p1 as Account
                // Playback stops and the session's api is cleared only when the deleted account's
                // credentials match the active session's.
                if (Session.api?.creds == account.creds) {
                    SharedPlayer.stop()
                    Session.api = null
                }
                Library.deleteAccount(account.id)
                // The VOD cache is wiped only when this deletion removed the last account, and a
                // failure while clearing it is caught.
                if (Library.accounts().isEmpty()) runCatching { VodCache.clearAll(this.context) }
                // Runs after every deletion, whether or not other accounts remain.
                WatchNext.syncLater(this.context)
            }

            else -> {
                val intValue = p1 as Int
                // p1 is the timeout in minutes, written asynchronously by apply().
                Library.sp.edit().putInt("screensaverMinutes", intValue).apply()
                Library.version++
            }
        }
    }
}
