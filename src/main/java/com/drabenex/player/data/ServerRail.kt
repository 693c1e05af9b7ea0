/*
 * Plain holder for one server rail; only title is non-null.
 */
package com.drabenex.player.data

class ServerRail(
    val key: String?,
    val title: String,
    val type: String?,
    val ids: List<Int>?,
    val seedTitle: String?
)
