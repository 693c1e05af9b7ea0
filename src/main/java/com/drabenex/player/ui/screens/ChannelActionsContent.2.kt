/*
 * Bridges screen state to ChannelActions: it passes the current search text and editing flag down
 * as plain values, and the callbacks it builds write back into the same MutableState holders.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.drabenex.player.data.Channel

@Composable
internal fun ChannelActionsContent(
    modifier: Modifier,
    search: MutableState<String>,
    browser: ChannelBrowser,
    visible: List<Channel>,
    editing: MutableState<Boolean>,
    numberDialog: MutableState<Boolean>,
    picked: MutableState<String?>,
) = ChannelActions(
    editing = editing.value,
    onNumberDialog = remember { { numberDialog.value = true } },
    onFormatChange = remember { { editing.value = !editing.value; picked.value = null } },
    modifier = modifier,
    searchKey = search.value,
    onSearchKeyChange = remember(search) { { search.value = it } },
    bannerNotice = browser.kind.takeIf {
        // bannerNotice is null unless all three conditions hold.
        browser.selected == "__recent__" && search.value.isBlank() && visible.isNotEmpty()
    },
)
