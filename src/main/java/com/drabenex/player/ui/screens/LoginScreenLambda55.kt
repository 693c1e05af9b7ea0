/*
 * The playlist import from uri with context is deferred until invoke is called, and the result is
 * whatever LocalPlaylist.import returns, possibly null.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.net.Uri
import com.drabenex.player.data.LocalPlaylist

// Imports the playlist at uri; both classIds do the same.
class LoginScreenLambda55(
    val context: Context,
    val uri: Uri,
    val classId: Int,
) : Function0<LocalPlaylist?> {
    override fun invoke(): LocalPlaylist? = when (classId) {
        0 -> LocalPlaylist.import(context, uri)
        else -> LocalPlaylist.import(context, uri)
    }
}
