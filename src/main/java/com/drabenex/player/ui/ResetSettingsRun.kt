/*
 * Resets the shared player, then performs the chosen reset. A settings reset removes only general
 * and per-list setting keys. A full reset wipes caches and all preferences except two ids. Both
 * paths reload Library state and raise Library.version. Afterwards it clears the working and
 * dialog flags, drops Session.api and recreates the activity when the context is one.
 */
package com.drabenex.player.ui

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import coil.Coil
import com.drabenex.player.R
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.Transport
import com.drabenex.player.player.SharedPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ResetSettingsRun(all: Boolean, context: Context, working: MutableState<Boolean>, dialog: MutableState<Boolean>) {
    SharedPlayer.reset()
    if (!all) {
        // The account ids plus none give the prefixes of per-list keys. With account a1, the key
        // a1:x is removed only when x starts with a per-list setting name.
        val lists = Library.accounts().map {
            it.id
        } + "none"
        val prefix = Library.sp.edit()
        for (key in Library.sp.all.keys) {
            val listId = lists.firstOrNull { key.startsWith("$it:") }
            if (listId != null) {
                // Keys of a list are only removed when they hold a per-list setting
                val rest = key.removePrefix("$listId:")
                if (Library.PER_LIST_SETTINGS.any { rest.startsWith(it) }) {
                    prefix.remove(key)
                }
            } else if (key !in Library.KEEP_ON_SETTINGS_RESET && !key.startsWith("lara:")) {
                prefix.remove(key)
            }
        }
        // commit writes to disk synchronously before state is reloaded and the activity is
        // recreated.
        prefix.commit()
        Library.loadState()
        Library.version = Library.version + 1
        Toast.makeText(context, context.getString(R.string.set_reset_done), 0).show()
    } else {
        // Cache clearing runs on the IO dispatcher and any failure is only logged, so the rest of
        // the full reset still runs.
        runCatching {
            withContext(Dispatchers.IO) {
                ResetSettingsClearCache(context)
            }
        }.onFailure {
            CrashLog.log("Clearing cache", it)
        }
        val imageLoader = Coil.imageLoader(context)
        val memory = imageLoader.memoryCache
        memory?.clear()
        val prefs = Library.sp
        // Only the device and report ids survive a full reset
        val saved = LinkedHashMap<String, Any?>()
        for (entry in prefs.all.entries) {
            val key = entry.key
            if (key == "deviceId" || key == "reportId") {
                saved[entry.key] = entry.value
            }
        }
        val kept = prefs.edit()
        kept.clear()
        for (entry in saved.entries) {
            // The saved ids are rewritten with putString, so they must have been stored as
            // strings.
            kept.putString(entry.key, entry.value as String)
        }
        kept.putBoolean("testAccountRemoved", true)
        kept.commit()
        Library.progressCache = null
        Library.loadState()
        Library.applyTransport(emptyList())
        Transport.reset(false)
        Library.version += 1
        // The language entry lives in the library preferences file and is removed there separately
        // from the clear above.
        context.getSharedPreferences("library", android.content.Context.MODE_PRIVATE).edit().remove("language").commit()
        WatchNext.syncLater(context)
    }
    // Both flags are reset on either path before recreate, so the new UI starts with the dialog
    // closed and nothing marked as running.
    working.value = false
    dialog.value = false
    Session.api = null
    Session.startupResumeDone = true
    (context as? Activity)?.recreate()
}
