/*
 * Handles a picked backup URI: classId 0 launches saveBackup on the given scope, and any other id
 * launches restoreBackup. A null URI makes either branch return without launching anything.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsScreenLambda7(
    val scope: CoroutineScope,
    val context: Context,
    val classId: Int,
) : Function1<Uri?, Unit> {
    override fun invoke(uri: Uri?) {
        when (classId) {
            0 -> {
                uri ?: return
                scope.launch { saveBackup(context, uri) }
            }
            else -> {
                uri ?: return
                scope.launch { restoreBackup(context, uri) }
            }
        }
    }
}
