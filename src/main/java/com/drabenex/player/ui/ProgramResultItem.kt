/*
 * Renders one entry of a lazy list of program hits by index, choosing the card width from variant.
 * Both variants work out the reminder flag the same way and send clicks back with the hit that was
 * tapped.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drabenex.player.data.EpgHit

internal class ProgramResultItem(
    private val items: List<EpgHit>,
    private val now: Long,
    private val reminders: Set<String>,
    private val onClick: (EpgHit) -> Unit,
    private val variant: Int,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val hit = items[index]
        when (variant) {
            0 -> {
                // The reminder lookup needs an exact string match, such as channel id "7" with
                // start 1000 giving "7@1000".
                val reminder = "${hit.channel.id}@${hit.program.start}" in reminders
                // Variant 0 fills the available width up to 900dp.
                ProgramHitCard(hit, now, reminder, { onClick(hit) }, Modifier.fillMaxWidth().widthIn(max = 900.dp))
            }
            else -> {
                val reminder = "${hit.channel.id}@${hit.program.start}" in reminders
                // Any other variant uses a fixed width, checking phone before dense: 280dp on a
                // phone, 300dp when dense, 360dp otherwise.
                ProgramHitCard(hit, now, reminder, { onClick(hit) }, Modifier.width(if (isPhone()) 280.dp else if (isDense()) 300.dp else 360.dp))
            }
        }
    }
}
