/*
 * Moves focus back to the content area after the refocus counter changes, for example when
 * ShellDetailContent closes a detail screen.
 */
package com.drabenex.player

import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.withFrameNanos

/** refocus 가 바뀌면 한 프레임 뒤 (터치 모드가 아닐 때) 콘텐츠 영역에 포커스를 되돌린다. */
class ShellRefocus(
    private val rootView: View,
    private val refocus: MutableIntState,
    private val contentFocus: FocusRequester
) {
    suspend fun run() {
        // A zero counter means no refocus has been requested yet.
        if (refocus.intValue == 0) return
        // 다음 프레임까지 기다린다
        withFrameNanos { }
        // In touch mode the request is skipped, so no focus is shown.
        if (!rootView.isInTouchMode) {
            try { contentFocus.requestFocus() }
            catch (_: Throwable) { /* 포커스 요청 실패는 무시 */ }
        }
    }
}
