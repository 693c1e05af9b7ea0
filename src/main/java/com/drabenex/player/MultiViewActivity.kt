/*
 * Runs several live channels or movies side by side, each grid slot owning its own ExoPlayer,
 * recovery jobs and audio-only flag. Choosing an item in the picker writes it into the slot and
 * calls start, which builds a player, attaches an ExoListener and arms a 12 s watchdog. Player
 * errors flow from the listener into either a software-decoder rebuild or retry, which re-enters
 * start after a growing delay and gives up after three attempts. The Compose grid, top bar and
 * picker all read the same snapshot state (slots, focus, pickSlot, barChoice), so key handlers and
 * click handlers change the screen just by writing those fields.
 */
package com.drabenex.player

import android.os.Bundle
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_NUMPAD_ENTER
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.common.collect.ImmutableList
import com.drabenex.player.data.ChannelKind
import com.drabenex.player.data.Playable
import com.drabenex.player.data.Session
import com.drabenex.player.player.PlayerFactory
import com.drabenex.player.ui.AppColors
import com.drabenex.player.ui.CategoryFilter
import com.drabenex.player.ui.FinishWhenRevoked
import com.drabenex.player.ui.PlayerTheme
import com.drabenex.player.ui.RevokeWatch
import com.drabenex.player.ui.allCategoryLabel
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Watch several channels at once in one window, one player per slot.
 *
 * One slot is FOCUSED at a time (border + its own controls); a slot shows a
 * tiny "audio only" chip when its tracks carry no video.
 *
 * Everything is driven from an on-screen picker: pick a slot to fill, pick
 * the focused slot to change its channel.
 *
 * Resilience:
 *  - a failed slot retries itself (capped, backed off) and escalates
 *    hardware -> software decoder, so one stream dying never takes down its
 *    siblings or the picker;
 *  - a slot's audio-only flag is rebuilt from EVERY tracks event.
 */
class MultiViewActivity : ComponentActivity() {

    /**
     * Main-thread scope for every watchdog, retry and revoke job; it is cancelled in onDestroy,
     * after the per-slot jobs.
     */
    val scope = MainScope()

    /**
     * Snapshot list so the grid recomposes when slots are added; its indices are the slot numbers
     * used by start, retry, release and focus.
     */
    val slots = mutableStateListOf<Slot>()

    /**
     * Number of slots created in onCreate; focus wraps within 0 until screens, and a delayed retry
     * is dropped when its index is no longer below it.
     */
    var screens by mutableStateOf(2)
    /**
     * Index of the highlighted slot; it drives the border in the grid and restarts the top bar's
     * hide timer.
     */
    private var focus by mutableStateOf(0)
    /**
     * Slot index the picker is filling; null means the picker is closed, so it doubles as the
     * picker's visibility flag.
     */
    private var pickSlot by mutableStateOf<Int?>(null)
    /**
     * Non-null while the top bar's choice is open, which keeps the bar from auto-hiding.
     */
    var barChoice by mutableStateOf<Int?>(null)

    /**
     * Set in onStop and cleared in onStart; a running watchdog ends as soon as it sees it set.
     */
    var stopped = false

    /**
     * Per-slot state; the Compose-backed fields redraw the tile, while retries and software are
     * plain bookkeeping for the listener.
     */
    class Slot {
        var item by mutableStateOf<Playable?>(null)
        var audioOnly by mutableStateOf(false)
        var player by mutableStateOf<ExoPlayer?>(null)
        var error by mutableStateOf(false)
        /**
         * Consecutive failed attempts since the last STATE_READY; it also sets the retry pause
         * length.
         */
        var retries = 0
        /**
         * Once true the slot's players are built with software decoders; nothing in this class
         * sets it back to false.
         */
        var software = false

        // Per-slot recovery jobs: a running one is cancelled before a new one is armed.
        var retryJob: Job? = null
        var watchJob: Job? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With screens at 2 this adds two empty slots, indices 0 and 1.
        repeat(screens) { slots += Slot() }
        setContent {
            PlayerTheme {
                FinishWhenRevoked(this@MultiViewActivity)
                Screen()
            }
        }
    }

