/*
 * The click action of the settings' cache buttons, picked by kind: 10 clears the image caches,
 * any other kind the viewing history (SettingsAction's clearImageCache / resetViewingProgress).
 */
package com.drabenex.player.data

import android.content.Context

class CrashLogAction(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() = if (kind == 10) clearImageCache(context) else resetViewingProgress(context)
}
