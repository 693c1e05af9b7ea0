/*
 * Reads M3U text on the IO dispatcher and sends the result either to the server callback or to the
 * error callback. It always ends by resetting the importing flag that BrowseClick checks before
 * acting.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.drabenex.player.R
import com.drabenex.player.ui.ErrorText
import com.drabenex.player.ui.describe
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [read] off-main and hands the text to [onServer]; on failure it surfaces
 * a localized message (from the typed [ErrorText.Kind] — empty/too-large
 * pass through specific, anything else becomes the "couldn't read" string) no
 * matter which source produced the failure, and always clears [importing].
 */
suspend fun importM3u(
    onServer: (String) -> Unit,
    read: () -> String,
    onError: (String) -> Unit,
    context: Context,
    importing: MutableState<Boolean>,
) {
    // runCatching wraps the whole withContext call, so an exception thrown by read on the IO
    // thread is caught here; cancellation clears the flag and is rethrown.
    runCatching { withContext(Dispatchers.IO) { read() } }
        .onSuccess(onServer)
        .onFailure { error ->
            if (error is CancellationException) {
                importing.value = false
                throw error
            }
            val described = error.describe()
            val message = when (described.kind) {
                // A too-large file keeps described.message, while any other kind uses the
                // read-failed string, filled with the exception message or, when that is null, its
                // simple class name.
                ErrorText.Kind.EMPTY, ErrorText.Kind.TOO_LARGE -> described.message.orEmpty()
                else -> context.getString(
                    R.string.m3u_file_read_failed,
                    error.message ?: error.javaClass.simpleName,
                )
            }
            onError(message)
        }
    // This reset runs after either branch, because other failures are captured rather than rethrown.
    importing.value = false
}
