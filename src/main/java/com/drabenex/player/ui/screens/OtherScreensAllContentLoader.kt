/*
 * Fills the shared AllContent holder with channels, movies and series using three child coroutines
 * launched in parallel. invoke returns as soon as they are launched, not when they finish.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.XtreamApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OtherScreensAllContentLoader(private val content: AllContent, private val api: XtreamApi) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope): Unit {
    // A failed request stores an empty list, so a loaded kind is non-null even if its fetch
    // failed.
    scope.launch { content.channels = runCatching { api.channels() }.getOrDefault(emptyList()) }
    scope.launch { content.movies = runCatching { api.movies() }.getOrDefault(emptyList()) }
    scope.launch { content.series = runCatching { api.series() }.getOrDefault(emptyList()) }
  }
}
