/*
 * A modifier pins a cell's label to the visible left edge while the grid scrolls horizontally, and
 * it stops before the label runs off the cell's end.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

/**
 * Shifts content right by the amount the grid has scrolled past the cell's start,
 * so it stays in view; the shift never exceeds the cell width minus 120dp.
 */
fun Modifier.stickyLabelOffset(
    slotWidth:   Dp,
    startSlots:  Float,
    spanSlots:   Float,
    scrollState: ScrollState,
): Modifier = offset {
    // For example, with slotWidth 100dp, startSlots 2 and spanSlots 3 at density 1, startPx is 200
    // and maxPx is 180.
    val startPx = (startSlots * slotWidth).roundToPx()
    val maxPx   = (slotWidth * spanSlots).roundToPx() - 120.dp.roundToPx()
    // With those numbers, scroll 250 gives 50, scroll 500 gives 180 and scroll 100 gives 0;
    // coerceAtLeast(0) keeps the upper bound valid for cells narrower than 120dp.
    IntOffset((scrollState.value - startPx).coerceIn(0, maxPx.coerceAtLeast(0)), 0)
}