    fun start(index: Int) {
        val slot = slots[index]
        // A slot with no chosen item is left untouched.
        val p = slot.item ?: return
        // The old player is released and both old jobs are cancelled before building, so a slot
        // never holds two players or two watchdogs at once.
        slot.player?.release()
        slot.retryJob?.cancel()
        slot.watchJob?.cancel()
        val url = p.url
        // The decoder choice is read from the slot each time, so a rebuild after a decoder error
        // picks up software = true.
        val built = PlayerFactory.build(this, this, softwareDecoders = slot.software)
        slot.player = built.exo
        // The listener is bound to this slot and index, so its errors recover only this slot.
        built.exo.addListener(ExoListener(slot, index))
        prepare(slot, p, url)
        // Liveness watchdog: a stream left idle or buffering gets reloaded every 12 s.
        slot.watchJob = scope.launch {
            while (true) {
                delay(12_000)
                // The loop ends once the slot's player is released and nulled, or when the
                // activity is stopped or the slot is flagged failed.
                val player = slot.player ?: return@launch
                if (stopped) return@launch
                if (player.playbackState == Player.STATE_BUFFERING || player.playbackState == Player.STATE_IDLE) {
                    if (slot.error) return@launch
                    // The reload uses the URL captured when start ran and builds a live item with
                    // no user agent.
                    player.setMediaItems(ImmutableList.of(PlayerFactory.liveItem(url, null)))
                    player.prepare()
                    player.playWhenReady = true
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        stopped = false
        // Resumes every slot that still has a player; slots without one stay empty.
        slots.forEach { slot ->
            slot.player?.playWhenReady = true
        }
    }

    private fun prepare(slot: Slot, p: Playable, url: String) {
        // Live TV goes through the live path with its own user agent; any other playable is played
        // from its URL.
        if (p is Playable.LiveTv) {
            PlayerFactory.playLive(slot.player!!, PlayerFactory.liveItem(url, p.userAgent))
        } else {
            PlayerFactory.play(slot.player!!, url)
        }
    }

    /** Recovers just this slot: decoder errors fall back to software decoding
     *  once, other errors retry a few times with growing pauses. */
    private inner class ExoListener(private val slot: Slot, private val index: Int) : Player.Listener {

        /**
         * Only READY clears the error flag and the retry count; buffering or ending leaves both as
         * they are.
         */
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY) {
                slot.error = false
                slot.retries = 0 // a clean run re-arms the full retry budget
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // A 401 from the panel means the session was revoked server-side.
            val responseError = generateSequence<Throwable>(error) { it.cause }
                .firstOrNull { it is HttpDataSource.InvalidResponseCodeException }
                as? HttpDataSource.InvalidResponseCodeException
            if (responseError != null && responseError.responseCode == 401) {
                val api = Session.api
                // The revoke check runs in the background, and recovery of this slot continues
                // below either way.
                if (api != null) scope.launch { RevokeWatch.onPlayerError(api) }
            }
            // Error codes 4000..4999 are decoder failures.
            if (error.errorCode in 4000 until 5000 && !slot.software) {
                slot.software = true
                // release nulls the player first, so the release inside start finds nothing left
                // to free.
                release(index)
                start(index)
                return
            }
            retry(index)
        }

        /**
         * Every tracks event carries the FULL current set, so audio-only is
         * derived from it: there are tracks, but none of them is video.
         */
        override fun onTracksChanged(tracks: Tracks) {
            // For example, groups of audio and text give true, audio plus video gives false, and
            // no groups at all gives false.
            slot.audioOnly = tracks.groups.isNotEmpty() && tracks.groups.none { it.type == C.TRACK_TYPE_VIDEO }
        }
    }

    /** Re-opens slot [index] after a pause that grows with each attempt; after 3 attempts the slot is flagged as failed. */
    private fun retry(index: Int) {
        val slot = slots[index]
        // With the limit of 3, the fourth consecutive error flags the slot as failed and schedules
        // nothing.
        if (slot.retries >= 3) {
            slot.error = true
            return
        }
        slot.retries++
        slot.retryJob?.cancel() // a newer error supersedes a still-armed retry
        slot.retryJob = scope.launch {
            // retries is already incremented, so the pauses are 2 s, 4 s and 6 s for attempts one
            // to three.
            delay(slot.retries * 2_000L)
            if (index < screens) start(index) // not if the screen count shrank meanwhile
        }
    }

    /**
     * Frees the player and clears the reference; the tile then shows no video view until start
     * builds a new one.
     */
    fun release(index: Int) {
        slots[index].player?.release()
        slots[index].player = null
    }

    override fun onStop() {
        super.onStop()
        stopped = true
        slots.forEach { it.player?.playWhenReady = false }
    }

    override fun onDestroy() {
        // Jobs are cancelled before players are released so no job touches a released player; the
        // scope is cancelled after them.
        slots.forEach { s ->
            s.watchJob?.cancel()
            s.retryJob?.cancel()
            s.player?.release()
        }
        scope.cancel()
        super.onDestroy()
    }

    // Enter picks the focused slot, arrows move between slots.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys outside the set go to the default handling, so volume and other remote keys keep
        // working.
        if (keyCode !in HANDLED_KEYS) return super.onKeyDown(keyCode, event)
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return when (keyCode) {
            KEYCODE_BACK -> {
                if (pickSlot != null) pickSlot = null else finish()
                true
            }
            // Focus wraps around: with 2 slots, left from 0 goes to 1 and right from 1 goes back
            // to 0.
            KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT -> { if (focus > 0) focus-- else focus = screens - 1; true }
            KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT -> { if (focus < screens - 1) focus++ else focus = 0; true }
            KEYCODE_DPAD_CENTER, KEYCODE_ENTER, KEYCODE_NUMPAD_ENTER -> {
                // An empty focused slot opens the picker for it; a filled one has its player's
                // volume set to full instead.
                if (slots[focus].item == null) pickSlot = focus else slots[focus].player?.volume = 1f
                true
            }
            else -> false
        }
    }

    @Composable
    private fun TopBar() {
        // Remembered per composition, so visibility survives recomposition but starts true again
        // if the bar leaves and re-enters.
        var visible by remember { mutableStateOf(true) }
        // The bar shows on each focus change and hides again after 5 s unless a choice is open.
        LaunchedEffect(focus) {
            // Keyed on focus, so each focus change cancels a pending hide and shows the bar again.
            visible = true
            if (barChoice == null) {
                delay(5_000)
                visible = false
            }
        }
        if (!visible) return
        val choosing = barChoice != null
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .drawWithContent {
                    drawContent()
                    // Drawn after the content, so the black-to-transparent fade lies over the
                    // bar's own text.
                    drawRect(Brush.verticalGradient(0.45f to Color.Black, 1f to Color.Transparent))
                    if (!choosing) {
                        drawRect(Brush.horizontalGradient(0f to Color.Black.copy(alpha = 0.25f), 0.6f to Color.Black))
                    }
                }
                .padding(16.dp),
        ) {
            Text(
                "$screens",
                color = Color.White,
                modifier = Modifier
                    .graphicsLayer {
                        // The count is scaled up 12% while the choice is open, as a visual marker
                        // of that state.
                        val scale = if (choosing) 1.12f else 1f
                        scaleX = scale
                        scaleY = scale
                    }
                    .clickable { barChoice = if (choosing) null else screens },
            )
        }
    }

