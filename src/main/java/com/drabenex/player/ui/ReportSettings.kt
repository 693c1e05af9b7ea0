/*
 * The send-a-report section of Settings: "Report a problem" opens the message field
 * (ResetSettingsContent); ReportSendButton hands the message to submitReport, which posts it with
 * a snapshot of the crash log through ErrorReports.sendUserReport and shows whether it went out.
 * "Send log" shares the crash log (CrashLog.share).
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.ErrorReports
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Write and send a problem report, or share the log. */
@Composable
fun ReportSettings() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val writing = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    // The outcome of the last send, shown under the form.
    val status = remember { mutableStateOf<String?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(stringResource(R.string.tool_report_title), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        ActionRow {
            GhostButton(stringResource(R.string.tool_report_problem), { writing.value = true; status.value = null })
            GhostButton(stringResource(R.string.tool_log_send), { CrashLog.share(context) })
        }
        if (writing.value) {
            ResetSettingsContent(message)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                ReportSendButton(scope, context, sending, message, status)
                RecentWatchedTextButton(writing) { Text(stringResource(R.string.cancel), color = TextDim) }
            }
        }
        status.value?.let { Text(it, color = TextDim, fontSize = 13.sp) }
    }
}

/**
 * Sends [message] (trimmed) with the crash log off the main thread; on success the message is
 * cleared and [status] says it was sent, on failure it gets the reason and the failure is logged.
 */
internal fun submitReport(scope: CoroutineScope, sending: MutableState<Boolean>, message: MutableState<String>, context: Context, status: MutableState<String?>) {
    if (sending.value || message.value.isBlank()) return
    sending.value = true
    status.value = null
    scope.launch {
        val result = withContext(Dispatchers.IO) {
            runCatching { ErrorReports.sendUserReport(message.value.trim(), CrashLog.snapshot()) }
        }
        sending.value = false
        status.value = result.fold({
            message.value = ""
            context.getString(R.string.tool_report_sent)
        }, {
            CrashLog.log("Problem report", it)
            context.getString(R.string.tool_report_failed, it.message ?: it.javaClass.simpleName)
        })
    }
}
