/*
 * Composable building blocks for TV screens: the body of a wide card, the entries of an overflow
 * navigation menu, the buttons shown after a load error, and two home-screen rails. None of them
 * holds state of its own. Data, callbacks and list builders all come from the caller. The menu
 * entries write to the caller's expanded flag to close the menu. The rails and the edit button
 * memoize their lambdas with remember, so the lambdas are rebuilt only when their keys change. The
 * rails take their item-building lambdas as parameters and call them only when an input changes.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.Tab
import com.drabenex.player.data.Account
import com.drabenex.player.data.XtreamApi

// Content of a wide card: 16:9 artwork with an optional progress line at the
// bottom, followed by the scrolling title and an optional one-line subtitle.
@Suppress("FunctionName")
@Composable
internal fun ColumnScope.WideCardContent(
    image: String?,
    title: String,
    subtitle: String?,
    progress: Float?,
) {
    // The artwork area always takes the full width and a 16:9 height, so a 320 dp wide card gets a
    // 180 dp tall box. This holds whether or not an image is given. When image is null, only the
    // background fills the box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .background(Surface2),
    ) {
        image?.let {
            AsyncImage(
                model = it,
                contentDescription = title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // Box draws its children in order, so the progress line lands on top of the image at the
        // bottom edge. A null progress draws no line.
        progress?.let {
            ProgressLine(
                progress = it,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
    // The text block sits under the artwork, inside 10 dp side padding and 8 dp vertical padding.
    Column(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 10.dp),
    ) {
        MarqueeText(text = title)
        // A null subtitle leaves only the title. A long subtitle is cut to one line with an
        // ellipsis.
        subtitle?.let {
            Text(
                text = it,
                color = TextDim,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

// Entries of the "more" navigation menu: one item per tab; choosing one closes
// the menu and selects the tab.
@Suppress("FunctionName")
@Composable
internal fun ColumnScope.MoreNavMenuItems(
    tabs: List<Tab>,
    current: Tab,
    onSelect: (Tab) -> Unit,
    expanded: MutableState<Boolean>,
    itemText: @Composable (tab: Tab, current: Tab) -> Unit,
    itemIcon: @Composable (tab: Tab, current: Tab) -> Unit,
) {
    // There is one item per tab, in list order. The current tab is passed to both the text and the
    // icon lambdas, so the caller decides how the selected entry looks.
    for (tab in tabs) {
        DropdownMenuItem(
            text = { itemText(tab, current) },
            onClick = remember(onSelect, tab) {
                {
                    // The menu's expanded flag is cleared before the tab callback runs, so a click
                    // always closes the menu as well as selecting the tab.
                    expanded.value = false
                    onSelect(tab)
                }
            },
            leadingIcon = { itemIcon(tab, current) },
        )
    }
}

// Buttons under a load error: retry, edit the account (only when it has an id)
// and switch to another account.
@Suppress("FunctionName")
@Composable
internal fun LoadErrorActions(
    m: Modifier,
    retryFocus: FocusRequester,
    onRetry: () -> Unit,
    nav: Nav,
    account: Account?,
    editAccount: Nav.(Account) -> Unit,
) {
    // Only the retry button gets the focus requester, so the caller can move focus to it. The
    // shared modifier m goes on every button.
    RedButton(
        stringResource(R.string.lerr_retry),
        onRetry,
        m.focusRequester(retryFocus),
        Icons.Default.Refresh,
    )
    // Edit appears only for a non-null account with a non-empty id. A null account or one with an
    // empty id gets just the retry and other-account buttons.
    if (account != null && account.id.isNotEmpty()) {
        GhostButton(
            stringResource(R.string.lerr_edit),
            remember(account, nav) { { nav.editAccount(account) } },
            m,
            Icons.Default.Edit,
        )
    }
    // nav.logout is passed straight through as the click handler.
    GhostButton(
        stringResource(R.string.lerr_other),
        nav.logout,
        m,
        Icons.Default.List,
    )
}

// "Continue watching" rail on the home screen.
@Suppress("FunctionName")
@Composable
internal fun LazyItemScope.ContinueWatchingRail(
    entries: List<*>,
    items: List<*>,
    nav: Nav,
    api: XtreamApi,
    railContent: (List<*>, List<*>, Nav, XtreamApi) -> (LazyListScope.() -> Unit),
) {
    // railContent runs again only when entries, nav, items or api change. Otherwise the rail gets
    // the same list-building lambda it had before.
    Rail(
        stringResource(R.string.scr_home_continue_watching),
        remember(entries, nav, items, api) { railContent(entries, items, nav, api) },
    )
}

// Channel rail on the home screen; the title carries the channel count.
@Suppress("FunctionName")
@Composable
internal fun LazyItemScope.ChannelsRail(
    channels: List<*>,
    api: XtreamApi,
    nav: Nav,
    category: String?,
    railContent: (List<*>, XtreamApi, Nav, String?) -> (LazyListScope.() -> Unit),
) {
    // The channel count fills the string resource's placeholder, so a list of 42 channels puts 42
    // into the title. The builder is memoized on all four inputs.
    Rail(
        stringResource(R.string.scr_rail_channels, channels.size),
        remember(channels, api, nav, category) { railContent(channels, api, nav, category) },
    )
}
