/*
 * Calls pullLibrary and drops any thrown failure without reporting it.
 */
package com.drabenex.player.data

suspend fun pullLibraryQuietly(api: XtreamApi): Unit {
    runCatching {
        api.pullLibrary()
        return Unit
    }
    return Unit
}
