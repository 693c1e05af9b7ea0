/*
 * The backup setting: "Save backup" asks the system for a new file (laratv-backup.json) and
 * "Restore backup" for one to read (BackupSettingsLambda0); the picked file goes to saveBackup or
 * restoreBackup (SettingsScreenLambda7), which report through backupSettingsToast.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R
import com.drabenex.player.ui.ActionRow
import com.drabenex.player.ui.GhostButton

/** Save the settings to a file, or restore them from one. */
@Suppress("UNCHECKED_CAST")
@Composable
fun BackupSettings() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val save = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json"), SettingsScreenLambda7(scope, context, 0))
    val restore = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument(), SettingsScreenLambda7(scope, context, 1))
    ActionRow {
        GhostButton(stringResource(R.string.tool_backup_save), remember(save, context) { BackupSettingsLambda0(save as ManagedActivityResultLauncher<Any?, *>, context, 0) })
        GhostButton(stringResource(R.string.tool_backup_restore), remember(restore, context) { BackupSettingsLambda0(restore as ManagedActivityResultLauncher<Any?, *>, context, 1) })
    }
}

internal fun backupSettingsToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}

/** A failed read or write of the backup file, shown with its reason. */
internal fun backupSettingsFailed(context: Context, error: Throwable) {
    backupSettingsToast(context, context.getString(R.string.set_backup_failed, error.message ?: error.javaClass.simpleName))
}
