/*
 * Empties Coil's disk cache, deletes every entry of the app cache directory except images, then
 * has VodCache clear its data.
 */
package com.drabenex.player.ui

import android.content.Context
import coil.Coil
import com.drabenex.player.player.VodCache
import java.io.File

internal suspend fun ResetSettingsClearCache(context: Context) {
    Coil.imageLoader(context).diskCache?.clear()
    val cache = context.cacheDir
    val children = cache.listFiles()
    // A null listing skips the deletes but still clears the VOD cache.
    if (children != null) {
        val value = ArrayList<File>()
        for (it in children) {
            if (it.name != "images") {
                value.add(it)
            }
        }
        for (it in value) {
            it.deleteRecursively()
        }
    }
    VodCache.clearAll(context)
}
