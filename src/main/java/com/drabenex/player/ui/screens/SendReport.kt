/*
 * Sends the trimmed description and a crash-log snapshot on the IO dispatcher, then updates the UI
 * state on the caller's context. The sending flag is cleared in every case. On success, writing is
 * cleared and a sent toast is shown. On failure, the error is logged and shown.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.ErrorReports
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the typed description together with a snapshot of the crash log through
 * [ErrorReports], then tells the user whether it worked.
 */
private suspend fun sendReport(
    text: MutableState<String>, sending: MutableState<Boolean>,
    context: Context, writing: MutableState<Boolean>,
) {
    // runCatching turns any exception from the send into a Result instead of letting it escape the
    // coroutine.
    val result = withContext(Dispatchers.IO) {
        runCatching {
            ErrorReports.sendUserReport(text.value.trim(), com.drabenex.player.data.CrashLog.snapshot())
        }
    }
    sending.value = false
    result.onSuccess {
        // writing is cleared only on success.
        writing.value = false
        Toast.makeText(
            context,
            context.getString(com.drabenex.player.R.string.tool_report_sent),
            Toast.LENGTH_LONG,
        ).show()
    }
    result.onFailure {
        com.drabenex.player.data.CrashLog.log("Problem report", it)
        Toast.makeText(
            context,
            context.getString(
                com.drabenex.player.R.string.tool_report_failed,
                it.message ?: it.javaClass.simpleName,
            ),
            Toast.LENGTH_LONG,
        ).show()
    }
}
