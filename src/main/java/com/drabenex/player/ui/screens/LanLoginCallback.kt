/*
 * Turns credentials found on the local network into the current account and then starts a
 * connection with them. It replaces the shared account state, publishes a LoginDraft and releases
 * the busy flag. It then logs in with the same credentials and the LAN net value through LoginConnect.
 */
package com.drabenex.player.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Account
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.LanCredentials

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LanLoginCallback(
    private val accountState: MutableState<Account?>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val form: MutableState<LoginDraft?>,
    private val onLoggedIn: (XtreamApi) -> Unit,
    private val context: Context,
    private val error: MutableState<String?>,
    private val errorField: MutableState<ErrorField?>,
    private val errorTick: MutableIntState,
    private val connecting: MutableState<String?>
) : (LanCredentials) -> Unit {
    override fun invoke(lan: LanCredentials) {
        val credentials = Credentials(
            lan.server,
            lan.username,
            lan.password,
            lan.kind,
            lan.epgUrl
        )
        // Read before the account is replaced, so the old id survives. With no prior account it
        // becomes an empty string.
        val prevId = accountState.value?.id.orEmpty()
        accountState.value = Account(credentials, prevId, lan.name)
        // The value was assigned just above, so this block always runs and LoginDraft.current
        // wraps the new account.
        accountState.value?.let { formed ->
            LoginDraft.current = LoginDraft(formed).also { form.value = it }
        }
        // Busy is cleared before connecting, because loginScreenConnect reports progress through
        // its own states.
        busy.value = false
        connecting.value = credentials.server
        scope.launch {
            LoginConnect(lan.net, credentials, prevId, lan.name, onLoggedIn, context, error, errorField, errorTick, connecting)(this)
        }
    }
}
