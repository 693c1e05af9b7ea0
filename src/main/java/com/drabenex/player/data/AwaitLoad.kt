/*
 * Runs load in the calling coroutine and returns its result.
 */
package com.drabenex.player.data

import kotlinx.coroutines.CoroutineScope

suspend fun <T> CoroutineScope.awaitLoad(load: suspend () -> T): T {
    return load()
}
