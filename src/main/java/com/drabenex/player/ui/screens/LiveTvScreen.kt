/*
 * The Live TV and Radio tabs: categories (ChannelBrowser over CategoryLayout, with custom order,
 * hidden and PIN-locked categories), the tool row (ChannelActionsContent: search, go to number,
 * edit mode) and the channel list with its preview pane (LiveTvScreenPanes). The first click on a
 * channel previews it, the second plays it full screen. Also holds the row, pane, programme list
 * and preview player composables those pieces call.
 */
package com.drabenex.player.ui.screens

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.ui.PlayerView
import com.drabenex.player.LocalNav
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Category
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.player.BufferingIndicator
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.ui.CategoryLayout
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.LoadErrorBox
import com.drabenex.player.ui.LoadingBox
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.PinGate
import com.drabenex.player.ui.RedButton
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.isPhone
import com.drabenex.player.ui.isTouch
import java.text.DateFormat
import java.util.Date

/** The Live TV tab, or the Radio tab with [radio]. */
@Composable
fun LiveTvScreen(api: XtreamApi, radio: Boolean = false) {
    val nav = LocalNav.current
    // Separate keys give the live and radio tabs their own saved category in
    // Session.selectedCategory.
    val key = if (radio) "radio" else "live"
    // A new browser is built when api or radio changes. It starts at the saved category, or
    // "__all__" when none is saved, and writes each new selection back for the next visit.
    val browser = remember(api, radio) {
        ChannelBrowser(Session.selectedCategory[key] ?: "__all__", radio).apply { onSelect = { Session.selectedCategory[key] = it } }
    }
    // The three names are read here because stringResource only works in composition. They go to
    // loadChannels as the labels for all, recent and favourites.
    val labels = listOf(stringResource(R.string.cat_all), stringResource(R.string.recent_title), stringResource(R.string.core_tab_favorites))
    LaunchedEffect(browser, browser.reload, Session.dataVersion) {
        // Clears a previous failure before each attempt, so the error box does not stay up while
        // the new load runs.
        browser.error = null
        // Runs again when browser.reload is bumped (the Retry at the error box) or when
        // Session.dataVersion changes.
        browser.loadChannels(api, labels[0], labels[1], labels[2], key, radio)
    }
    // Checks again whenever the selection changes or the PIN lock state of this kind changes.
    LaunchedEffect(browser.selected, PinGate.lockedNow(browser.kind)) { browser.guardLockedSelection() }
    val search = remember { mutableStateOf("") }
    // The category's channels are worked out again when the channel list, the selection or
    // Library.version changes.
    val visible by produceState<List<Channel>?>(null, browser.channels, browser.selected, Library.version) { loadVisibleChannels(browser, Library.version) }
    val found by produceState<List<Channel>?>(null, search.value, browser.channels) { searchChannels(browser, search) }
    // Until the search producer gives a list, found is null and the category's channels are shown;
    // while those are still null, nothing is shown.
    val shown = found ?: visible.orEmpty()
    // The channel playing in the preview pane; previewReplay is the programme chosen for replay in
    // it.
    val preview = remember { mutableStateOf<Channel?>(null) }
    val previewReplay = remember { mutableStateOf<EpgEntry?>(null) }
    val editing = remember { mutableStateOf(false) }
    val picked = remember { mutableStateOf<String?>(null) }
    val focused = remember { mutableStateOf<Channel?>(null) }
    // Id of the channel to move focus back to; the lifecycle observer sets it, and the
    // return-focus effect reads it.
    val returnTo = remember { mutableStateOf<String?>(null) }
    val restored = remember { mutableStateOf(false) }
    val numberDialog = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val returnFocus = remember { FocusRequester() }
    val touch = isTouch()
    // Keyed on the previewed id, so playback is recorded once per channel change, not on every
    // recomposition.
    LaunchedEffect(preview.value?.id) { recordPlayback(api, browser, preview) }
    // Runs each time visible changes; restored is handed along as the flag for the one-time
    // restore.
    LaunchedEffect(visible) { restoreFocusedChannel(visible, restored, preview, focused) }
    LaunchedEffect(shown, returnTo.value) { liveTvReturnFocus(shown, listState, touch, returnTo, returnFocus) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The observer captures visible, so it is rebuilt when the list changes. Compose disposes the
    // old effect, removing the old observer, before adding the new one.
    DisposableEffect(lifecycle, visible) {
        val observer = ReturnChannelObserver(visible, browser, preview, previewReplay, returnTo)
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    val phone = isPhone()
    // One category composable used in two places: as a 240 dp side column on larger screens, or
    // above the list on phones.
    val categories: @Composable () -> Unit = {
        val edit = editing.value
        CategoryLayout(
            if (edit) browser.allCategories else browser.categories, browser.selected, browser::select,
            onMove = if (edit) CategoryMover(browser.allCategories, browser.kind) else null,
            hidden = Library.hiddenCategories(browser.kind),
            onToggleHidden = if (edit) { id -> Library.setCategoryHidden(browser.kind, id, id !in Library.hiddenCategories(browser.kind)) } else null,
            locked = Library.lockedCategories(browser.kind),
            lockToggle = if (edit && Library.pinSet) { id -> PinGate.require { Library.setCategoryLocked(browser.kind, id, !Library.isLocked(browser.kind, id)) } } else null,
        )
    }
    Row(Modifier.fillMaxSize()) {
        if (!phone) Box(Modifier.width(240.dp).fillMaxHeight()) { categories() }
        Column(Modifier.weight(1f).fillMaxHeight()) {
            if (phone) categories()
            ChannelActionsContent(Modifier.fillMaxWidth().padding(8.dp), search, browser, shown, editing, numberDialog, picked)
            val error = browser.error
            // The error case is checked first, so a failed reload shows the error box even if
            // channels were loaded before.
            when {
                error != null -> LoadErrorBox(error, { browser.reload++ }, Modifier.fillMaxSize())
                browser.channels == null -> LoadingBox(Modifier.fillMaxSize())
                else -> BoxWithConstraints(Modifier.weight(1f)) {
                    // maxWidth over 700 dp picks the wide form passed to Content; for example, 960
                    // dp gives true and 600 dp gives false.
                    LiveTvScreenPanes(preview, api, radio, shown, nav, search, browser, previewReplay, listState, scope, touch,
                        returnFocus, editing, picked, focused, returnTo).Content(maxWidth > 700.dp)
                }
            }
        }
    }
    // The dialog is composed only while the flag is set, so its typed text starts empty each time
    // it opens.
    if (numberDialog.value) {
        val context = LocalContext.current
        GoToNumberDialog({ numberDialog.value = false }, GoToNumberHandler(shown, context, nav, api, browser, search))
    }
}

/** Category ids whose channels are all radio stations. */
internal fun radioCategoryIds(cats: List<Category>, chans: List<Channel>): Set<String> {
    // Maps category id to whether every channel seen in it is radio.
    val radioFlags = HashMap<String, Boolean>()
    // Each flag starts at true and is ANDed per channel: a category holding radio, radio and TV
    // channels ends false.
    for (c in chans) for (id in c.categoryIds) radioFlags[id] = (radioFlags[id] ?: true) && c.radio
    // Categories with no channels have no flag and are left out; the set keeps the order of cats.
    return cats.map { it.id }.filter { radioFlags[it] == true }.toSet()
}

/** Plays [visible] full screen from [index], titled with the selected category. */
internal fun playAt(nav: Nav, visible: List<*>, api: XtreamApi, browser: ChannelBrowser, search: MutableState<*>, index: Int) {
    // Only Channel entries are kept, and each becomes a playable.
    val chans = visible.filterIsInstance<Channel>()
    // Titled with the selected category only when no search text is set; during a search, or with
    // no matching category, the title is null.
    val title = if ((search.value as? String).isNullOrBlank()) browser.allCategories.firstOrNull { it.id == browser.selected }?.name else null
    nav.start(chans.map { api.play(it) }, index, null, title)
}

/** Plays [ch] full screen within [visible]; the previewed programme's replay goes with it. */
internal fun fullscreen(
    visible: List<Channel>, nav: Nav, api: XtreamApi, previewReplay: MutableState<EpgEntry?>, preview: MutableState<Channel?>,
    browser: ChannelBrowser, search: MutableState<*>, ch: Channel,
) {
    // The position is found by id, not by equality, so a changed copy of the same channel still
    // matches.
    val i = visible.indexOfFirst { it.id == ch.id }
    // A channel not in the list is played on its own.
    if (i < 0) return nav.play(listOf(api.play(ch)))
    // The chosen replay is used only when the preview pane shows this same channel.
    val replay = previewReplay.value?.takeIf { preview.value?.id == ch.id }
    // With a replay, the whole list is started at i with that replay and no title; without one,
    // playback goes through playAt.
    if (replay == null) playAt(nav, visible, api, browser, search, i) else nav.start(visible.map { api.play(it) }, i, replay, null)
}

/** One channel row: number, logo, name, the programme on air; [reorder] set in edit mode. */
@Composable
internal fun ChannelRow(
    api: XtreamApi, channel: Channel, active: Boolean, reorder: ((Int) -> Unit)?, picked: Boolean,
    onFocused: () -> Unit, requester: FocusRequester?, onClick: () -> Unit,
) {
    // Keyed on the channel id. A failed EPG call is swallowed and leaves no programme on air;
    // otherwise the first entry whose isNow holds is kept.
    val now by produceState<EpgEntry?>(null, channel.id) {
        value = runCatching { api.shortEpg(channel) }.getOrNull()?.firstOrNull { it.isNow() }
    }
    FocusCard(
        onClick,
        Modifier.fillMaxWidth().then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged { if (it.isFocused) onFocused() },
        selected = active,
    ) { ChannelRowContent(isPhone(), channel, picked, reorder, now, active) }
}

/** The tool row: channel search, go to number, edit mode, and clearing the recent list. */
@Composable
internal fun ChannelActions(
    editing: Boolean, onNumberDialog: () -> Unit, onFormatChange: () -> Unit, modifier: Modifier,
    searchKey: String, onSearchKeyChange: (String) -> Unit, bannerNotice: String?,
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The search field takes all width the buttons leave.
        OutlinedTextField(searchKey, onSearchKeyChange, Modifier.weight(1f), singleLine = true,
            placeholder = { Text(stringResource(R.string.scr_search_placeholder)) })
        GhostButton(stringResource(R.string.tv_channel_number), onNumberDialog)
        // The same callback enters and leaves edit mode; only the button style and label change.
        if (editing) RedButton(stringResource(R.string.tv_edit_done), onFormatChange) else GhostButton(stringResource(R.string.cat_edit), onFormatChange)
        // Clearing stores the current time under a key built from bannerNotice, then bumps
        // Library.version so that version-keyed lists are read again.
        if (bannerNotice != null) GhostButton(stringResource(R.string.tv_clear_recent), {
            Library.sp.edit().putLong(Library.k("recentCleared_$bannerNotice"), System.currentTimeMillis()).apply()
            Library.version++
        })
    }
}

/** Typing a channel number; OK hands it to [onNumber]. */
@Composable
private fun GoToNumberDialog(onDismiss: () -> Unit, onNumber: (Int) -> Unit) {
    val text = remember { mutableStateOf("") }
    // OK parses the text; empty text gives null, so onNumber is not called, but the dialog still
    // closes.
    AlertDialog(
        onDismiss,
        confirmButton = { RedButton("OK", { text.value.toIntOrNull()?.let(onNumber); onDismiss() }) },
        dismissButton = { GhostButton(stringResource(R.string.tv_cancel), onDismiss) },
        title = { Text(stringResource(R.string.tv_channel_number)) },
        text = {
            OutlinedTextField(text.value, { v -> text.value = v.filter(Char::isDigit).takeLast(4) }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
        },
    )
}

/**
 * The preview pane: the name row, the video card playing [channel] (or [replay]) and the programme
 * list of the shown channel ([focusedChannel] when set). The pane with [onClose] is the compact one
 * above the list; the other sits beside it.
 */
@Composable
internal fun PreviewPane(
    api: XtreamApi, channel: Channel?, replay: EpgEntry?, radio: Boolean, modifier: Modifier,
    onPlay: (Channel) -> Unit, onReplay: (Channel, EpgEntry?) -> Unit, onClose: (() -> Unit)? = null, focusedChannel: Channel? = null,
) {
    // The focused channel wins over the previewed one. With neither, an empty Box keeps the
    // modifier's space.
    val shown = focusedChannel ?: channel ?: return Box(modifier)
    val compact = onClose != null
    val side = !compact
    val short = LocalShortScreen.current
    // The programme list starts hidden in the compact pane and shown in the side pane.
    val showProgram = remember { mutableStateOf(!compact) }
    // Picks that come with no channel are ignored.
    val onPick: (Channel?, EpgEntry?) -> Unit = { ch, e -> if (ch != null) onReplay(ch, e) }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        PreviewPaneNameRow(compact, side, shown, LocalTvLayout.current, short, onClose, showProgram)
        // The video card gets the previewed channel only while it is the one shown; when focus is
        // on another channel, it gets null for that slot.
        VideoCard(channel?.takeIf { it.id == shown.id }, replay, api, shown, side, radio, short, compact, onPick, { ch -> if (ch != null) onPlay(ch) })
        // fill = false lets the list shrink to fit but does not stretch it to fill the column.
        if (showProgram.value) PreviewPaneProgram(shown, channel, replay, api, onPlay, onReplay, Modifier.fillMaxWidth().weight(1f, fill = false), compact)
    }
}

/** The programmes of [channel], the one being replayed ([entry]) marked; a tap hands it to [onSelect]. */
@Composable
internal fun PaneProgramList(api: XtreamApi, channel: Channel?, entry: EpgEntry?, modifier: Modifier, compact: Boolean, onSelect: (EpgEntry) -> Unit) {
    // Reset to null on every channel change, so the old channel's programmes are not shown for the
    // new one.
    val epg = remember(channel?.id) { mutableStateOf<List<EpgEntry>?>(null) }
    // A failed load is swallowed and leaves the list as it was.
    LaunchedEffect(channel?.id) { if (channel != null) runCatching { loadEpg(this, channel, api, epg) } }
    // now is read on each composition. The filter keeps current and future programmes, plus past
    // ones the channel can replay.
    val now = System.currentTimeMillis()
    val time = remember { DateFormat.getTimeInstance(DateFormat.SHORT) }
    val shown = epg.value.orEmpty().filter { !it.isPast(now) || channel?.canReplay(it, now) == true }
    val listState = rememberLazyListState()
    // Scrolls again whenever the number of shown programmes changes, such as when the EPG first
    // arrives.
    LaunchedEffect(shown.size) { scrollToNow(shown, listState) }
    // 160 dp high in the compact pane and 320 dp beside the list.
    LazyColumn(modifier.height(if (compact) 160.dp else 320.dp), listState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        items(shown) { e ->
            FocusCard({ onSelect(e) }, Modifier.fillMaxWidth(), selected = e == entry || (entry == null && e.isNow(now))) {
                Row(Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
                    Text(time.format(Date(e.start)), color = TextDim, fontSize = 12.sp, modifier = Modifier.width(56.dp))
                    Text(e.title, color = androidx.compose.ui.graphics.Color.White, fontSize = 13.sp, maxLines = 1)
                }
            }
        }
    }
}

/** The inline player on the shared player: starts [url] (play), retries it, watches for a frozen picture, stops or keeps it across pause and stop, and starts it again on resume. */
@SuppressLint("UnsafeOptInUsageError")
@Composable
internal fun PreviewPlayer(url: String, modifier: Modifier, onClick: () -> Unit, isLive: Boolean, channelId: String, title: String, channelLogo: String?) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val view = remember { mutableStateOf<PlayerView?>(null) }
    // Bumping revision restarts the play effect below with the same url.
    val revision = remember { mutableIntStateOf(0) }
    // Lets the player effect call the latest onClick without being restarted when the lambda
    // changes.
    val ended = rememberUpdatedState(onClick)
    DisposableEffect(url) { PreviewPlayerEffect(context, lifecycle, url, title, channelId, view, revision, ended)(this) }
    // Runs again on a new url or a revision bump. play runs first, and then the retry loop runs in
    // the same coroutine.
    LaunchedEffect(url, revision.intValue) {
        play(context, url, isLive, channelId)
        previewPlayerRetry(url, context, isLive)
    }
    // Keyed only on url, so a revision bump does not restart the freeze watch.
    LaunchedEffect(url) { previewFreezeWatch(url, context, lifecycle, channelId, isLive) }
    // The factory builds the view once, without controls, on the shared player. update runs on
    // each recomposition, storing the view for the effect and binding the buffering indicator
    // again.
    AndroidView(
        { ctx -> PlayerView(ctx).apply { useController = false; player = SharedPlayer.get(ctx); contentDescription = title } },
        modifier.background(androidx.compose.ui.graphics.Color.Black),
        update = { v -> view.value = v; BufferingIndicator.bind(v, SharedPlayer.get(context)) },
    )
}
