/*
 * The refresh-account-data setting: a button that reloads the active account's lists at once
 * (RefreshDataLambda0 -> refreshAccountData, which raises Session.dataVersion) and a dialog that
 * follows it, listing the steps with a mark, a spinner or a dot while it runs and the result
 * message afterwards. The dialog's Close (RefreshAccountCancelButton) only works once the refresh
 * has finished.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.XtreamApi

/** Reloads [api]'s account data (login, channels, movies, series, guide) and shows the progress. */
@Composable
fun RefreshAccountDataButton(api: XtreamApi, modifier: Modifier?) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val running = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<String?>(null) }
    val step = remember { mutableIntStateOf(0) }
    val open = remember { mutableStateOf(false) }
    val start = remember(api) { RefreshDataLambda0(scope, running, result, step, api, context) }
    GhostButton(stringResource(R.string.ref_start), { open.value = true; start() }, modifier ?: Modifier, Icons.Rounded.Refresh)
    if (open.value) {
        AlertDialog(
            onDismissRequest = { if (!running.value) open.value = false },
            confirmButton = { RefreshAccountCancelButton(running, open) },
            title = refreshDataLambda2,
            text = { RefreshSteps(running, step, result) },
            containerColor = Surface1,
        )
    }
}

/** The five refresh steps in the order refreshAll reports them, or the result once it is done. */
@Composable
private fun RefreshSteps(running: MutableState<Boolean>, step: MutableIntState, result: MutableState<String?>) {
    if (!isRefreshRunning(running)) {
        Text(result.value ?: "", color = Color.White, fontSize = 15.sp)
        return
    }
    val steps = listOf(R.string.ref_step_account, R.string.ref_step_channels, R.string.ref_step_movies, R.string.ref_step_series, R.string.ref_step_epg)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        steps.forEachIndexed { index, label ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Done steps get a mark, the running one a spinner, later ones a dot.
                when {
                    index < step.intValue -> Text("\u2713", color = Red, fontSize = 15.sp)
                    index == step.intValue -> CircularProgressIndicator(Modifier.size(14.dp), Red, 2.dp)
                    else -> Text("\u00b7", color = TextFaint, fontSize = 15.sp)
                }
                Spacer(Modifier.width(10.dp))
                Text(stringResource(label), color = if (index <= step.intValue) Color.White else TextFaint, fontSize = 14.sp)
            }
        }
    }
}

/** Label of the result's OK button (RefreshAccountDataButton(running, result)). */
@Composable
internal fun RowScope.RefreshButtonLabel() {
    Text(stringResource(R.string.ref_ok), color = Red)
}

/** Label of RefreshAccountCancelButton, the dialog's Close. */
@Composable
internal fun RowScope.SettingsButtonLabel13() {
    Text(stringResource(R.string.tool_close), color = Red)
}
