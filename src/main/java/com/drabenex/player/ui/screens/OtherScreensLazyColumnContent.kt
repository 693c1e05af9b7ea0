/*
 * Builds the rows of a lazy column in a fixed order: the watchlist, the wide cards, the program
 * rail, then two home rails. Each row is added only when its input is non-null or non-empty, so
 * absent sections leave no row behind. The shared state is only the values captured in the
 * constructor.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.PrioritySet

import com.drabenex.player.Nav
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ComponentsWideCard1
import com.drabenex.player.ui.DeviceFileBrowserEntry1

internal class OtherScreensLazyColumnContent(private val watchlist: Pair<List<Any>, List<Any>>?, private val wideCardItems: List<Any>, private val programs: PrioritySet?, private val programRailItems: List<Any>, private val homeRailItems: List<Any>, private val homeRailItems2: List<Any>, private val nav: Nav, private val api: XtreamApi, private val title: String, private val now: Long, private val reminders: Set<Any>, private val programClick: (Any) -> Unit) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope): Unit { val watchlist = watchlist
        if (watchlist != null) {
            val first = watchlist.first
            val second = watchlist.second
            // Only this row gets an explicit key; the other rows use the lazy list's default
            // positional keys.
            content.item(key = "watchlist") { DeviceFileBrowserEntry1(first, second, nav, 4).invoke(this) }
        }
        if (wideCardItems.isNotEmpty()) {
            content.item { ComponentsWideCard1(wideCardItems, api, nav, title).invoke(this) }
        }
        val programs = programs
        if (programs != null) {
            // Unlike the other sections, a null list still adds an empty placeholder row here
            // rather than no row at all.
            if (programs.list == null) {
                content.item {}
            } else {
                if (programRailItems.isNotEmpty()) {
                    val rail = OtherScreensProgramRail(programs, programRailItems, now, reminders, programClick)
                    content.item { rail.invoke(this) }
                }
            }
        }
        if (homeRailItems.isNotEmpty()) {
            // The two home rails differ only in the final argument, 4 here and 5 below.
            val rail = HomeScreenRail(homeRailItems, nav, 4)
            content.item { rail.invoke(this) }
        }
        if (homeRailItems2.isNotEmpty()) {
            val rail = HomeScreenRail(homeRailItems2, nav, 5)
            content.item { rail.invoke(this) }
        } }
}
