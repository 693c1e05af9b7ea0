/*
 * Click handler for the update button: it installs the file captured when the handler was built if
 * that file still exists; otherwise it resets progress and message and launches startDownload in
 * the given scope.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.UpdateInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Installs an already downloaded file, otherwise starts the download.
class UpdateInstallButtonLambda(val file: File?, val context: Context, val allowMsg: String, val message: MutableState<String?>, val scope: CoroutineScope, val progress: MutableFloatState, val downloading: MutableState<Boolean>, val info: UpdateInfo, val fileState: MutableState<File?>, val job: MutableState<Job?>) : () -> Unit {
    override fun invoke() {
        // A file deleted since the download fails exists() and is fetched again.
        if (file != null && file.exists()) {
            install(context, allowMsg, message, file)
        } else {
            message.value = null
            progress.floatValue = 0.0f
            downloading.value = true
            // Keeping the Job lets the dismiss button cancel the download.
            job.value =
                scope.launch {
                    startDownload(context, info, progress, fileState, downloading, allowMsg, message)
                }
        }
    }
}
