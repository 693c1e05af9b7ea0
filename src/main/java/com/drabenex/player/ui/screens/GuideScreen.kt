/*
 * The TV guide tab: the channels of the chosen category (ChannelBrowser) shown as a time grid (day
 * chips, scrolled to now on open) or as a list (a channel's programmes, ProgramListItem), by the
 * guide-view setting. A programme tap (playProgram) plays live, plays catch-up when the channel's
 * archive covers it, or sets a reminder for a future programme; the reminder's alarm fires
 * ReminderReceiver at the programme's start.
 */
package com.drabenex.player.ui.screens

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.LocalNav
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Fmt
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.AllCategoriesButton
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.LoadErrorBox
import com.drabenex.player.ui.LoadingBox
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.ProgressLine
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.isPhone
import com.drabenex.player.ui.isTouch
import com.drabenex.player.ui.screenPad
import androidx.compose.ui.res.stringResource
import org.json.JSONArray
import org.json.JSONObject

private const val PER_MINUTE = 4f

/** The TV guide tab. */
@Composable
fun GuideScreen(api: XtreamApi) {
    val nav = LocalNav.current
    val browser = remember(api) {
        ChannelBrowser(Session.selectedCategory["guide"] ?: "__all__", false).apply { onSelect = { Session.selectedCategory["guide"] = it } }
    }
    val labels = listOf(stringResource(R.string.cat_all), stringResource(R.string.recent_title), stringResource(R.string.core_tab_favorites))
    LaunchedEffect(browser, browser.reload, Session.dataVersion) {
        browser.error = null
        browser.loadChannels(api, labels[0], labels[1], labels[2], "guide", false)
    }
    LaunchedEffect(browser.selected) { browser.guardLockedSelection() }
    val visible by produceState<List<Channel>?>(null, browser.channels, browser.selected, Library.version) { loadVisibleChannels(browser, Library.version) }
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { NowTicker(now).run() }
    val grid = Library.getGuideGrid() ?: !isPhone()
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(horizontal = screenPad, vertical = 8.dp)) { AllCategoriesButton(browser.categories, browser.selected, null, browser::select) }
        val error = browser.error
        val list = visible
        when {
            error != null -> LoadErrorBox(error, { browser.reload++ }, Modifier.fillMaxSize())
            list == null -> LoadingBox(Modifier.fillMaxSize())
            grid -> EpgGrid(api, nav, list, now.longValue)
            else -> ProgramList(api, nav, list, now.longValue)
        }
    }
}

/**
 * The tap on a programme: live when it is on air, catch-up when [channel]'s archive covers it, a
 * reminder (set or removed) when it is still to come. False when there was nothing to do.
 */
internal fun playProgram(nav: Nav, api: XtreamApi, channel: Channel, channels: List<*>, e: EpgEntry, now: Long): Boolean {
    val chans = channels.filterIsInstance<Channel>().ifEmpty { listOf(channel) }
    val i = chans.indexOfFirst { it.id == channel.id }.coerceAtLeast(0)
    when {
        e.isNow(now) -> nav.start(chans.map { api.play(it) }, i, null, null)
        channel.canReplay(e, now) -> nav.start(chans.map { api.play(it) }, i, e, null)
        e.start > now -> toggleReminder(nav.context, channel, e)
        else -> return false
    }
    return true
}

