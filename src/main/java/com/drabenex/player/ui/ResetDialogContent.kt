/*
 * Draws the body of the reset dialog and two pieces of the update dialog. ResetDialogContent keeps
 * the choice between resetting settings only and resetting everything in the shared all state.
 * Both options write that state on click, and the confirm button passes its current value to
 * onConfirm. While working is true both buttons do nothing, so a running reset can't be cancelled
 * or started twice from here. UpdateDialogActions and UpdateDialogInfo read a download state flag
 * and progress and error holders that they never write themselves.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.UpdateNotice

/**
 * first is attached to the settings-only option, so a caller that requests focus on first lands on
 * that option.
 */
@Composable
internal fun ResetDialogContent(first: FocusRequester, all: MutableState<Boolean>, working: Boolean, onDismiss: () -> Unit, onConfirm: (Boolean) -> Unit) {
    // The order of the modifiers matters. The 16dp padding sits outside the rounded background and
    // the 22dp padding inside it. Scrolling sits between them, so content scrolls inside the card
    // while its width stays at most 560dp.
    Column(Modifier.padding(16.dp).widthIn(max = 560.dp).background(Surface1, RoundedCornerShape(14.dp)).verticalScroll(rememberScrollState()).padding(22.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.Refresh, null, Modifier.size(24.dp), Red)
            Spacer(Modifier.width(10.dp))
            Text(text = stringResource(R.string.set_reset_title), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        val allValue = all.value
        val settingsFocus = Modifier.focusRequester(first)
        // Exactly one option shows as selected: settings-only when all is false, everything when
        // all is true.
        val settingsSelected = !allValue
        ResetOption(
            selected = settingsSelected,
            icon = Icons.Rounded.Settings,
            title = stringResource(R.string.set_reset_settings),
            description = stringResource(R.string.set_reset_settings_desc),
            modifier = settingsFocus,
            onClick = {
                all.value = false
            },
        )
        ResetOption(
            selected = all.value,
            icon = Icons.Rounded.Delete,
            title = stringResource(R.string.set_reset_all),
            danger = true,
            description = stringResource(R.string.set_reset_all_desc),
            onClick = {
                all.value = true
            }
        )
        // The extra button appears, animated, only while the full reset is chosen.
        AnimatedVisibility(all.value) {
            ResetSettingsContentTextButton()
        }
        Row(Modifier.fillMaxWidth(1f).padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End)) {
            // Cancel is ignored while a reset runs, so the dialog can't be dismissed mid-run from
            // here.
            GhostButton(text = stringResource(R.string.tv_cancel), onClick = {
                if (!working) onDismiss()
            })
            // working overrides either choice in the label. For example, working true with all
            // true gives set_reset_working. Otherwise all picks one of the two confirm texts.
            RedButton(
                text = stringResource(
                    when {
                        working -> R.string.set_reset_working
                        all.value -> R.string.set_reset_confirm_all
                        else -> R.string.set_reset_confirm_settings
                    }
                ),
                icon = if (all.value) Icons.Rounded.Delete else Icons.Rounded.Refresh,
                onClick = {
                    if (!working) onConfirm(all.value)
                }
            )
        }
    }
}

/**
 * Only the dismiss button is drawn. Its label checks state first and then working. For example,
 * state false with working true gives tool_update_exit, and both false gives tool_update_later.
 */
@Composable
internal fun UpdateDialogActions(
    context: Context,
    onDismiss: () -> Unit,
    working: Boolean,
    state: MutableState<Boolean>,
    error: MutableState<String?>
) {
    GhostButton(
        text = stringResource(
            when {
                state.value -> R.string.tv_cancel
                working -> R.string.tool_update_exit
                else -> R.string.tool_update_later
            }
        ),
        onClick = onDismiss
    )
}

/**
 * Stacks the rollback and required hints, the notice, the release notes, the download progress and
 * the error text in that order. Each one is shown only when its own condition holds.
 */
@Composable
internal fun UpdateDialogInfo(
    info: UpdateInfo,
    required: Boolean,
    state: MutableState<Boolean>,
    progress: MutableFloatState,
    error: MutableState<String?>
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        if (info.rollback) {
            Text(
                text = stringResource(R.string.tool_update_rollback_hint),
                color = Color.White,
                fontSize = 14.sp
            )
        }
        if (required) {
            Text(
                text = stringResource(R.string.tool_update_required_hint, info.versionName),
                color = Color.White,
                fontSize = 14.sp
            )
        }
        // forOffer may return null, and then no notice box is drawn.
        val notice: UpdateNotice.Notice? = UpdateNotice.forOffer(info)
        if (notice != null) {
            NoticeBox(notice)
        }
        // Release notes are hidden for a rollback and when blank. The 220dp cap with its own
        // scroll stops long notes from taking up the dialog's height.
        if (info.notes.isNotBlank() && !info.rollback) {
            Column(
                Modifier
                    .heightIn(max = 220.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Text(
                    text = info.notes,
                    color = TextDim,
                    fontSize = 14.sp
                )
            }
        }
        // The percentage and bar are shown only while state is true.
        if (state.value) {
            // Negative values clamp to 0, so the text never shows a negative percent. For example,
            // 0.426 gives 42 because toInt truncates, and -1 gives 0.
            val pct = (progress.floatValue.coerceAtLeast(0f) * 100).toInt()
            Text(
                text = stringResource(R.string.tool_update_downloading, pct),
                color = Color.White,
                fontSize = 14.sp
            )
            // A negative progress means the size is unknown
            if (progress.floatValue >= 0f) {
                LinearProgressIndicator(
                    progress = { progress.floatValue },
                    modifier = Modifier.fillMaxWidth(),
                    color = Red
                )
            } else {
                // Without a known fraction the bar animates indefinitely instead of showing a
                // level.
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = Red)
            }
        }
        // The error message is shown in amber whether or not the download state is on.
        error.value?.let { message ->
            Text(
                text = message,
                color = Color(0xFFFFB74D),
                fontSize = 14.sp
            )
        }
    }
}
