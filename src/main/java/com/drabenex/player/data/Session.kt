/*
 * Holds process-wide state that one screen sets and another reads, such as the play queue, a
 * pending channel, login errors and multiview choices. Only dataVersion, revokedTick and
 * multiviewPick are Compose state, so only writes to them trigger recomposition. The other vars
 * are read whenever a screen next looks at them.
 */
package com.drabenex.player.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

// Cross-screen in-memory handoff.
object Session {
    var queue: MutableList<Playable> = mutableListOf()
    /**
     * Position in queue; nothing here keeps it within the list's bounds.
     */
    var queueIndex = 0
    var queueTitle: String? = null

    var pendingChannelId: String? = null

    var loginError: String? = null

    // Set on the main thread when the server revoked the session: the login screen is needed.
    var needsLogin = false
    var loading = false

    var startupResumeDone = false

    var editAccountId: String? = null
    var guideListTitle: String? = null
    var homeFocused = false

    // Bump to force re-fetched lists where it matters.
    var dataVersion by mutableIntStateOf(0)

    // Counter bumped to signal observing screens.
    var revokedTick by mutableIntStateOf(0)

    /**
     * Keyed by any object, so each list can remember its own selected category.
     */
    val selectedCategory = mutableMapOf<Any, String?>()

    // ── Multiview launch ──
    var multiviewStart: Int = 0
    var multiviewStartItem: Playable? = null
    var multiviewChannels: List<Channel> = emptyList()

    // ── Multiview slot pick ──
    // The slot being picked in the app, null when no pick is armed. Never-equal policy: arming the
    // same slot again still publishes.
    var multiviewPick by mutableStateOf<Int?>(null, neverEqualPolicy())
    var multiviewPicked: Playable? = null
    var multiviewPickedSlot: Int = 0

    var pendingReplay: EpgEntry? = null

    var pendingLink: Pair<String, String>? = null

    var freshLogin = false

    var api: XtreamApi? = null
}
