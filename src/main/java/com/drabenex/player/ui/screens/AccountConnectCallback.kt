/*
 * Forwards a name and credentials from the account form to LoginConnect, along with the
 * screen's scope, states and result callback. Unlike the LAN path, it sends no net value and
 * changes no account state first.
 */
package com.drabenex.player.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Account
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.XtreamApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccountConnectCallback(
    private val account: Account?,
    private val scope: CoroutineScope,
    private val onLoggedIn: (XtreamApi) -> Unit,
    private val context: Context,
    private val error: MutableState<String?>,
    private val errorField: MutableState<ErrorField?>,
    private val errorTick: MutableIntState,
    private val connecting: MutableState<String?>
) : (String?, Credentials) -> Unit {
    override fun invoke(name: String?, creds: Credentials) {
        // prevId is the bound account's id, or null when no account is bound. The LAN path uses an
        // empty string in that case.
        // A second submit while connecting is ignored.
        if (connecting.value != null) return
        connecting.value = creds.server
        scope.launch {
            LoginConnect(null, creds, account?.id, name, onLoggedIn, context, error, errorField, errorTick, connecting)(this)
        }
    }
}
