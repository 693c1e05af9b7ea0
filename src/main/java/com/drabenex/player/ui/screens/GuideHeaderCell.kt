/*
 * Renders one header cell whose content, and the meaning of dayDelegate, depend on id: a day or
 * season label shown in white when d matches the current selection, or a block of live-stream
 * settings. dayDelegate is untyped and cast in each branch, so a caller must pass the matching
 * kind of value for the chosen id, or the cast throws ClassCastException.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.R
import com.drabenex.player.data.Fmt
import com.drabenex.player.data.Library
import com.drabenex.player.data.LiveFormatSaver
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.UserAgentSetting

// id selects the content: 0 and 2 day tabs, 1 season tab, 3 live format settings
@Composable
internal fun ColumnScope.GuideHeaderCell(d: Int, dayDelegate: Any?, id: Int) {
        when (id) {
                                    // Here dayDelegate is an int state holding the selected day.
                                    0 -> Text(
                                        Fmt.dayLabel(d),
                                        Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
                                        color = if (d == (dayDelegate as MutableIntState).intValue) Color.White else TextDim,
                                        fontSize = 13.sp
                                    )
                                    // Here dayDelegate is the selected season number itself, and
                                    // null means no season is selected, so every tab stays dim.
                                    1 -> Text(
                                        stringResource(R.string.scr_season, d),
                                        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                                        color = if (dayDelegate == null || d != (dayDelegate as Int)) TextDim else Color.White,
                                        fontSize = 14.sp
                                    )
                                    3 -> {
                                        SettingTitle(
                                            stringResource(R.string.scr_live_format_title),
                                            stringResource(R.string.scr_live_format_hint)
                                        )
                                        // The current live format is read once and kept across
                                        // recompositions until d changes.
                                        val format = remember(d) { Library.liveFormat }
                                        val formats = listOf("ts" to "MPEG-TS", "m3u8" to "HLS (m3u8)")
                                        // For this branch dayDelegate carries the API object that
                                        // receives the picked format.
                                        val api = dayDelegate as XtreamApi
                                        // Remembered per api so the same callback instance is
                                        // passed on each recomposition.
                                        val onPick: (String) -> Unit = remember(api) { LiveFormatSaver(api) }
                                        Choices(formats, format, onPick)
                                        SettingDivider()
                                        UserAgentSetting()
                                        SettingDivider()
                                        ConnectionSettings()
                                    }

                                    // Same label as id 0, but the selection is read from any State
                                    // whose value is an Int.
                                    2 -> Text(
                                    Fmt.dayLabel(d),
                                    Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
                                    color = if (d == (dayDelegate as State<*>).value as Int) Color.White else TextDim,
                                    fontSize = 13.sp
                                )

                        }
}
