/*
 * Logs in by server kind. A Lara login that throws NotLaraServer sets kind to XTREAM before
 * logging in through Xtream instead.
 */
package com.drabenex.player.data

// A server that turns out not to be Lara is switched to Xtream and logged in as such.
internal suspend fun XtreamApi.loginAccount(): AccountInfo = when {
    isLara -> try { laraAccount(lara!!.login()) } catch (e: NotLaraServer) { kind = AccountKind.XTREAM; xtreamLogin() }
    isM3u -> m3uLogin()
    else -> xtreamLogin()
}
