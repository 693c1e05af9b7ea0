/*
 * Holds two small composables: a horizontally scrolling rail that lays out caller-supplied lazy
 * items, and the title text for an update notice chosen from UpdateInfo flags.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drabenex.player.R
import com.drabenex.player.data.UpdateInfo

@Composable
internal fun RailContent(
    content: LazyListScope.() -> Unit,
    phone: Boolean
) {
    // Phone layouts use 10 dp gaps between items and others use 14 dp. The horizontal padding
    // comes from screenPad, so the first and last items are inset while scrolling still reaches
    // the screen edges.
    LazyRow(
        contentPadding = PaddingValues(
            horizontal = screenPad,
            vertical = 10.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(if (phone) 10.dp else 14.dp),
        content = content
    )
}

@Composable
internal fun UpdateTitleContent(
    info: UpdateInfo,
    required: Boolean
) {
    Text(
        stringResource(
            when {
                required -> R.string.tool_update_title_required
                info.rollback -> R.string.tool_update_title_rollback
                info.beta -> R.string.tool_update_title_beta
                else -> R.string.tool_update_title
            },
            info.versionName
        ),
        color = Color.White
    )
}
