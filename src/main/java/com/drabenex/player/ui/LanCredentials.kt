/*
 * Immutable holder of one account's server, login, AccountKind, NetPrefs, and optional name and
 * EPG URL.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.NetPrefs

internal data class LanCredentials(
    val name: String?,
    val server: String,
    val username: String,
    val password: String,
    val kind: AccountKind,
    val epgUrl: String?,
    val net: NetPrefs,
)
