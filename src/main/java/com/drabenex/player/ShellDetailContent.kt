/*
 * Shows the detail screen for the current Detail value and gives it a close callback. That
 * callback pops the top of the details stack and increments refocus, which ShellRefocus watches.
 */
package com.drabenex.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.MovieDetailScreen
import com.drabenex.player.ui.screens.SeriesDetailScreen

class ShellDetailContent(
    private val api: XtreamApi,
    private val details: SnapshotStateList<Detail>,
    private val refocus: MutableIntState
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, targetState: Detail?) {
        // 맨 위 상세 화면을 닫고 콘텐츠 포커스를 다시 잡게 한다
        val onBack = remember { { details.removeLastOrNull(); refocus.intValue++ } }
        val onClose = remember<() -> Unit> { { onBack() } }
        when (targetState) {
            // A null target, such as an empty details stack, shows nothing.
            null -> Unit
            is Detail.SeriesD -> SeriesDetailScreen(api, targetState.series, onClose)
            is Detail.MovieD -> MovieDetailScreen(api, targetState.movie, onClose)
        }
    }
}
