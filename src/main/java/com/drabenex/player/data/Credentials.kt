package com.drabenex.player.data

/**
 * La cuenta. `epgUrl` es la guía externa.
 */
data class Credentials(
    val server: String,
    val username: String,
    val password: String,
    val kind: AccountKind = AccountKind.XTREAM,
    /**
     * La guía externa (`url-tvg` del M3U).
     */
    val epgUrl: String? = null,
)
