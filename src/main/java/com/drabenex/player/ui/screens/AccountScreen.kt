/*
 * The Account tab: the active account's details as the panel last reported them (AccountInfoCard,
 * refreshed by a login when the tab opens), then its actions: switch or add an account and the
 * Settings tab (OtherScreensAccountAction), refreshing its data, and deleting it from the device
 * (ProgramSearchLambda2, kind 2) after a confirmation, which returns to the login screen.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.LocalNav
import com.drabenex.player.R
import com.drabenex.player.data.Library
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.AccountInfoCard
import com.drabenex.player.ui.ActionRow
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.ProgramSearchLambda2
import com.drabenex.player.ui.RedButton
import com.drabenex.player.ui.RefreshAccountDataButton
import com.drabenex.player.ui.ScreenTitle
import com.drabenex.player.ui.Surface1
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.screenPad

/** The active account ([api]): status, expiry, trial, connections, and what can be done with it. */
@Composable
fun AccountScreen(api: XtreamApi) {
    val nav = LocalNav.current
    val context = LocalContext.current
    // The login's answer; a failed login keeps the one Shell's background login stored.
    val info by produceState(api.account, api) { value = runCatching { api.login(); api.account }.getOrNull() ?: api.account }
    val confirm = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = screenPad, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        ScreenTitle(stringResource(R.string.core_tab_account))
        Column(Modifier.widthIn(max = 640.dp).background(Surface1, RoundedCornerShape(14.dp))) { AccountInfoCard(info, api) }
        ActionRow {
            RedButton(stringResource(R.string.scr_change_add_account), remember(nav) { OtherScreensAccountAction(nav, 0) })
            GhostButton(stringResource(R.string.set_title), remember(nav) { OtherScreensAccountAction(nav, 1) }, icon = Icons.Filled.Settings)
            RefreshAccountDataButton(api, null)
        }
        Library.activeAccount()?.let { account ->
            GhostButton(stringResource(R.string.acc_delete), { confirm.value = true }, icon = Icons.Filled.Delete)
            if (confirm.value) {
                AlertDialog(
                    onDismissRequest = { confirm.value = false },
                    confirmButton = {
                        RedButton(stringResource(R.string.acc_delete), {
                            confirm.value = false
                            ProgramSearchLambda2(context, 2).invoke(account)
                            nav.logout()
                        })
                    },
                    dismissButton = { GhostButton(stringResource(R.string.cancel), { confirm.value = false }) },
                    text = { Text(stringResource(R.string.acc_delete_confirm, account.title), color = Color.White) },
                    containerColor = Surface1,
                )
            }
        }
    }
}

/** One line of the account details: a dim label and its value. */
@Composable
fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(label, Modifier.widthIn(min = 160.dp), color = TextDim, fontSize = 14.sp)
        Text(value, color = Color.White, fontSize = 14.sp)
    }
}
