/*
 * Hosts the automatic update check (autoUpdateCheck: at launch, then every 30 minutes, at most
 * every 12 hours) and the offer of a remembered update that carries a notice (AutoUpdateNoticeJob),
 * and shows what they find in the update dialog.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.UpdateNotice

/**
 * Offers updates found in the background. Later snoozes the version for 24 hours and keeps it from
 * being offered again at launch (UpdateLambda0, variant 1).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun AutoUpdateCheck() {
    val context = LocalContext.current.applicationContext
    val info = remember { mutableStateOf<UpdateInfo?>(null) }
    val dismissed = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { autoUpdateCheck(context, info, dismissed) }
    val notice = UpdateNotice.current
    LaunchedEffect(notice) { AutoUpdateNoticeJob(notice, info, dismissed).run() }
    val offer = info.value ?: return
    UpdateDialog(offer, remember(offer) { UpdateLambda0(offer, dismissed as MutableState<Any?>, info as MutableState<Any?>, 1) })
}
