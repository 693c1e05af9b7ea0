package com.drabenex.player.player

import androidx.media3.common.Tracks

/**
 * One concrete entry in the audio/subtitle track pickers: the group it belongs to and the
 * index inside that group's formats, plus the label to show and whether it is [selected].
 */
class TrackOption(
    val group: Tracks.Group?,
    val index: Int,
    val label: String,
    val selected: Boolean,
)
