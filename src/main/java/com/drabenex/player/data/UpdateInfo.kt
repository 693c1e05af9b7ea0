/*
 * One offered build as the update logic reads it; all four flags default to false.
 */
package com.drabenex.player.data

data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val notes: String,
    val beta: Boolean = false,
    val rollback: Boolean = false,
    val mandatory: Boolean = false,
    val important: Boolean = false,
)
