/*
 * Delegates to the given requester's bringIntoView. Because it is a suspend function, it must run
 * inside a coroutine, and it returns only after the request has been handled.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester

/**
 * Pulls the parent scroller so the whole rail is on screen.
 */
internal suspend fun railBringIntoView(whole: BringIntoViewRequester) {
    whole.bringIntoView()
}
