/*
 * Calling NetPrefs() with no arguments sets both modes to AUTO and alt to null.
 */
package com.drabenex.player.data

data class NetPrefs(
    val mode: Transport.Mode = Transport.Mode.AUTO,
    val panelMode: Transport.Mode = Transport.Mode.AUTO,
    val alt: String? = null,
)
