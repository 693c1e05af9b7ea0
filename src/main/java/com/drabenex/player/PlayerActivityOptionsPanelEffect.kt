/*
 * Re-applies keyboard focus to the current option once the tick is raised.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

/** Re-focuses the current option whenever the options focus tick has been raised. */
suspend fun PlayerActivity.optionsPanelEffect(
    items: List<OptionItem>,
    focusedIdx: MutableIntState,
    requesters: List<FocusRequester>,
) {
    if (optionsFocusTick > 0) {
        // The stored index is clamped into range, so -1 focuses the first option, while an empty
        // list makes coerceIn throw.
        PlayerActivity.focusAt(focusedIdx.intValue.coerceIn(0, items.lastIndex), requesters)
    }
}
