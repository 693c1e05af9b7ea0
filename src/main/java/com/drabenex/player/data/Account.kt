/*
 * Holds a stored IPTV account and derives display strings from its server: local playlists show
 * their display name, remote servers show a bare host.
 */
package com.drabenex.player.data

/** Una cuenta IPTV guardada con sus credenciales y preferencias de red. */
data class Account(
    val id: String,
    val name: String?,       // etiqueta opcional
    val creds: Credentials,
    val net: NetPrefs = NetPrefs(),
) {
    constructor(creds: Credentials, id: String, name: String?) : this(id, name, creds, NetPrefs())

    val host: String get() = if (LocalPlaylist.isLocal(creds.server)) LocalPlaylist.displayName(creds.server)
        else creds.server.removePrefix("http://").removePrefix("https://").trimEnd('/')
    /**
     * Fallback order is a non-blank name, then the username, then the local file name without its
     * last extension, or else the host up to its first slash.
     */
    val title: String get() = name?.takeIf { it.isNotBlank() }
        ?: creds.username.ifBlank {
            if (LocalPlaylist.isLocal(creds.server))
                LocalPlaylist.displayName(creds.server).substringBeforeLast('.') else host.substringBefore('/')
        }
}
