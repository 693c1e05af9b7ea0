/*
 * Reads the whole content URI into a string. It fails with IllegalStateException when no stream
 * can be opened, and closes the stream afterwards.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.net.Uri
import kotlin.text.Charsets

/** Reads the text of a picked backup file as UTF-8. */
fun readBackupText(context: Context, uri: Uri): String {
    val stream = context.contentResolver.openInputStream(uri)
        ?: error("openInputStream")
    return stream.use { it.readBytes().toString(Charsets.UTF_8) }
}
