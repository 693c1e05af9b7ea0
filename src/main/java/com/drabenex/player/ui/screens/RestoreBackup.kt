/*
 * Reads a JSON backup from a content URI, checks its "app" marker, and rewrites the shared
 * preferences from its "data" object. The PIN hash, the deviceId and reportId values and the
 * `lara:` keys are carried over from the current preferences. The typed wrapper objects that
 * saveBackup writes are decoded back into their types. Then the library cache, session and player
 * are reset and the activity is recreated.
 */
package com.drabenex.player.ui.screens

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.player.SharedPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Restores a backup made by [saveBackup], replacing every preference but keeping
 * the PIN, the device IDs and the `lara:` entries, then recreates the activity.
 */
internal suspend fun restoreBackup(context: Context, uri: Uri) {
    // The read runs on the IO dispatcher, and any failure, including a null stream, goes to
    // backupSettingsFailed and ends the function.
    val text = runCatching {
        withContext(Dispatchers.IO) {
            val input = context.contentResolver.openInputStream(uri)
                ?: error("openInputStream")
            input.use { it.readBytes().toString(Charsets.UTF_8) }
        }
    }.getOrElse {
        return backupSettingsFailed(context, it)
    }
    // Unparsable text, an "app" value other than LaraTV, or a missing "data" object all leave data
    // null and show the invalid-backup toast.
    val root = runCatching { JSONObject(text) }.getOrNull()
    val data = root?.takeIf { it.optString("app") == "LaraTV" }?.optJSONObject("data")
    if (data == null) {
        backupSettingsToast(
            context,
            context.getString(com.drabenex.player.R.string.tool_backup_invalid),
        )
        return
    }
    val p = Library.sp
    val pinHash = p.getString("pinHash", null)
    // These entries are copied before clear() and put back as strings.
    val device = p.all.filter { it.key == "deviceId" || it.key == "reportId" || it.key.startsWith("lara:") }
    p.edit().apply {
        // clear() removes every key that this editor does not put back, so settings absent from
        // the backup are dropped.
        clear()
        if (pinHash != null) putString("pinHash", pinHash)
        device.forEach { (key, v) -> putString(key, v as String) }
        for (key in data.keys()) {
            // Parsed JSON numbers arrive as Int, Long or Double, and a plain Double such as 1.5
            // becomes the Int 1. Float and large Long settings therefore rely on the wrapper
            // objects.
            when (val v = data.get(key)) {
                is Boolean -> putBoolean(key, v)
                is Long -> putLong(key, v)
                is Int -> putInt(key, v)
                is Number -> putInt(key, v.toInt())
                is JSONObject -> when {
                    // An object that has none of set, long or float is skipped.
                    v.has("set") -> {
                        val arr = v.getJSONArray("set")
                        putStringSet(key, (0 until arr.length()).map { arr.getString(it) }.toSet())
                    }
                    v.has("long") -> putLong(key, v.getLong("long"))
                    v.has("float") -> putFloat(key, v.getDouble("float").toFloat())
                }
                else -> putString(key, v.toString())
            }
        }
    }.commit()
    // The cache is cleared and the version is bumped so that readers of Library load the restored
    // values.
    Library.progressCache = null
    Library.version++
    backupSettingsToast(
        context,
        context.getString(com.drabenex.player.R.string.tool_backup_restored),
    )
    // The cached api is dropped and the player is reset before recreate().
    Session.api = null
    Session.startupResumeDone = true
    SharedPlayer.reset()
    (context as? Activity)?.recreate()
}
