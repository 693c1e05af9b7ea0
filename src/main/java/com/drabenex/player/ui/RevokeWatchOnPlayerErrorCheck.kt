/*
 * Runs a session check through the API and discards any Throwable it raises, including
 * cancellation.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.XtreamApi
import com.drabenex.player.data.checkSession

class RevokeWatchOnPlayerErrorCheck(
    private val api: XtreamApi,
) : (suspend () -> Unit) {
    override suspend fun invoke() {
        try {
            api.checkSession()
        } catch (sessionCheck: Throwable) {
            // A failed session check is ignored.
        }
    }
}
