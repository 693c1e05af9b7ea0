/*
 * Runs one login attempt as a suspend block. It first registers the form's connection rule for the
 * typed server, so the login request already uses it. It then logs in through XtreamApi, saves the
 * account and makes it active, installs the API in Session, and calls onLoggedIn. The Compose
 * states error, errorField, errorTick and connecting are shared with the form. A failure fills the
 * first three, and connecting is reset to null whatever the outcome.
 */
package com.drabenex.player.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.drabenex.player.R
import com.drabenex.player.data.Account
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.data.LocalPlaylist
import com.drabenex.player.data.NetPrefs
import com.drabenex.player.data.Session
import com.drabenex.player.data.Transport
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ErrorText
import com.drabenex.player.ui.describe
import com.drabenex.player.ui.hostType

import java.io.File
import java.util.HashMap
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

/**
 * Logs in with [creds], saves the account and makes it the active one.
 * On failure the error is shown, with an extra hint when the server
 * address points at this device or at the local network.
 */
internal class LoginConnect(
    private val net: NetPrefs?,
    private val creds: Credentials,
    private val id: String?,
    private val name: String?,
    private val onLoggedIn: (XtreamApi) -> Unit,
    private val context: Context,
    private val error: MutableState<String?>,
    private val errorField: MutableState<ErrorField?>,
    private val errorTick: MutableIntState,
    private val connecting: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
        // Register the form's connection rule for this server before logging in.
        net?.let { prefs ->
            var url = creds.server.trim()
            if (!url.contains("://")) {
                url = "http://$url"
            }
            // AUTO takes the panel's mode. Any explicit mode is used as it is.
            val mode = if (prefs.mode == Transport.Mode.AUTO) prefs.panelMode else prefs.mode
            val rule = Transport.Rule(mode, prefs.alt)
            // The rules are copied and changed, then assigned back, so Transport.rules is replaced
            // as a whole instead of being edited in place.
            val rules = HashMap(Transport.rules)
            Transport.put(rules, url, rule, true)
            Transport.rules = rules
        }
        val api = XtreamApi(creds, Library.liveFormat, null)
        // If login throws, control jumps to the catch block, so nothing below runs and no account
        // is saved.
        api.login()
        // Server of the existing account, read before saving overwrites it.
        val oldServer = id?.takeIf { it.isNotEmpty() }?.let { existingId ->
            Library.accounts().find { it.id == existingId }?.creds?.server
        }
        // The form's panel mode and alt address go onto the existing
        // account's connection settings; the rest is inherited.
        val netForSave = net?.let { formNet ->
            val existing: Account? = Library.accounts().find { it.id == id }
            // With no stored account for this id, the form's settings are saved unchanged.
            // Otherwise alt falls back to the stored one when the form leaves it null.
            existing?.net?.copy(
                panelMode = formNet.panelMode,
                alt = formNet.alt ?: existing.net.alt,
            ) ?: formNet
        }
        // An empty id is passed as null. The kind the API found at login replaces the kind that
        // was typed.
        val saved = Library.saveAccount(id?.takeIf { it.isNotEmpty() }, name, creds.copy(kind = api.kind), netForSave)
        // Whitespace around either address is ignored, so " a.tv " and "a.tv" count as the same
        // server.
        if (oldServer != null && oldServer.trim() != creds.server.trim()) {
            // The server changed: remove the old local playlist file.
            runCatching {
                // runCatching keeps a failed lookup or delete from aborting a login that has
                // already been saved.
                if (LocalPlaylist.isLocal(oldServer)) {
                    LocalPlaylist.id(oldServer)
                        ?.let { playlistId -> LocalPlaylist.dir?.let { File(it, playlistId) } }
                        ?.delete()
                }
            }
        }
        runCatching { LocalPlaylist.prune(Library.accounts()) }
        api.lara?.applyPanelConnection()
        Library.activeAccountId = saved.id
        // Cache the server's timezone.
        Library.sp.edit()
            .putString(Library.k("serverTz"), api.account?.timezone)
            .apply()
        Session.api = api
        Session.selectedCategory.clear()
        // Discard the saved form draft once logged in.
        LoginDraft.current = null
        onLoggedIn(api)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops, instead of being shown as a
            // login error. The finally block still clears connecting.
            if (e is CancellationException) throw e
            val desc = ErrorText.describe(e)
            val field = when (desc.kind) {
                // Only a credentials error points at the password field. Every other kind points
                // at the server field.
                ErrorText.Kind.CREDENTIALS -> ErrorField.PASSWORD
                else -> ErrorField.SERVER
            }
            // listOfNotNull drops a missing hint, so the text is either the message alone or the
            // message and hint on two lines.
            error.value = listOfNotNull(
                desc.message,
                if (field == ErrorField.SERVER) {
                    val typed = creds.server.trim().substringAfter("://").substringBefore('/')
                    when (ErrorText.hostType(typed)) {
                        ErrorText.HostType.SELF -> context.getString(R.string.lerr_hint_self)
                        ErrorText.HostType.LAN -> context.getString(R.string.lerr_hint_lan)
                        else -> null
                    }
                } else null,
            ).joinToString("\n")
            errorField.value = field
            // The counter changes on every failure, even one with the same text and field as the
            // last.
            errorTick.intValue++
        } finally {
            // Clear the connecting state whether or not the login succeeded.
            connecting.value = null
        }
    }
}
