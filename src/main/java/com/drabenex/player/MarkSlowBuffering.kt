/*
 * Sets slowBuffering after 1.5 seconds unless the coroutine is cancelled first.
 */
package com.drabenex.player

import kotlinx.coroutines.delay

internal suspend fun PlayerActivity.markSlowBuffering() {
        delay(1500)
        slowBuffering = true
    }
