/*
 * Sends a user problem report on the IO dispatcher, then back on the caller's context resets the
 * reporting flag and shows a success or failure toast.
 */
package com.drabenex.player

import android.widget.Toast
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.ErrorReports
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends the user's problem report off the main thread. A failed send must not bring the player down. */
internal suspend fun PlayerActivity.sendProblemReport(text: String, log: String) {
  val result = withContext(Dispatchers.IO) {
    runCatching { ErrorReports.sendUserReport(text, log) }
  }
  // Reset before either toast, whatever the outcome.
  reporting = false
  result.onSuccess { Toast.makeText(this, getString(R.string.tool_report_sent), Toast.LENGTH_LONG).show() }
  result.onFailure {
    CrashLog.log("Problem report from the player", it)
    // The failure toast shows the exception message, or the exception's class name when the
    // message is null.
    Toast.makeText(this, getString(R.string.tool_report_failed, it.message ?: it.javaClass.simpleName),
      Toast.LENGTH_LONG).show()
  }
}
