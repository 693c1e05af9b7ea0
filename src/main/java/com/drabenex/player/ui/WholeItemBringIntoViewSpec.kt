/*
 * Supplies a BringIntoViewSpec whose scroll distance depends only on the item's offset and size
 * and on the container size.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec

/** `BringIntoViewSpec` that brings a whole item into view: no scroll when it already fits in the
 *  viewport, aligns its start when it is larger than the viewport or starts before it, and otherwise
 *  scrolls just far enough to show its end.
 */
@OptIn(ExperimentalFoundationApi::class)
private val WholeItemBringIntoViewSpec = object : BringIntoViewSpec {
    // Offsets count from the viewport start. With containerSize 100, offset 80 and size 40, end is
    // 120 and the result is 20. With offset -10, the result is -10.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val start = offset
        val end = offset + size
        // Already fully in view → don't move.
        if (start >= 0f && end <= containerSize) return 0f
        // Larger than the viewport or starting before it → align its start.
        if (size >= containerSize || start < 0f) return start
        // Otherwise scroll the least needed to bring it fully in.
        return end - containerSize
    }
}
