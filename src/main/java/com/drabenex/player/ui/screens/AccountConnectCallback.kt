/*
 * Forwards a name and credentials from the account form to loginScreenConnect, along with the
 * screen's scope, states and result callback. Unlike the LAN path, it sends no net value and
 * changes no account state first.
 */
package com.drabenex.player.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Account
import com.drabenex.player.data.Credentials

import kotlinx.coroutines.CoroutineScope

class AccountConnectCallback(
    private val account: Account?,
    private val scope: CoroutineScope,
    private val statusState: MutableState<String>,
    private val progressState: MutableState<Boolean>,
    private val onResult: (LoginResult) -> Unit,
    private val context: Context,
    private val errorState: MutableState<String?>,
    private val retryCount: MutableIntState,
    private val connecting: MutableState<Boolean>
) : (String?, Credentials) -> Unit {
    override fun invoke(name: String?, creds: Credentials) {
        // prevId is the bound account's id, or null when no account is bound. The LAN path uses an
        // empty string in that case.
        loginScreenConnect(
            scope = scope,
            statusState = statusState,
            progressState = progressState,
            onResult = onResult,
            context = context,
            errorState = errorState,
            retryCount = retryCount,
            connecting = connecting,
            prevId = account?.id,
            name = name,
            credentials = creds,
            net = null
        )
    }
}
