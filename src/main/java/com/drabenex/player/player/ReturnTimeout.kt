/*
 * Queued as a Runnable holding the returningGen value from when it was made, which is checked
 * against SharedPlayer's flags when it runs.
 */
package com.drabenex.player.player

/** Deferred stop after a return: stops the shared player unless a newer return
 *  superseded it or a full-screen owner holds the player. */
class ReturnTimeout(private val gen: Int) : Runnable {
    override fun run() {
        if (SharedPlayer.returningGen != gen || !SharedPlayer.returning) return
        SharedPlayer.returning = false
        SharedPlayer.returningGen++
        if (SharedPlayer.fullscreenOwner == null) SharedPlayer.stop()
    }
}
