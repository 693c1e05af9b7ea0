/*
 * Wraps a composable lambda so it can be emitted inside a row or a flow row. InvokeRow adds a
 * scrolling, spaced row only when classId is 1, and InvokeFlowRow always emits the content
 * directly.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Content of an action row; classId 1 wraps it in a horizontally scrolling row.
@OptIn(ExperimentalLayoutApi::class)
class ActionRowContent(private val content: @Composable () -> Unit, private val classId: Int) {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    fun InvokeRow(s: RowScope) {
        when (classId) {
            else -> {
                if (classId == 1) {
                    // For classId 1 the content goes in a scrollable Row with 6 dp gaps, so items
                    // wider than the parent can be scrolled into view, and the scroll position is
                    // remembered across recompositions.
                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) { content() }
                } else { content() }
            }
        }
    }

    @Composable
    @Suppress("UNUSED_PARAMETER")
    fun InvokeFlowRow(s: FlowRowScope) {
        content()
    }
}
