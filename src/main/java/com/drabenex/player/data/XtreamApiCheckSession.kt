/*
 * For Lara sessions with a config, requests "me" and discards the reply.
 */
package com.drabenex.player.data

suspend fun XtreamApi.checkSession(): Unit {
    if (isLara) {
        val t = lara
        if (t!!.config != null) {
            t.getJson("me", 30000)
        }
        return Unit
    }
}
