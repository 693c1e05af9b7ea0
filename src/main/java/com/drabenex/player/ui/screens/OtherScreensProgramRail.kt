/*
 * Composes a titled rail of program hits inside a lazy list item. The click handler is remembered
 * against hits, now, reminders and programClick, so it is rebuilt only when one of those changes.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.PrioritySet
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.drabenex.player.R
import com.drabenex.player.ui.ProgramSearchLambda14
import com.drabenex.player.ui.Rail

internal class OtherScreensProgramRail(private val programs: PrioritySet, private val hits: List<Any>, private val now: Long, private val reminders: Set<Any>, private val programClick: (Any) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope): Unit {
        // The title count comes from programs.list; the lazy column builds this rail only after
        // checking that list isn't null.
        val title = stringResource(R.string.epg_rail_programs, programs.list.size)
        val onClick = remember(hits, now, reminders, programClick) {
            ProgramSearchLambda14(hits, now, reminders, programClick, 1)
        }
        Rail(title, onClick) }
}
