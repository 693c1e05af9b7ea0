/*
 * Draws one category row of a lazy list at the given index. Its click goes to a remembered
 * ChannelListActions, which shares the browsing and picking states with the rest of the panel.
 * Only the row at catStart gets catFocus, so focus can be sent to that row. Channel counts are
 * read from an optional map keyed by category id.
 */
package com.drabenex.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.data.Category
import com.drabenex.player.data.Library
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.focusHighlight
import com.drabenex.player.ui.screens.ChannelBrowser

/**
 * Category row in the channel list panel: name (with a lock mark for locked categories), highlighted when it is
 * the browsed category, and an optional channel count. Clicking picks the category.
 */
internal class CategoryItemContent(
    private val items: List<Category>,
    private val browser: ChannelBrowser,
    private val catStart: Int,
    private val catFocus: FocusRequester,
    private val browsing: MutableState<Boolean>,
    private val picking: MutableState<Boolean>,
    private val compact: Boolean,
    private val counts: Map<String, Int>?,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val cat = items[index]
        // A row is highlighted only while browsing. Outside browse mode a matching selected id
        // draws no highlight.
        val sel = cat.id == browser.selected && browsing.value
        // The action is keyed on browser and category, so the same click handler is reused across
        // recompositions until either changes.
        val onPick = remember(browser, cat) { ChannelListActions(browser, cat, browsing, picking, 0) }
        // Modifier order matters here. The background and click area are applied before the inner
        // padding, so both cover the padded area. The focus requester and highlight wrap the whole
        // row.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)
                .then(if (index == catStart) Modifier.focusRequester(catFocus) else Modifier)
                .focusHighlight(RoundedCornerShape(8.dp))
                .background(if (sel) Red.copy(alpha = 0.28f) else Color.Transparent, RoundedCornerShape(8.dp))
                .clickable(onClick = onPick)
                .padding(horizontal = 10.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The lock mark depends on both the browser's kind and the category id. weight(1f)
            // lets the name fill the leftover width and be cut to one ellipsized line, which keeps
            // the count visible.
            Text(
                "${if (Library.isLocked(browser.kind, cat.id)) "🔒 " else ""}${cat.name}",
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = (if (compact) 13 else 15).sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // No map, or no entry for this id, shows no count. A count of zero is still shown.
            val count = counts?.get(cat.id)
            if (count != null) Text(count.toString(), color = TextDim, fontSize = 12.sp, modifier = Modifier.padding(start = 6.dp))
        }
    }
}
