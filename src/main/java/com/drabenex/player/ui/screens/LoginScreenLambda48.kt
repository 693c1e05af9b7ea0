/*
 * Click handler for the M3U source buttons: classId 0 takes the system-source path, and any other
 * id opens the file picker directly.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.drabenex.player.R

// classId 0 opens the system source picker; any other launches the file picker.
class LoginScreenLambda48(
    val state: MutableState<Boolean>,
    val launcher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    val function: (String) -> Unit,
    val context: Context,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> { m3uSourceSystem(state, launcher, function, context); return }
        }
        state.value = false
        // A failed launch is reported through function instead of thrown.
        runCatching { launcher.launch(arrayOf("*/*")) }
            .onFailure { function.invoke(context.getString(R.string.m3u_file_read_failed, it.message.orEmpty())) }
    }
}
