/*
 * Builds the Content, Playback and Live TV settings groups as Compose content inside a column.
 * Each setting reads its current value from Library inside remember keyed on version. The value
 * comes either straight from the shared preferences or from a Library property. It is read once
 * and re-read only when the class's version changes. Choices draws value and label pairs and
 * passes the picked value to savePref, except channel sort, which is assigned to Library directly.
 */
package com.drabenex.player.ui.screens

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R
import com.drabenex.player.data.ChannelSort
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.resetFavoritesOrder
import com.drabenex.player.ui.ActionRow
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.RefreshAccountDataButton

/**
 * version is the only remember key here, so stored values shown on screen refresh only after the
 * section is built with a different version.
 */
class SettingsSection(
    private val version: Int,
    private val context: Context,
) {

    @Composable
    fun ColumnScope.Content() {
        SettingTitle(stringResource(R.string.set_refresh), stringResource(R.string.set_refresh_hint))
        // A missing refreshHours key reads as 24; option values are hour counts, with 0 and -1
        // tied to the start and manual labels and 168 to the week label.
        val hours = remember(version) { Library.sp.getInt("refreshHours", 24) }
        Choices(
            listOf(
                0 to stringResource(R.string.set_refresh_start),
                1 to stringResource(R.string.set_refresh_hours, 1),
                6 to stringResource(R.string.set_refresh_hours, 6),
                12 to stringResource(R.string.set_refresh_hours, 12),
                24 to stringResource(R.string.set_refresh_hours, 24),
                168 to stringResource(R.string.set_refresh_week),
                -1 to stringResource(R.string.set_refresh_manual),
            ),
            hours,
        ) { savePref("refreshHours", it) }
        SettingDivider()
        Session.api?.let { ActionRow { RefreshAccountDataButton(it, null) } }
    }

    @Composable
    fun ColumnScope.Playback() {
        SettingTitle(stringResource(R.string.set_start_mode), stringResource(R.string.set_start_mode_hint))
        // Absent keys default differently: stablePlayback and ffmpegAudio read false,
        // smoothBuffering reads true.
        val stable = remember(version) { Library.sp.getBoolean("stablePlayback", false) }
        Choices(
            listOf(
                false to stringResource(R.string.set_start_fast),
                true to stringResource(R.string.set_start_stable),
            ),
            stable,
        ) { savePref("stablePlayback", it) }
        SettingDivider()
        SettingTitle(stringResource(R.string.set_smooth_buffer), stringResource(R.string.set_smooth_buffer_hint))
        val smooth = remember(version) { Library.sp.getBoolean("smoothBuffering", true) }
        Choices(
            listOf(
                true to stringResource(R.string.tool_report_on),
                false to stringResource(R.string.viz_off),
            ),
            smooth,
        ) { savePref("smoothBuffering", it) }
        // Below API level 23 neither the frame-rate title nor its choices are drawn.
        if (Build.VERSION.SDK_INT >= 23) {
            SettingDivider()
            SettingTitle(stringResource(R.string.set_match_rate), stringResource(R.string.set_match_rate_hint))
            val match = remember(version) {
                Library.getMatchFrameRate() ?: run {
                    // No stored choice: on by default for TV-like devices
                    val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                    // A failed cast leaves uiMode null, which falls through to the feature checks
                    // instead of throwing.
                    if (uiMode != null && uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                        true
                    } else {
                        // Outside television UI mode the default is true with leanback or without
                        // a touchscreen, so a touchscreen phone lacking leanback defaults to
                        // false.
                        val pm = context.packageManager
                        pm.hasSystemFeature("android.software.leanback") ||
                            !pm.hasSystemFeature("android.hardware.touchscreen")
                    }
                }
            }
            Choices(
                listOf(
                    true to stringResource(R.string.tool_report_on),
                    false to stringResource(R.string.viz_off),
                ),
                match,
            ) { savePref("matchFrameRate", it) }
        }
        SettingDivider()
        SettingTitle(stringResource(R.string.set_decoder), stringResource(R.string.set_decoder_hint))
        // The values handed to savePref are the strings hw, auto or sw.
        val currentDecoder = remember(version) { Library.decoderMode }
        Choices(
            listOf(
                "hw" to stringResource(R.string.set_decoder_hw),
                "auto" to stringResource(R.string.set_decoder_auto),
                "sw" to stringResource(R.string.set_decoder_sw),
            ),
            currentDecoder,
        ) { savePref("decoderMode", it) }
        SettingDivider()
        SettingTitle(stringResource(R.string.set_ffmpeg_audio), stringResource(R.string.set_ffmpeg_audio_hint))
        val ffmpeg = remember(version) { Library.sp.getBoolean("ffmpegAudio", false) }
        Choices(
            listOf(
                false to stringResource(R.string.viz_off),
                true to stringResource(R.string.tool_report_on),
            ),
            ffmpeg,
        ) { savePref("ffmpegAudio", it) }
        SettingDivider()
        SettingTitle(stringResource(R.string.set_live_delay), stringResource(R.string.set_live_delay_hint))
        val currentDelay = remember(version) { Library.liveDelaySec }
        // Delay values are seconds and -1 takes the server label; from 60 up, labels are whole
        // minutes by integer division, so 120 shows "2 min" and 30 shows "30 s".
        Choices(
            listOf(-1 to stringResource(R.string.set_live_delay_server)) +
                listOf(0, 5, 10, 20, 30, 60, 120, 300, 600).map { s ->
                    s to if (s >= 60) "${s / 60} min" else "$s s"
                },
            currentDelay,
        ) { savePref("liveDelaySec", it) }
    }

    @Composable
    fun ColumnScope.LiveTv() {
        // An empty format argument drops the placeholder, then trailing spaces and colons are
        // stripped to leave a bare title.
        SettingTitle(stringResource(R.string.tv_sort, "").trimEnd(' ', ':'))
        val currentSort = remember(version) { Library.channelSort }
        // The chosen sort is assigned to Library.channelSort rather than passed to savePref.
        Choices(
            listOf(
                ChannelSort.CUSTOM to stringResource(R.string.tv_sort_custom),
                ChannelSort.NUMBER to stringResource(R.string.tv_sort_number),
                ChannelSort.NAME_AZ to stringResource(R.string.tv_sort_az),
                ChannelSort.NAME_ZA to stringResource(R.string.tv_sort_za),
                ChannelSort.FAVORITES_FIRST to stringResource(R.string.tv_sort_favorites),
            ),
            currentSort,
        ) { Library.channelSort = it }
        GhostButton(stringResource(R.string.tv_reset_order), { resetFavoritesOrder(context) })
    }
}
