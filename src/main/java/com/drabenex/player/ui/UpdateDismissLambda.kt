/*
 * Back or close action for the update prompt; a mandatory prompt is never dismissed here, and only
 * its download is stopped or the whole app closed.
 */
package com.drabenex.player.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

// Mandatory: stop a running download, otherwise close the app.
// Optional: stop any download and dismiss.
class UpdateDismissLambda(val mandatory: Boolean, val context: Context, val onDismiss: () -> Unit, val downloading: MutableState<Boolean>, val job: MutableState<Job?>) : () -> Unit {
    override fun invoke() {
        if (mandatory && downloading.value) {
            job.value?.cancel()
            downloading.value = false
        } else if (mandatory) {
            var ctx = context
            // Unwraps context wrappers until an Activity turns up; if none does, the cast below
            // gives null and nothing closes.
            while (ctx is ContextWrapper) {
                if (ctx is Activity)
                    break
                else
                    ctx = ctx.baseContext
            }
            (ctx as? Activity)?.finishAffinity()
        } else {
            job.value?.cancel()
            onDismiss()
        }
    }
}
