/*
 * Asks for storage read permission only while DeviceFiles reports it as needed; a failing launch
 * is swallowed and nothing changes.
 */
package com.drabenex.player.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher

internal fun requestReadPermission(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
) {
    if (!DeviceFiles.needsReadPermission(context)) return
    runCatching { launcher.launch(Manifest.permission.READ_EXTERNAL_STORAGE) }
}
