/*
 * Watches for a session the server has revoked while something plays: after a player error it
 * checks the session (RevokeWatchOnPlayerErrorCheck), and when the check finds it revoked it bumps
 * Session.revokedTick, which sends the app back to sign-in and closes players (FinishWhenRevoked).
 */
package com.drabenex.player.ui

import android.os.Handler
import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource
import com.drabenex.player.data.Session
import com.drabenex.player.data.SessionTask
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RevokeWatch {
    /**
     * Checks the session of [api] off the main thread. A revoked session has set Session.needsLogin
     * by a post to the main thread; the tick is posted after it, so it sees that flag.
     */
    suspend fun onPlayerError(api: XtreamApi) {
        withContext(Dispatchers.IO) { RevokeWatchOnPlayerErrorCheck(api)() }
        Handler(Looper.getMainLooper()).post { if (Session.needsLogin) SessionTask(0).run() }
    }

    /** A player [error] with an HTTP 401 anywhere in its cause chain checks the active session in [scope]. */
    fun onPlayerError(error: PlaybackException, scope: CoroutineScope) {
        val unauthorized = generateSequence<Throwable>(error) { it.cause }
            .any { (it as? HttpDataSource.InvalidResponseCodeException)?.responseCode == 401 }
        val api = Session.api
        if (unauthorized && api != null) scope.launch { onPlayerError(api) }
    }
}
