/*
 * Writes every non-null preference, except the PIN, device identity, update notices and `lara:`
 * keys, as a JSON document to a content URI. It shows a saved toast on success or the shared
 * failure handler otherwise.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.net.Uri
import com.drabenex.player.data.Library
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Saves the app's settings to [uri] : every preference except the PIN, the
 * device identity, the update notices and the `lara:` entries.
 */
internal suspend fun saveBackup(context: Context, uri: Uri) {
    val p = Library.sp
    val data = JSONObject()
    for ((key, value) in p.all) {
        if (key == "pinHash" || key == "deviceId" || key == "reportId" ||
            key == "knownUpdate" || key == "updateNotice" ||
            key.startsWith("lara:") || value == null
        ) continue
        // Sets, Longs and Floats are wrapped in tagged objects because restoreBackup would
        // otherwise read a Long 5 back as an Int and a Float 0.5 as 0.
        val encoded: Any = when (value) {
            is Set<*> -> JSONObject().put("set", JSONArray(value.toList()))
            is Long -> JSONObject().put("long", value)
            is Float -> JSONObject().put("float", value.toDouble())
            else -> value
        }
        data.put(key, encoded)
    }
    // restoreBackup checks the "app" header. toString(1) indents each nesting level by one space.
    val text = JSONObject().put("app", "LaraTV").put("v", 1).put("data", data).toString(1)
    runCatching {
        withContext(Dispatchers.IO) {
            // The "wt" mode truncates an existing file, so a shorter backup leaves no old trailing
            // bytes.
            val out = context.contentResolver.openOutputStream(uri, "wt")
                ?: error("openOutputStream")
            // toByteArray() encodes as UTF-8, which matches the charset restoreBackup decodes
            // with.
            out.use { it.write(text.toByteArray()) }
        }
    }.onSuccess {
        backupSettingsToast(
            context,
            context.getString(com.drabenex.player.R.string.tool_backup_saved),
        )
    }.onFailure { backupSettingsFailed(context, it) }
}
