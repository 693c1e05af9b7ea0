/*
 * Keeps at most one update notice, parsed from a preferences JSON string, as Compose state that
 * publishes on every write. forOffer decides whether an offered update should show it. It does so
 * only for a non-rollback offer whose version reaches fixed_in, and only while the build's own
 * version, fixed in the code, is still below fixed_in.
 */
package com.drabenex.player.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import org.json.JSONObject

object UpdateNotice {
    enum class Kind { CRASHED, RISK }

    data class Notice(
        val id: String,
        val kind: Kind,
        val fixedIn: String,
        val message: String?,
    )

    private const val KEY = "updateNotice"

    // Restored from preferences; a missing or unreadable value leaves no notice.
    var current by mutableStateOf(
        runCatching {
            Library.sp.getString(KEY, null)?.let { parse(JSONObject(it)) }
        }.getOrNull(),
        neverEqualPolicy(),
    )
        private set

    fun forOffer(info: UpdateInfo): Notice? {
        val notice = current ?: return null
        if (info.rollback) return null

        // Only for a candidate at or beyond fixed_in, and only while the running
        // build is still below fixed_in.
        val fixed = Updates.parseVersion(notice.fixedIn)
        val candidate = Updates.parseVersion(info.versionName)
        // Example: with fixed_in 1.4, an offer of 1.3 returns null, while an offer of 1.4 or 1.5
        // goes on to the next check.
        if (Updates.compareVersions(candidate, fixed) < 0) return null

        val alreadyFixed =
            Updates.compareVersions(Updates.parseVersion("0.6.52 (261208.1722)"), fixed) >= 0
        return if (alreadyFixed) null else notice
    }

    fun parse(json: JSONObject): Notice? {
        val kind = when (json.optString("kind")) {
            "crashed" -> Kind.CRASHED
            "risk" -> Kind.RISK
            else -> return null
        }
        // A notice without a real fixed version has no defined resolution.
        val fixedIn = json.optString("fixed_in")
        if (Updates.parseVersion(fixedIn).isEmpty()) return null
        // An explicit JSON null and a blank message both end as null; otherwise the message is
        // trimmed and capped at 1000 characters.
        val message = if (json.isNull("message")) null
            else json.optString("message").trim().take(1000).takeIf { it.isNotEmpty() }
        return Notice(json.optString("id"), kind, fixedIn, message)
    }
}
