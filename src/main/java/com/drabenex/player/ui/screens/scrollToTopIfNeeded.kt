/*
 * Brings the channel list back to its first item while a preview is open, but only on short
 * screens.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel

internal suspend fun LazyListState.scrollToTopIfNeeded(shortScreen: Boolean, preview: MutableState<Channel?>) {
    // للشاشات القصيرة فقط.
    if (!shortScreen) return
    if (preview.value != null) {
        // إعادة القائمة للصفحة الأولى؛ تُتجاهَل أي أخطاء في التمرير.
        runCatching { animateScrollToItem(0) }
    }
}
