/*
 * The "update available" card of the settings: it checks for an update (UpdateAvailableJob), shows
 * the card (updateCardContent) only when there is one, and opens the update dialog on a click.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.drabenex.player.data.UpdateInfo

/**
 * A card naming the newer version, or nothing while there is none. Later in its dialog snoozes the
 * version for 24 hours and hides the card (UpdateLambda0, variant 0).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun UpdateAvailableButton(modifier: Modifier = Modifier) {
    val context = LocalContext.current.applicationContext
    val info = remember { mutableStateOf<UpdateInfo?>(null) }
    val open = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { UpdateAvailableJob(context, info).run() }
    val offer = info.value ?: return
    FocusCard(onClick = { open.value = true }, modifier = modifier, content = updateCardContent(offer))
    if (open.value) {
        UpdateDialog(offer, remember(offer) { UpdateLambda0(offer, info as MutableState<Any?>, open as MutableState<Any?>, 0) })
    }
}
