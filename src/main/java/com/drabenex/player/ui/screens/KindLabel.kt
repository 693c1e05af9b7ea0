/*
 * The name shown for an account's kind (panel with token, Xtream Codes, M3U playlist).
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R
import com.drabenex.player.data.AccountKind

@Composable
fun kindLabel(kind: AccountKind): String = stringResource(
    when (kind) {
        AccountKind.LARATV -> R.string.login_kind_lara
        AccountKind.XTREAM -> R.string.login_kind_xtream
        AccountKind.M3U -> R.string.login_kind_m3u
    },
)
