/*
 * Finds a channel by the number typed on the remote.
 */
package com.drabenex.player.data

/** Position in [channels] of the channel numbered [number], or -1. */
fun indexOfNumber(number: Int, channels: List<Channel>): Int = channels.indexOfFirst { it.num == number }
