/*
 * Draws the main update button only while no download runs, labelled install, roll back or update
 * now, and gives it a remembered click handler that either installs the stored file or starts the
 * download.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R
import com.drabenex.player.data.UpdateInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class UpdateRedButtonContent(val info: UpdateInfo, val context: Context, val allowMsg: String, val scope: CoroutineScope, val focus: FocusRequester, val downloading: MutableState<Boolean>, val fileState: MutableState<File?>, val message: MutableState<String?>, val progress: MutableFloatState, val job: MutableState<Job?>) {
    @Composable
    operator fun invoke() {
        if (!downloading.value) {
            val file = fileState.value
            // A downloaded file takes priority over the rollback label, so a finished rollback
            // download reads as install.
            val label =
                stringResource(
                    if (file != null) {
                        R.string.tool_update_install
                    } else if (info.rollback) {
                        R.string.tool_update_rollback_now
                    } else {
                        R.string.tool_update_now
                    },
                )
            val onClick =
                remember(file, context, allowMsg, scope, info) {
                    UpdateInstallButtonLambda(file, context, allowMsg, message, scope, progress, downloading, info, fileState, job)
                }
            RedButton(modifier = Modifier.focusRequester(focus), text = label, onClick = onClick)
        }
    }
}