    @Composable
    fun Screen() {
        Box(modifier = Modifier.fillMaxSize()) {
            // Adaptive cells fit as many 240 dp columns as the width allows, so the slot layout
            // follows the window size.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(240.dp),
                modifier = androidx.compose.ui.Modifier
                    .fillMaxSize()
                    .background(Color.Black),
            ) {
                // Each tile keeps a 16:9 shape with a 3 dp gap; tapping a tile moves focus to it,
                // and only the focused tile gets the accent border.
                itemsIndexed(slots) { i, slot ->
                    val f = i == focus
                    val shape = RoundedCornerShape(6.dp)
                    val base = androidx.compose.ui.Modifier
                        .padding(3.dp)
                        .aspectRatio(16f / 9f)
                        .clip(shape)
                        .background(Color(0xFF1B1B1B))
                        .clickable { focus = i }
                        .then(if (f) Modifier.border(3.dp, AppColors.Accent, shape) else Modifier)
                    Box(modifier = base) {
                        // The view is created once per tile, and update rebinds it whenever start
                        // puts a new player in the slot.
                        slot.player?.let { exo ->
                            AndroidView(
                                factory = { ctx -> PlayerView(ctx).apply { useController = false } },
                                update = { it.player = exo },
                                modifier = Modifier.fillMaxSize(),
                            )
                        }
                        if (slot.audioOnly) {
                            Text(
                                "audio only",
                                color = Color(0xFFCECECE),
                                fontSize = 10.sp,
                                modifier = Modifier.align(Alignment.BottomStart).padding(4.dp),
                            )
                        }
                    }
                }
            }

            TopBar()

            // Picker modal: live channels and movies, filtered by category.
            if (pickSlot != null) {
                // The full-screen scrim is composed before the panel, so the panel draws on top
                // and taps outside it close the picker.
                TextButton(
                    onClick = { pickSlot = null },
                    modifier = androidx.compose.ui.Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.6f)),
                ) { } // scrim to dismiss
                Box(
                    modifier = androidx.compose.ui.Modifier
                        .padding(40.dp)
                        .fillMaxWidth()
                        .heightIn(max = 320.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF1E1E1E)),
                ) {
                    // Only live channels and movies belong in the multi-picker.
                    val watchable = remember {
                        // Computed once each time the picker opens, since it lives inside the
                        // pickSlot check and leaves composition when the picker closes.
                        Session.library.filter { it.kind == ChannelKind.LiveTv || it.kind == ChannelKind.Movie }
                    }
                    val catLabel = remember(watchable) { allCategoryLabel(watchable) }
                    val cats = remember(watchable) {
                        // The "all" entry always comes first, then each category name once, sorted
                        // without regard to case.
                        listOf(CategoryFilter.All(catLabel)) +
                            watchable.flatMap { it.categories }.distinct().sortedBy { it.lowercase() }
                                .map { CategoryFilter.Named(it) }
                    }
                    var cat by remember { androidx.compose.runtime.mutableStateOf<CategoryFilter>(CategoryFilter.All(catLabel)) }
                    // Recomputed whenever the selected category changes; for example, choosing a
                    // category keeps only items listing it, sorted by title regardless of case.
                    val list = remember(watchable, cat) {
                        when (val c = cat) {
                            // "All" means all channels & movies
                            is CategoryFilter.All -> watchable
                            is CategoryFilter.Named -> watchable.filter { c.group in it.categories }
                        }.sortedBy { it.title.lowercase() }
                    }
                    if (watchable.isEmpty()) {
                        Text(
                            "sync your channels first — open the picker from the home screen (here/radio are audio and don't multi-view)",
                            color = androidx.compose.ui.graphics.Color(0xFFCECECE), textAlign = TextAlign.Center,
                            modifier = androidx.compose.ui.Modifier.fillMaxSize().wrapContentHeight(Alignment.CenterVertically).padding(24.dp),
                        )
                    } else {
                    Column {
                        Row {
                            // Slot indices are shown 1-based, so slot 0 reads as slot 1.
                            Text("channel for slot ${pickSlot!! + 1}", modifier = Modifier.padding(8.dp))
                            Button(onClick = { pickSlot = null }) { Text("cancel") }
                        }
                        LazyRow {
                            items(cats) { filter ->
                                Row {
                                    // Filters are compared by equality, which decides both the
                                    // checked radio button and the accent colour of its label.
                                    RadioButton(selected = cat == filter, onClick = { cat = filter })
                                    Text(
                                        when (val f = filter) { is CategoryFilter.All -> f.label; is CategoryFilter.Named -> f.group },
                                        color = if (cat == filter) AppColors.Accent else Color(0xFFCECECE),
                                        fontSize = 12.sp, modifier = Modifier.padding(8.dp, 4.dp),
                                    )
                                }
                            }
                        }
                        LazyColumn {
                            items(list) { ch ->
                                Text(
                                    ch.title.take(45), maxLines = 1, overflow = TextOverflow.Ellipsis, color = Color(0xFFE5E7EB),
                                    modifier = Modifier.fillMaxWidth().clickable {
                                        // The index is read before pickSlot is cleared, because
                                        // the later lines need it after the picker's state is
                                        // gone.
                                        val slot = pickSlot!!
                                        slots[slot].item = ch
                                        pickSlot = null
                                        // start runs last, after the item is stored, since it
                                        // returns early on a slot without one.
                                        start(slot)
                                    }.padding(12.dp),
                                )
                            }
                        }
                    }
                    }
                }
            }
        }
    }

    companion object {
        // Remote keys this screen handles itself
        val HANDLED_KEYS: Set<Int> = setOf(
            KEYCODE_BACK,
            KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT,
            KEYCODE_DPAD_CENTER, KEYCODE_ENTER, KEYCODE_NUMPAD_ENTER,
        )
    }
}
