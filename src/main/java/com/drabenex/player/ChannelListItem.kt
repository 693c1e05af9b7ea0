/*
 * Renders one row of a channel list inside a lazy list: the channel number, a logo box, the name
 * with the current programme title under it, and a play marker when the row is current. Whether
 * the row counts as current depends on the shared browsing flag, the activity's index and replay
 * state, and the id of the playing channel. A click runs a handler built from the activity, the
 * full channel list, this index and the category name. Only the row whose index equals
 * firstFocusIndex attaches the given focus requester, so exactly that row can be focused first.
 */
package com.drabenex.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ChannelLogo
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.focusHighlight
import com.drabenex.player.ui.rememberNowPlaying

@Composable
internal fun LazyItemScope.ChannelListItem(
    index: Int, items: List<Channel>, playingId: String?,
    vm: PlayerActivity, api: XtreamApi,
    firstFocusIndex: Int, firstFocus: FocusRequester,
    channels: List<Channel>, categoryName: String,
    browsing: MutableState<Boolean>,
    compact: Boolean,
) {
    // Indexing throws if index is outside items, so the caller must pass an index taken from this
    // same list.
    val ch = items[index]
    // While browsing, the row of the channel actually playing (not a replay) is highlighted;
    // otherwise the row at the activity's current index is.
    val isCurrent = if (browsing.value) ch.id == playingId && vm.replay == null
                    else index == vm.index
    // Holds this channel's current programme or null; when null, the second line under the name is
    // left out.
    val now = rememberNowPlaying(api, ch)
    // The handler is rebuilt only when vm, channels, index or categoryName change; browsing is not
    // a key, so a change to its value alone reuses the same handler with the same state holder.
    val onClick = remember(vm, channels, index, categoryName) {
        ChannelPlayAction(vm, channels, index, categoryName, browsing)
    }
    // Modifier order matters: focus highlight and background come before clickable and the inner
    // padding, so the red tint and the click area both cover the whole padded row.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 2.dp)
            .then(if (index == firstFocusIndex) Modifier.focusRequester(firstFocus) else Modifier)
            .focusHighlight(RoundedCornerShape(8.dp))
            .background(
                if (isCurrent) Red.copy(alpha = 0.28f) else Color.Transparent,
                RoundedCornerShape(8.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed width (34 dp compact, 42 dp otherwise) keeps logos and names lined up across
        // rows whatever the number's length.
        Text(
            "${ch.num}",
            modifier = Modifier.width(if (compact) 34.dp else 42.dp),
            color = if (isCurrent) Red else TextDim, fontSize = 13.sp, fontWeight = FontWeight.Bold,
        )
        Box(
            Modifier.size(width = if (compact) 44.dp else 56.dp, height = if (compact) 28.dp else 34.dp)
                .background(Color.White.copy(alpha = 0.07f), RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            ChannelLogo(ch, modifier = Modifier.fillMaxSize().padding(3.dp))
        }
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column the width left after number, logo, spacer and marker,
        // so a long name is cut with an ellipsis instead of pushing the marker out.
        Column(Modifier.weight(1f)) {
            Text(
                ch.name, color = Color.White, fontSize = if (compact) 13.sp else 15.sp,
                fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Normal,
                overflow = TextOverflow.Ellipsis, maxLines = 1,
            )
            now?.let {
                Text(
                    it.title, color = TextDim, fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = 1,
                )
            }
        }
        if (isCurrent) {
            Text("▶", Modifier.padding(start = 6.dp), color = Red, fontSize = 13.sp)
        }
    }
}
