package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drabenex.player.ui.FocusCard
import kotlinx.coroutines.CoroutineScope

private class EpgGridDayChipItem(
    private val items: List<Any>,
    private val scope: CoroutineScope,
    private val hScroll: ScrollState,
    private val windowStart: Long,
    private val pxPerMin: Float,
    private val day: State<Int>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val chipDay = (items[index] as Number).toInt()
        // The keys cover every captured value, so a changed window or scale yields a new handler
        // instead of a stale one.
        val onClick = remember(scope, hScroll, windowStart, pxPerMin, chipDay) {
            EpgGridDayClick(scope, hScroll, chipDay, windowStart, pxPerMin)
        }
        FocusCard(onClick, Modifier, chipDay == day.value, 18.dp) {
            ProgramListSelectContent(chipDay, 2, day)
        }
    }
}
