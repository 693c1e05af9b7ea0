/*
 * The subtitle style setting: the SubtitleStyleEditor object stores an edited style (Library's
 * subtitleStyleState, saved as the "subtitleStyle" JSON pref that Library.loadState reads back),
 * and the SubtitleStyleEditor composable edits it, in the simple mode (size, colour, background,
 * position) or the expert one (size %, font, bold, colours and opacities of text, edge, background
 * and window, position %, the stream's own styles). Each control hands its value to
 * SubtitleSettingsSetter / SubtitleSettingsAdvancedSetter, which copy the style and call set.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Library
import com.drabenex.player.player.SubtitleStyle
import com.drabenex.player.player.SubtitleStyle.Advanced

/** Stores subtitle styles: the one in use (Library.subtitleStyleState) and the saved copy. */
object SubtitleStyleEditor {
    /** Makes [style] the subtitle style in use and saves it. */
    fun set(style: SubtitleStyle) {
        Library.subtitleStyleState.value = style
        Library.sp.edit().putString("subtitleStyle", style.toJson().toString()).apply()
    }

    /** Stores [style] with the expert settings [adv]. */
    fun setAdv(style: SubtitleStyle, adv: Advanced) = set(style.copy(adv = adv))
}

/** The subtitle style editor, for the settings screen. */
@Composable
fun SubtitleStyleEditor(modifier: Modifier = Modifier) {
    val style = Library.subtitleStyleState.value
    val on = stringResource(R.string.px_bg_on)
    val off = stringResource(R.string.px_bg_off)
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Line(R.string.subed_auto) { TextChoices(listOf(true to on, false to off), style.autoOn, SubtitleSettingsSetter(style, 0)) }
        Line(R.string.subed_mode) {
            StartupSettingsChoices(listOf(false to R.string.subed_simple, true to R.string.subed_expert), style.expert, SubtitleSettingsSetter(style, 1))
        }
        if (!style.expert) {
            Line(R.string.subed_size) { StartupSettingsChoices(SubtitleStyle.SIZES, style.size, SubtitleSettingsSetter(style, 2)) }
            Line(R.string.subed_color) { StartupSettingsChoices(SubtitleStyle.COLORS, style.color, SubtitleSettingsSetter(style, 3)) }
            Line(R.string.subed_background) {
                StartupSettingsChoices(SubtitleStyle.Background.entries.map { it to it.titleRes }, style.background, SubtitleSettingsSetter(style, 4))
            }
            Line(R.string.subed_position) { StartupSettingsChoices(SubtitleStyle.POSITIONS, style.position, SubtitleSettingsSetter(style, 5)) }
        } else {
            val adv = style.adv
            fun edit(kind: Int) = SubtitleSettingsAdvancedSetter(style, adv, kind)
            Stepper(stringResource(R.string.subed_size_percent), 50, 300, adv.sizePercent, 10, edit(2))
            Line(R.string.subed_font) { StartupSettingsChoices(SubtitleStyle.Font.entries.map { it to it.titleRes }, adv.font, edit(3)) }
            Line(R.string.subed_bold) { TextChoices(listOf(true to on, false to off), adv.bold, edit(4)) }
            Line(R.string.subed_color) { ColorRow(adv.textColor, edit(0)) }
            Stepper(stringResource(R.string.subed_text_opacity), 0, 100, adv.textOpacity, 10, edit(5))
            Line(R.string.subed_edge) { StartupSettingsChoices(SubtitleStyle.Edge.entries.map { it to it.titleRes }, adv.edge, edit(6)) }
            Line(R.string.subed_edge_color) { ColorRow(adv.edgeColor, edit(7)) }
            Line(R.string.subed_background) { ColorRow(adv.bgColor, edit(8)) }
            Stepper(stringResource(R.string.subed_background_opacity), 0, 100, adv.bgOpacity, 10, edit(9))
            Line(R.string.subed_window) { ColorRow(adv.windowColor, edit(10)) }
            Stepper(stringResource(R.string.subed_window_opacity), 0, 100, adv.windowOpacity, 10, edit(11))
            Stepper(stringResource(R.string.subed_position_percent), 0, 50, adv.positionPercent, 2, edit(12))
            Line(R.string.subed_embedded) { TextChoices(listOf(true to on, false to off), adv.embeddedStyles, edit(1)) }
        }
    }
}

/** A label over a row of choices that scrolls sideways when it does not fit. */
@Composable
private fun Line(label: Int, choices: @Composable () -> Unit) {
    Text(stringResource(label), Modifier.padding(start = 4.dp, top = 6.dp), color = TextDim, fontSize = 13.sp)
    Row(
        Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { choices() }
}

/** A small round − / + chip of a [Stepper]. */
@Composable
internal fun StepChip(text: String, onClick: () -> Unit) {
    FocusCard(onClick, cornerRadius = 18.dp, containerColor = Surface2) {
        Text(text, Modifier.padding(horizontal = 14.dp, vertical = 4.dp), color = Color.White, fontSize = 18.sp)
    }
}
