/*
 * Saves the previewed channel's play target as last played at once, then records a watch after ten
 * seconds unless the recent section is selected; cancelling the coroutine during the delay drops
 * the watch record.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.recordPlayback(
    api: XtreamApi,
    browser: ChannelBrowser,
    preview: MutableState<Channel?>
) {
    val channel = preview.value ?: return
    Library.saveLastPlayed(api.play(channel), false)
    // لا تُسجَّل المشاهدة داخل قسم "الأخيرة"؛ وإلا تُسجَّل بعد ١٠ ثوانٍ.
    if (browser.selected == "__recent__") return
    delay(10_000)
    Library.recordWatch(api.play(channel), false)
}
