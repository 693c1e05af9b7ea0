/*
 * Turns credentials found on the local network into the current account and then starts a
 * connection with them. It replaces the shared account state, publishes a LoginDraft and releases
 * the busy flag. It then passes the same credentials and the LAN net value to loginScreenConnect.
 */
package com.drabenex.player.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Account
import com.drabenex.player.data.Credentials
import com.drabenex.player.ui.LanCredentials

import kotlinx.coroutines.CoroutineScope

class LanLoginCallback(
    private val accountState: MutableState<Account?>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val statusState: MutableState<String>,
    private val progressState: MutableState<Boolean>,
    private val onResult: (LoginResult) -> Unit,
    private val context: Context,
    private val errorState: MutableState<String?>,
    private val retryCount: MutableIntState,
    private val connecting: MutableState<Boolean>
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
            LoginDraft.current = LoginDraft(formed)
        }
        // Busy is cleared before connecting, because loginScreenConnect reports progress through
        // its own states.
        busy.value = false
        loginScreenConnect(
            scope = scope,
            statusState = statusState,
            progressState = progressState,
            onResult = onResult,
            context = context,
            errorState = errorState,
            retryCount = retryCount,
            connecting = connecting,
            prevId = prevId,
            name = lan.name,
            credentials = credentials,
            net = lan.net
        )
    }
}
