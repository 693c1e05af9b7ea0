/*
 * Builds Compose lambdas that callers plug into modifiers, cards, lazy-list items and a settings
 * section. The focus-highlight factory keeps a remembered focused flag, set by onFocusChanged, and
 * drives both an animated scale and the border colour from it, so the two always change together.
 * When Library.reduceMotion is set, the scale target stays 1.0 and changes snap instead of
 * tweening over 120 ms. The other factories capture their argument (update info, channel browser,
 * watchlist or API) and return content for the matching scope receiver, so it can be built once
 * and passed where that scope is expected.
 */
package com.drabenex.player.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.ChannelBrowser

/** Modifier factory for the focus highlight: scales the element up and outlines it while focused. */
internal fun focusHighlightFactory(shape: Shape): @Composable Modifier.() -> Modifier = {
    var focused by remember { mutableStateOf(false) }
    val reduceMotion = Library.reduceMotion
    val scale by animateFloatAsState(
        if (focused && !reduceMotion) 1.07f else 1.0f,
        if (reduceMotion) snap() else tween(120),
        label = "focus"
    )
    onFocusChanged { focused = it.isFocused }
        .graphicsLayer {
            // Scaling in the graphics layer only changes how the element is drawn, not its layout
            // size, so the 1.07 growth when focused does not push neighbouring items aside.
            scaleX = scale
            // Both axes use the same value, so the element grows evenly around its centre without
            // distortion.
            scaleY = scale
        }
        .border(3.dp, if (focused) Color.White else Color.Transparent, shape)
}

/** Card content announcing an available update. */
internal fun updateCardContent(info: UpdateInfo): @Composable ColumnScope.() -> Unit = {
    Row(
        Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the title all the row width left after the button, so a long version name
        // stays within that space instead of pushing the button out of the row.
        Text(
            stringResource(R.string.tool_update_title, info.versionName),
            Modifier.weight(1.0f),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Background comes before padding in the chain, so the red rounded fill covers the padded
        // area and sets the button size around the label.
        Text(
            stringResource(R.string.tool_update_now),
            Modifier.background(Red, RoundedCornerShape(5.dp)).padding(horizontal = 12.dp, vertical = 6.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/** List item holding the category picker of a channel browser. */
internal fun allCategoriesItem(browser: ChannelBrowser): @Composable LazyItemScope.() -> Unit = {
    AllCategoriesButton(browser.categories, browser.selected) { browser.select(it) }
}

/** List item holding the watchlist rail. */
internal fun watchlistRailItem(watchlist: List<Channel>): @Composable LazyItemScope.() -> Unit = {
    Rail(stringResource(R.string.wl_rail)) {
        // One ChannelCard per watchlist entry in list order; an empty watchlist adds no cards.
        items(watchlist) { ChannelCard(it) }
    }
}

/** Settings section with the parental controls. */
internal fun parentalSettingsSection(api: XtreamApi): @Composable ColumnScope.() -> Unit = {
    ParentalSettings(api)
}
