/*
 * Feeds a Compose produceState with per-category counts. Favourites, hidden categories, currently
 * locked categories and recent ids are read on the caller's context. Only the counting itself then
 * runs on the Default dispatcher.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Library
import com.drabenex.player.ui.PinGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Derives the per-category channel counts for [browser] off the UI thread.
 *  Only computed while [on]; otherwise (or before channels are loaded) the value is null. */
internal suspend fun ProduceStateScope<Map<String, Int>?>.produceCategoryCounts(
    browser: ChannelBrowser,
    on: Boolean,
) {
    val chans = browser.channels
    if (chans == null || !on) {
        value = null
        return
    }
    val fav = Library.favorites("live")
    val hidden = Library.hiddenCategories(browser.kind)
    val locked = PinGate.lockedNow(browser.kind)
    val recent = Library.recentIds("live", browser.kind)
    // The value is assigned on the caller's context once withContext returns the computed map.
    value = withContext(Dispatchers.Default) {
        computeCategoryCounts(chans, fav, recent, hidden, locked)
    }
}
