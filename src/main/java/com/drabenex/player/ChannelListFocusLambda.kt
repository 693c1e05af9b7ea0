/*
 * When cats is empty it returns at once, without waiting or focusing; otherwise it waits 80 ms and
 * requests focus through catFocus, ignoring any failure.
 */
package com.drabenex.player

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Moves focus to the category list shortly after it is shown, if there are categories. */
internal class ChannelListFocusLambda(
    cats: ArrayList<*>,
    catFocus: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    private val cats: List<*> = cats
    private val catFocus: FocusRequester = catFocus

    override suspend fun invoke(scope: CoroutineScope) {
        if (cats.isEmpty()) {
            return
        }
        delay(80L)
        runCatching {
            catFocus.requestFocus()
        }
    }
}
