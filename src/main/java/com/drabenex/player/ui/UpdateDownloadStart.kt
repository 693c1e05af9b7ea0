/*
 * Runs inside the job launched by the install button; it streams progress into the float state,
 * stores the file so that a later click installs it directly, and always ends with downloading set
 * to false.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.drabenex.player.R
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.Updates
import java.io.File
import java.util.concurrent.CancellationException

// Downloads the update and installs it; a failure is logged and shown as the message.
suspend fun startDownload(context: Context, info: UpdateInfo, progress: MutableFloatState, file: MutableState<File?>, downloading: MutableState<Boolean>, allowMsg: String, message: MutableState<String?>) {
    try {
        val apk = Updates.download(context, info) { progress.floatValue = it }
        file.value = apk
        // Cleared before install runs, so the button shows again while installing.
        downloading.value = false
        install(context, allowMsg, message, apk)
    } catch (e: Exception) {
        // Cancellation, as from the dismiss button, is rethrown so the job ends without a failure
        // message.
        if (e is CancellationException)
            throw e
        else {
            CrashLog.log("Update download", e)
            message.value =
                context.getString(
                    R.string.tool_update_failed,
                    e.message ?: e.javaClass.simpleName,
                )
        }
    } finally {
        downloading.value = false
    }
}
