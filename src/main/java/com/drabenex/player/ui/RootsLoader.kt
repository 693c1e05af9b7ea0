/*
 * Collects the storage roots the file browser offers, keyed by absolute path in a LinkedHashMap so
 * insertion order is display order and each path appears once. Only the primary root gets true and
 * an empty label; the rest are labelled by directory name. A failing probe adds nothing.
 */
package com.drabenex.player.ui

import android.content.Context
import android.os.Environment
import com.drabenex.player.ui.DeviceFiles.Root
import java.io.File

// Primary storage first, then the volume behind each app-specific dir, then
// readable mounts under /storage and the legacy USB/SD paths, skipping duplicates.
internal fun loadRoots(context: Context): List<Root> {
    val map = LinkedHashMap<String, Root>()

    runCatching { Environment.getExternalStorageDirectory() }.getOrNull()?.let {
        map[it.absolutePath] = Root(it, true, "")
    }
    runCatching { context.getExternalFilesDirs(null).toList() }
        .getOrDefault(emptyList())
        .filterNotNull()
        .forEach {
            // A dir like /storage/X/Android/data/pkg/files becomes /storage/X; a path without that
            // marker stays whole.
            val mount = it.absolutePath.substringBefore("/Android/data/")
            if (mount !in map) map[mount] = Root(File(mount), false, File(mount).name)
        }

    val mounted = File("/storage").listFiles()?.toList().orEmpty()
    val legacy = listOf(
        "/mnt/usb_storage",
        "/mnt/usbhost",
        "/mnt/usbhost1",
        "/mnt/udisk",
        "/mnt/external_sd",
    ).map { File(it) }
    for (d in mounted + legacy) {
        if (d.name == "emulated" || d.name == "self") continue
        if (!d.isDirectory || !d.canRead()) continue
        val path = d.absolutePath
        // Comparing canonical paths also treats a symlink to an already listed root as a
        // duplicate; an IO error counts as no match.
        val known = map.keys.any {
            it == path || runCatching { File(it).canonicalPath == d.canonicalPath }.getOrDefault(false)
        }
        if (!known) map[path] = Root(d, false, d.name)
    }
    return map.values.toList()
}
