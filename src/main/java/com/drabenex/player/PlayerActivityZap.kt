/*
 * Because this is a suspending extension, cancelling the calling coroutine during the 350 ms wait
 * skips load() entirely.
 */
package com.drabenex.player

import kotlinx.coroutines.delay

// Zapping: breve espera antes de cargar el canal elegido.
internal suspend fun PlayerActivity.zapDelayedLoad() {
    delay(350)
    load()
}
