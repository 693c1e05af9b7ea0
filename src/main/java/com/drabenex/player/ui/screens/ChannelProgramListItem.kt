/*
 * Draws one row of the channel list as a FocusCard. The card shows as selected when its channel
 * equals channelState's value, and a click makes that channel the selected one. The card body
 * comes from GuideScreenGridRowContent with the wide flag and the channel. Change tracking of the
 * scope and index feeds the skip check, and the click lambda is remembered per channel.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import com.drabenex.player.data.Channel
import com.drabenex.player.ui.ComponentsKt

class ChannelProgramListItem(
    private val items: List<Channel>,
    private val channelState: MutableState<Channel?>,
    private val wide: Boolean,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller left the scope bits unset, the composer is asked: 4 marks a changed
        // scope and 2 an unchanged one.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            // The index bits follow the same pattern, with 32 for changed and 16 for unchanged.
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip when neither the scope nor the index changed since the last composition
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // index comes from the item count given to items, so it must stay within the bounds of
            // items.
            val channel = items[index]
            composer.startReplaceGroup(1811984360)
            val selected = channel == channelState.value
            val modifier = Modifier.fillMaxWidth()
            composer.startReplaceGroup(-1327022933)
            val channelChanged = composer.changedInstance(channel)
            var onClick = composer.rememberedValue()
            // The lambda is rebuilt only when the channel instance differs or nothing is stored
            // yet, so later recompositions of the same row reuse one click handler.
            if (channelChanged || onClick === Composer.Empty) {
                onClick = { channelState.value = channel }
                composer.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            val onClickAction = onClick as () -> Unit
            composer.endReplaceGroup()
            ComponentsKt.FocusCard_DDuSU3M(
                onClickAction,
                modifier,
                selected,
                0.0f,
                0L,
                false,
                ThreadMap_jvmKt.rememberComposableLambda(
                    1941427198,
                    GuideScreenGridRowContent(wide, channel, 1),
                    composer,
                ),
                composer,
                1572912,
                56,
            )
            composer.endReplaceGroup()
        }
    }
}
