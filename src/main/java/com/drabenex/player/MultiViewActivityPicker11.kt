package com.drabenex.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class MultiViewActivityPicker11(
    val focus: FocusRequester
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(50L)
        runCatching { focus.requestFocus() }
    }
}
