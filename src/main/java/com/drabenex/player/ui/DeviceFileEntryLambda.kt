/*
 * Runs one of six composable bodies chosen by classId, each reading the three constructor slots
 * under its own casts: a row with icon, name and optional detail (0), a search field bound to a
 * string state (1), a content grid or empty message (2), an error box whose callback resets two
 * states (3), a watchlist rail (4) and a resolved rail (any other value). Every body first checks
 * the changed flags and skips when they show no change and the composer allows skipping. The
 * secondary constructor stores the string in the icon slot, the state in name and the requester in
 * detail.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.ResolvedRail

// Merged composable lambda bodies; classId selects the body.
class DeviceFileEntryLambda(
    private val icon: Any?,
    private val name: Any?,
    private val detail: Any?,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    constructor(state: MutableState<String>, requester: FocusRequester, s: String) : this(s, state, requester, 1)

    /**
     * receiver is used only by bodies 1 (a Modifier) and 2 (a Boolean); the others ignore it.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changed: Any?) {
        val composer = composerArg as Composer
        val flags = (changed as Number).toInt()
        when (classId) {
        0 -> {
            // Skips only when the flags masked by 0x11 equal 16 and the composer reports skipping;
            // e.g. flags 16 can skip, while 17 (masks to 17) or 0 always recompose.
            if ((flags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val sp = 18.sp
                Row(
                    Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon slot must hold a String here, or the cast throws.
                    Text(icon as String, Modifier.padding(end = 12.dp), fontSize = sp)
                    Text(
                        text = name as String,
                        color = Color.White,
                        fontSize = 16.sp,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // A null detail drops the trailing text entirely, leaving the name to fill the
                    // row.
                    val s = detail as String?
                    if (s != null) {
                        Text(
                            text = s,
                            color = TextFaint,
                            fontSize = 13.sp,
                            modifier = Modifier.padding(start = 10.dp),
                        )
                    }
                }
            }
        }
        1 -> {
            val modifier = receiver as Modifier
            var dirty = flags
            // When the caller left the receiver's bits (mask 6) unset, they are filled from
            // composer.changed: 4 if the modifier differs from last time, 2 if it is equal. E.g.
            // flags 16 with an unchanged modifier gives dirty 18, and 18 and 0x13 is 18, so the
            // body can skip; a changed modifier gives 20, which masks to 16 and recomposes.
            if ((flags and 6) == 0) dirty = dirty or (if (composer.changed(modifier)) 4 else 2)
            if ((dirty and 0x13) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val mutableState = name as MutableState<String>
                val value1 = mutableState.value
                // Edits are written straight back into the state held in the name slot, so the
                // field always shows that state's current text.
                val function1: (String) -> Unit = { mutableState.value = it }

                ProgramSearchField(
                    value1,
                    function1,
                    modifier.focusRequester(detail as FocusRequester),
                    icon as String,
                )
            }
        }
        2 -> {
            val booleanValue = receiver as Boolean
            var dirty = flags
            // Same dirty check as body 1, keyed here on the Boolean receiver.
            if ((flags and 6) == 0) dirty = dirty or (if (composer.changed(booleanValue)) 4 else 2)
            if ((dirty and 0x13) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val state = icon as State<List<Any?>>
                // Empty content chooses between two messages: recent_empty only when the name
                // state holds the "__recent__" sentinel and the detail state's text is blank,
                // otherwise scr_no_content.
                if (state.value.isEmpty()) {
                    val res =
                        if ((name as MutableState<String>).value == "__recent__" &&
                            (detail as MutableState<String>).value.isBlank()
                        ) {
                            R.string.recent_empty
                        } else {
                            R.string.scr_no_content
                        }
                    MessageBox(stringResource(res))
                } else {
                    // Larger cells only on a wide layout that isn't a short screen.
                    val wide = booleanValue && !LocalShortScreen.current
                    // Worked values: receiver true on a normal screen gives 140 dp cells, true on
                    // a short screen 96, and false 100.
                    val cellSize =
                        if (wide) {
                            140
                        } else {
                            if (booleanValue) {
                                96
                            } else {
                                100
                            }
                        }
                    // Adaptive fits as many columns at least cellSize wide as the width allows.
                    val adaptive = GridCells.Adaptive(cellSize.dp)
                    val paddingValues =
                        if (booleanValue) {
                            PaddingValues(start = 8.dp, top = 4.dp, end = 16.dp, bottom = 16.dp)
                        } else {
                            PaddingValues(horizontal = 12.dp, vertical = 4.dp)
                        }
                    LazyVerticalGrid(
                        columns = adaptive,
                        contentPadding = paddingValues,
                        verticalArrangement = Arrangement.spacedBy(if (booleanValue) 12.dp else 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(if (booleanValue) 12.dp else 8.dp),
                    ) { items(state.value) { } }
                }
            }
        }
        3 -> {
            if ((flags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The callback handed to LoadErrorBox sets the Boolean state in name to false and
                // the Int state in detail to 0; the icon slot must hold a Throwable.
                val function0 = {
                    (name as MutableState<Boolean>).value = false
                    (detail as MutableState<Int>).value = 0
                }
                LoadErrorBox(
                    (icon as Throwable),
                    function0,
                    Modifier.fillMaxWidth(),
                )
            }
        }
        4 -> {
            if ((flags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // icon and name hold two lists; the heading count is their summed sizes, e.g. 3
                // and 2 give " (5)".
                val list = icon as List<*>
                val list1 = name as List<*>
                // With both lists empty a static heading and empty-text note are shown instead of
                // a rail, with no open action.
                if (list.isEmpty() && list1.isEmpty()) {
                    Column(
                        Modifier.padding(ScreenPad, 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = stringResource(R.string.wl_rail),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = stringResource(R.string.wl_empty),
                            color = TextDim,
                            fontSize = 14.sp,
                        )
                    }
                } else {
                    val s =
                        stringResource(R.string.wl_rail) +
                            " (" +
                            (list1.size + list.size) +
                            ")"
                    val onOpen = (detail as Nav).openRail
                    // Opening passes a rail titled with the "__watchlist__" sentinel whose streams
                    // are icon's list followed by name's; the detail slot must be a Nav.
                    val function1: (Any?) -> Unit = { onOpen(
                        XtreamApi.Rail(
                            title = "__watchlist__",
                            streams = list + list1,
                        ),
                    ) }
                    Rail(
                        s,
                        function1,
                    )
                }
            }
        }
        else -> {
            if ((flags and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Opening forwards the rail's own title and items to Nav.openRail unchanged; the
                // detail slot must be a Nav.
                val rail = icon as ResolvedRail
                val title = rail.title
                val onOpen = (detail as Nav).openRail
                val function1: (Any?) -> Unit = { onOpen(
                    XtreamApi.Rail(
                        title = rail.title,
                        streams = rail.items,
                    ),
                ) }
                Rail(
                    title,
                    function1,
                )
            }
        }
        }
    }
}
