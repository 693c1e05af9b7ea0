/*
 * Re-logs in a restored XtreamApi when it has no account yet. It saves the server timezone, copies
 * a changed server kind onto the active account, and then attaches the sync.
 */
package com.drabenex.player

import com.drabenex.player.data.Library
import com.drabenex.player.data.LoginRejected
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi

/**
 * Background re-login of a restored session: refreshes the login, stores
 * the server timezone and attaches the sync. A rejected login is reported
 * through [Session.loginError] and [onRejected].
 */
internal suspend fun backgroundLogin(api: XtreamApi, onRejected: () -> Unit) {
    // Already logged in: only attach the sync.
    if (api.account != null) { api.attachSync(); return }
    try {
        api.refreshLogin()
        // Stores the timezone under the key built by Library.k; the value is null if refreshLogin
        // left no account.
        Library.sp.edit()
            .putString(Library.k("serverTz"),
                api.account?.timezone)
            .apply()
        // The server kind differs from the saved one: store it on the active account.
        if (api.kind != api.creds.kind) {
            // Does nothing when no account is active.
            Library.activeAccount()?.let {
                Library.saveAccount(it.id, it.name,
                    it.creds.copy(kind = api.kind), null)
            }
        }
        // Reached only after a successful refresh, so any failure leaves the sync unattached.
        api.attachSync()
    } catch (e: LoginRejected) {
        Session.loginError = e.message
        onRejected()
    } catch (_: Exception) {
        // Any other failure keeps the session.
    }
}