/** Saves or removes the reminder for [e] on [channel] (Library's "reminders") and sets or cancels its alarm. */
internal fun toggleReminder(context: Context, channel: Channel, e: EpgEntry): Boolean {
    val key = Library.k("reminders")
    val saved = runCatching { JSONArray(Library.sp.getString(key, "[]")) }.getOrElse { JSONArray() }
    val all = (0 until saved.length()).mapNotNull { saved.optJSONObject(it) }
    val mine = { o: JSONObject -> o.optString("ch") == channel.id && o.optLong("start") == e.start }
    val on = all.none(mine)
    val kept = JSONArray(all.filterNot { mine(it) || it.optLong("end") <= System.currentTimeMillis() })
    if (on) kept.put(JSONObject().put("ch", channel.id).put("name", channel.name).put("title", e.title).put("start", e.start).put("end", e.end))
    Library.sp.edit().putString(key, kept.toString()).apply()
    Library.version++
    // ReminderReceiver by name: it needs MainActivity to compile.
    val intent = Intent("com.drabenex.player.REMINDER").setClassName(context, "com.drabenex.player.ReminderReceiver")
        .putExtra("channelId", channel.id).putExtra("channelName", channel.name).putExtra("title", e.title).putExtra("start", e.start)
    val pi = PendingIntent.getBroadcast(context, "${channel.id}@${e.start}".hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val alarms = context.getSystemService(AlarmManager::class.java)
    if (on) alarms?.set(AlarmManager.RTC_WAKEUP, e.start, pi) else alarms?.cancel(pi)
    return on
}

/** Scroll offset in px of day [d] in a grid starting at [windowStart]: today is now, less half an hour. */
internal fun epgPxOf(windowStart: Long, pxPerMin: Float, d: Int): Int {
    val at = if (d == 0) System.currentTimeMillis() - 30 * 60_000L else Fmt.startOfDay(d)
    return ((at - windowStart) / 60_000f * pxPerMin).toInt().coerceAtLeast(0)
}

/** The time grid: day chips over one row per channel, all rows scrolling together. */
@Composable
private fun EpgGrid(api: XtreamApi, nav: Nav, channels: List<Channel>, now: Long) {
    val back = if (channels.any { it.hasArchive }) 1 else 0
    val windowStart = remember(back) { Fmt.startOfDay(-back) }
    val windowEnd = remember(back) { Fmt.startOfDay(3) }
    val hScroll = rememberScrollState()
    val pxPerMin = with(LocalDensity.current) { PER_MINUTE.dp.toPx() }
    val opened = remember { mutableStateOf(false) }
    LaunchedEffect(windowStart, hScroll.maxValue > 0) { if (hScroll.maxValue > 0) EpgGridOpenScroll(hScroll, opened, windowStart, pxPerMin)() }
    val scope = rememberCoroutineScope()
    val day = remember(windowStart) { derivedStateOf { GuideScreenLambda15(windowStart, hScroll, pxPerMin, back)() } }
    // The focused programme (its channel and entry), shown in the info bar over the rows.
    val info = remember { mutableStateOf<Pair<Channel, EpgEntry>?>(null) }
    val focused = remember { EpgGridInfoProvider(info) }
    val empty = stringResource(R.string.tv_no_channels_in_category)
    val channelWidth = if (isPhone()) 120.dp else 200.dp
    Column(Modifier.fillMaxSize()) {
        LazyRow(contentPadding = PaddingValues(horizontal = screenPad), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items((-back..2).toList()) { d ->
                FocusCard(EpgGridDayClick(scope, hScroll, d, windowStart, pxPerMin), selected = d == day.value, cornerRadius = 18.dp) { GuideHeaderCell(d, day, 2) }
            }
        }
        InfoBarSlot(info, now)
        LazyColumn(Modifier.fillMaxSize().padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            if (channels.isEmpty()) item { GridMessage(empty, hScroll, channelWidth) }
            items(channels, key = { it.id }) { ch -> GridRow(api, nav, ch, channels, windowStart, windowEnd, now, hScroll, { info.value = it }, focused) }
        }
    }
}

/** One channel of the grid: its cell, then its programmes placed by time. */
@Composable
private fun GridRow(
    api: XtreamApi, nav: Nav, channel: Channel, channels: List<Channel>, windowStart: Long, windowEnd: Long, now: Long, hScroll: ScrollState,
    onFocus: (Pair<Channel, EpgEntry>) -> Unit, focused: () -> Pair<*, *>?,
) {
    val epg = remember(channel.id) { mutableStateOf<List<EpgEntry>?>(null) }
    LaunchedEffect(channel.id) { runCatching { loadEpg(this, channel, api, epg) } }
    Row(Modifier.fillMaxWidth().height(if (isPhone()) 48.dp else 56.dp)) {
        Box(Modifier.width(if (isPhone()) 120.dp else 200.dp).fillMaxHeight()) { GridRowChannelInfo(channel, isPhone()) }
        Box(Modifier.weight(1f).fillMaxHeight().horizontalScroll(hScroll)) {
            Box(Modifier.width(((windowEnd - windowStart) / 60_000f * PER_MINUTE).dp).fillMaxHeight()) {
                epg.value.orEmpty().filter { it.end > windowStart && it.start < windowEnd }.forEach { e ->
                    val from = maxOf(e.start, windowStart)
                    FocusCard(
                        GuideScreenLambda3(isTouch(), focused, channel, e, onFocus, nav, api, channels, now),
                        Modifier.offset(x = ((from - windowStart) / 60_000f * PER_MINUTE).dp)
                            .width(((minOf(e.end, windowEnd) - from) / 60_000f * PER_MINUTE).dp).fillMaxHeight().padding(end = 2.dp)
                            .onFocusChanged { if (it.hasFocus) onFocus(channel to e) },
                        selected = e.isNow(now), cornerRadius = 6.dp,
                    ) {
                        // The labels stay in view while the grid scrolls past the programme's start.
                        Column(Modifier.stickyLabelOffset(PER_MINUTE.dp, (from - windowStart) / 60_000f, (minOf(e.end, windowEnd) - from) / 60_000f, hScroll)) {
                            Text(e.title, Modifier.padding(horizontal = 8.dp), color = if (e.isPast(now) && !channel.canReplay(e, now)) TextDim else Color.White,
                                fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text("${Fmt.time(e.start)} - ${Fmt.time(e.end)}", Modifier.padding(horizontal = 8.dp), color = TextDim, fontSize = 11.sp, maxLines = 1)
                        }
                    }
                }
                NowLine(windowStart, now, Red, PER_MINUTE.dp)
            }
        }
    }
}

/** The guide grid's marker of the current time, [minuteWidth] for each minute past [windowStart]. */
@Composable
private fun NowLine(windowStart: Long, now: Long, color: Color, minuteWidth: Dp) {
    Box(Modifier.offset(x = minuteWidth * ((now - windowStart) / 60_000f)).width(2.dp).fillMaxHeight().background(color).testTag("nowLine"))
}

/** The room over the grid's rows for the info bar of the focused programme ([state]: its channel and entry). */
@Composable
private fun InfoBarSlot(state: MutableState<Pair<Channel, EpgEntry>?>, now: Long) {
    Box(Modifier.fillMaxWidth().height(if (isPhone()) 84.dp else 96.dp).padding(horizontal = screenPad, vertical = 4.dp)) {
        state.value?.let { (channel, entry) -> ProgramInfoBar(channel, entry, now) }
    }
}

/** The focused programme: channel and times (minutes left while on air), title, description and progress. */
@Composable
private fun ProgramInfoBar(channel: Channel, entry: EpgEntry, now: Long) {
    Column {
        val left = if (entry.isNow(now)) " · " + stringResource(R.string.tv_epg_left, ((entry.end - now) / 60_000L).toInt()) else ""
        Text("${channel.name} · ${Fmt.time(entry.start)} - ${Fmt.time(entry.end)}$left", color = TextDim, fontSize = 12.sp, maxLines = 1)
        Text(entry.title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (entry.description.isNotBlank()) Text(entry.description, color = TextDim, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (entry.isNow(now)) ProgressLine(entry.progress(now), Modifier.padding(top = 4.dp))
    }
}

/** The grid's message row: [text] past the channel column, where the programmes go; a click runs [action] when there is one. */
@Composable
private fun GridMessage(text: String, scrollState: ScrollState, channelColumnWidth: Dp, action: (() -> Unit)? = null) {
    Text(text, Modifier.padding(start = channelColumnWidth, top = 24.dp).scrollable(scrollState, Orientation.Horizontal, reverseDirection = true)
        .then(if (action != null) Modifier.clickable(onClick = action) else Modifier), color = TextDim, fontSize = 15.sp)
}

/** The list: channels on the left, the chosen channel's programmes on the right (ProgramListItem). */
@Composable
private fun ProgramList(api: XtreamApi, nav: Nav, channels: List<Channel>, now: Long) {
    val selected = remember { mutableStateOf<Channel?>(null) }
    val channel = selected.value?.takeIf { s -> channels.any { it.id == s.id } } ?: channels.firstOrNull() ?: return
    val epg = remember(channel.id) { mutableStateOf<List<EpgEntry>?>(null) }
    LaunchedEffect(channel.id) { runCatching { loadEpg(this, channel, api, epg) } }
    val expanded = remember { mutableStateOf<EpgEntry?>(null) }
    val listState = rememberLazyListState()
    LaunchedEffect(epg.value) { epg.value?.let { scrollToNow(it, listState) } }
    val phone = isPhone()
    Row(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.width(if (phone) 150.dp else 260.dp).fillMaxHeight(), contentPadding = PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(channels, key = { it.id }) { ch ->
                FocusCard({ selected.value = ch }, Modifier.fillMaxWidth(), selected = ch.id == channel.id) { GridRowChannelNumber(ch, true) }
            }
        }
        // One read of the programmes for the rows and their count: the list's content runs again on
        // a scroll, and a newer list there must not meet rows built over an older one.
        val programmes = epg.value.orEmpty()
        val rows = ProgramListItem(LocalTvLayout.current, nav, api, programmes, now, channel, isTouch(), channels, expanded)
        LazyColumn(Modifier.weight(1f).fillMaxHeight(), listState, PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(programmes.size) { i -> with(rows) { Item(i) } }
        }
    }
}
