/*
 * Track choices for the player's tracks panel: the options of one track type, and applying one.
 */
package com.drabenex.player.player

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import java.util.Locale

/** The supported tracks of [type] (C.TRACK_TYPE_*), labelled by language, label or number. */
fun Tracks.options(type: Int): List<TrackOption> = groups.filter { it.type == type }.flatMap { g ->
    (0 until g.length).filter { g.isTrackSupported(it) }.map { i ->
        val f = g.getTrackFormat(i)
        val lang = f.language?.takeIf { it != C.LANGUAGE_UNDETERMINED }?.let { Locale(it).displayLanguage }
        TrackOption(g, i, f.label ?: lang ?: "#${i + 1}", g.isTrackSelected(i))
    }
}

/** Selects [option]; an option without a group switches its type (its index) off. */
fun ExoPlayer.selectTrack(option: TrackOption) {
    val g = option.group
    trackSelectionParameters = trackSelectionParameters.buildUpon().apply {
        if (g == null) setTrackTypeDisabled(option.index, true)
        else setTrackTypeDisabled(g.type, false).setOverrideForType(TrackSelectionOverride(g.mediaTrackGroup, option.index))
    }.build()
}
