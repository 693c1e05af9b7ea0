/*
 * Opens the system file picker for backups. classId 0 launches it with a suggested file name, and
 * other ids launch it with a list of accepted MIME types. If no activity can handle the request,
 * the ActivityNotFoundException is caught and a toast shows the no-file-picker string instead.
 */
package com.drabenex.player.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.drabenex.player.R

class BackupSettingsLambda0(
    val launcher: ManagedActivityResultLauncher<Any?, *>,
    val context: Context,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                try {
                    val picker = launcher
                    val fileName = "laratv-backup.json"
                    // The launcher input here is the file name that the picker suggests for the
                    // new backup.
                    picker.launch(fileName)
                } catch (_: ActivityNotFoundException) {
                    val ctx = this.context
                    val message = ctx.getString(R.string.tool_no_file_picker)
                    backupSettingsToast(ctx, message)
                }
            }
            else -> {
                try {
                    val picker = launcher
                    val mimeTypes = arrayOf("application/json", "text/*", "application/octet-stream")
                    picker.launch(mimeTypes)
                } catch (_: ActivityNotFoundException) {
                    val ctx = this.context
                    val message = ctx.getString(R.string.tool_no_file_picker)
                    backupSettingsToast(ctx, message)
                }
            }
        }
    }
}
