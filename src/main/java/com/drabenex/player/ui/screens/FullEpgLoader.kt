/*
 * Sets state to an EpgState with no message and no data, then waits on fullEpg and replaces it
 * with either the result or an error.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import kotlin.coroutines.cancellation.CancellationException

/** Loads the channel's full EPG into the given state. */
class FullEpgLoader(
    private val api: XtreamApi,
    private val channel: Channel,
    private val state: MutableState<EpgState>,
    private val noResponse: String,
) {
    suspend fun load() {
        state.value = EpgState(3, null, null)
        state.value = try {
            EpgState(2, null, api.fullEpg(channel))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            EpgState(1, e.message ?: noResponse, null)
        }
    }
}
