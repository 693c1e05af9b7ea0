/*
 * The account details panel of the Account tab (moved out of FocusCardLambda3.kt): name, sign-in
 * method, user, status, expiry, connections, trial, server, time zone and app version.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drabenex.player.R
import com.drabenex.player.data.AccountInfo
import com.drabenex.player.data.Fmt
import com.drabenex.player.data.Library
import com.drabenex.player.data.LocalPlaylist
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.InfoRow
import com.drabenex.player.ui.screens.kindLabel

@Composable
internal fun ColumnScope.AccountInfoCard(info: AccountInfo?, api: XtreamApi) {
    Column(
        modifier = Modifier.padding(if (isDense()) 14.dp else 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The account name row appears only when an active account exists and has a non-null name.
        Library.activeAccount()?.name?.let { InfoRow(stringResource(R.string.scr_account_list), it) }
        InfoRow(stringResource(R.string.lara_signin_method), kindLabel(api.kind))
        // Falls back to the stored credentials username while info is null.
        InfoRow(stringResource(R.string.scr_account_user), info?.username ?: api.creds.username)
        InfoRow(
            stringResource(R.string.scr_account_status),
            when (info?.status?.trim()?.lowercase()) {
                null -> "-"
                "active" -> stringResource(R.string.scr_status_active)
                "expired" -> stringResource(R.string.scr_status_expired)
                "banned" -> stringResource(R.string.scr_status_banned)
                "disabled" -> stringResource(R.string.scr_status_disabled)
                else -> info.status
            },
        )
        InfoRow(
            stringResource(R.string.scr_account_expires),
            info?.expDate?.let { Fmt.date(it.toLong()) }
                ?: stringResource(R.string.scr_account_unlimited),
        )
        InfoRow(
            stringResource(R.string.scr_account_connections),
            "${info?.activeConnections ?: "?"} / ${info?.maxConnections ?: "?"}",
        )
        // Shown only when isTrial is exactly true; null and false both hide the row.
        if (info?.isTrial == true) {
            InfoRow(stringResource(R.string.scr_account_type), stringResource(R.string.scr_account_trial))
        }
        InfoRow(
            stringResource(R.string.scr_account_server),
            if (LocalPlaylist.isLocal(api.base)) "📄 " + LocalPlaylist.displayName(api.base) else api.base,
        )
        info?.timezone?.let { InfoRow(stringResource(R.string.scr_account_timezone), it) }
        InfoRow(stringResource(R.string.set_version), "0.6.52 (261208.1722)")
    }
}
