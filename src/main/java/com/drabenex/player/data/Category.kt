/*
 * One catalogue category; for M3U playlists the id is the group name itself.
 */
package com.drabenex.player.data

data class Category(val id: String, val name: String)
