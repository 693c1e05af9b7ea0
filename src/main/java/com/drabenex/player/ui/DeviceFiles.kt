/*
 * Lists folders for an on-device file browser and decides whether storage read permission must
 * still be requested. Subdirectories come before files, each group is sorted case-insensitively,
 * dot-prefixed names are skipped, and only playlist extensions are kept unless all files are asked
 * for.
 */
package com.drabenex.player.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import java.io.File

object DeviceFiles {
    /** One row in the device root list; [internal] marks built-in storage. */
    class Root(val dir: File, val internal: Boolean, val name: String)

    /** Extensions treated as playlists when the all-files filter is off. */
    val PLAYLIST_EXT = setOf("m3u", "m3u8", "txt", "pls", "xspf", "gz")

    /** Returns directories first, then (optionally filtered) files; hidden entries are skipped. */
    fun list(
        dir: File,
        allFiles: Boolean,
    ): List<File>? {
        /**
         * A null from listFiles (not a directory, or unreadable) is returned as is, so it stays
         * distinct from an empty folder's empty list.
         */
        val kids = dir.listFiles() ?: return null
        val dirs =
            kids.filter { it.isDirectory && !it.name.startsWith(".") }.sortedBy { it.name.lowercase() }
        /**
         * "List.M3U" has extension m3u and passes; "readme" has none, so it appears only when
         * allFiles is true.
         */
        val files =
            kids
                .filter { f ->
                    f.isFile &&
                        !f.name.startsWith(".") &&
                        (allFiles || f.name.substringAfterLast('.', "").lowercase() in PLAYLIST_EXT)
                }.sortedBy { it.name.lowercase() }
        return dirs + files
    }

    /**
     * True only on API 23-32 when the runtime READ_EXTERNAL_STORAGE permission
     * has not been granted yet.
     */
    fun needsReadPermission(context: Context): Boolean {
        // M until TIRAMISU covers API 23 through 32; outside that range no check is made and false
        // is returned.
        if (Build.VERSION.SDK_INT !in Build.VERSION_CODES.M until Build.VERSION_CODES.TIRAMISU) return false
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
    }
}
