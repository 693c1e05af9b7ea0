/*
 * Runs two to four live channels side by side, each tile owning its own ExoPlayer, recovery jobs
 * and audio-only flag. Choosing a channel in the picker (or in the app, through
 * Session.multiviewPick) writes it into the slot and calls start, which builds a player, attaches
 * an ExoListener and arms a 12 s watchdog. Player errors flow from the listener into either a
 * software-decoder rebuild or retry, which re-enters start after a growing delay and gives up after
 * three attempts. The tiles, top bar and picker (MultiViewActivityScreen2) all read the same
 * snapshot state (slots, focus, picking, barChoice), so key and click handlers change the screen
 * just by writing those fields.
 */
package com.drabenex.player

import android.content.Context
import android.content.Intent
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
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
import com.drabenex.player.data.Category
import com.drabenex.player.data.Playable
import com.drabenex.player.data.Session
import com.drabenex.player.player.PlayerFactory
import com.drabenex.player.ui.AppColors
import com.drabenex.player.ui.ChannelLogo
import com.drabenex.player.ui.FinishWhenRevoked
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.LoadingBox
import com.drabenex.player.ui.PlayerTheme
import com.drabenex.player.ui.RevokeWatch
import com.drabenex.player.ui.Surface1
import com.drabenex.player.ui.TextDim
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
 * Everything is driven from the tiles: OK on another tile selects it (and its sound), OK on
 * the selected tile picks its channel, from the app when it is empty or from the picker.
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
     * One slot per possible tile (four); its indices are the slot numbers used by start, retry,
     * release and focus.
     */
    val slots = List(4) { Slot() }

    /**
     * Number of tiles shown; focus wraps within 0 until screens, and a delayed retry is dropped
     * when its index is no longer below it.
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
    var picking by mutableStateOf<Int?>(null)
    /**
     * The screen count under the bar's cursor while the bar's choice is open, which keeps the bar
     * from auto-hiding; null otherwise.
     */
    var barChoice by mutableStateOf<Int?>(null)

    /**
     * Set in onStop and cleared in onStart; a running watchdog skips its reload while it is set.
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
        // The channel the player was showing fills the first tile.
        slots[0].item = Session.multiviewStartItem
        start(0)
        setContent {
            PlayerTheme {
                FinishWhenRevoked(this@MultiViewActivity)
                BoxWithConstraints(Modifier.fillMaxSize().background(Color.Black)) {
                    remember { MultiViewActivityScreen2(this@MultiViewActivity, 0) }(this)
                }
            }
        }
    }

    /** Selects tile [index]: it gets the border and the sound, the others are muted. */
    fun select(index: Int) {
        focus = index
        slots.forEachIndexed { i, s -> s.player?.volume = if (i == index) 1f else 0f }
    }

    /** Arms a pick of slot [index] in the app; Nav stores the choice and brings this screen back. */
    fun pickFromApp(index: Int) {
        picking = null
        setPickScreen(index)
    }

    /** Shows [count] tiles: players of the tiles dropped are released, tiles coming back restart. */
    fun changeScreens(count: Int) {
        barChoice = null
        for (i in count until screens) release(i)
        screens = count
        for (i in 0 until count) if (slots[i].player == null) start(i)
        if (focus >= count) select(0)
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
        val exo = PlayerFactory.create(this, preferSoftware = slot.software)
        slot.player = exo
        exo.volume = if (index == focus) 1f else 0f
        // The listener is bound to this slot and index, so its errors recover only this slot.
        exo.addListener(ExoListener(slot, index))
        prepare(slot, p, url)
        // Liveness watchdog: a stream left idle or buffering gets reloaded every 12 s.
        slot.watchJob = scope.launch {
            while (true) {
                delay(12_000)
                // The loop ends once the slot's player is released and nulled or the slot is
                // flagged failed; while the activity is stopped it only waits.
                val player = slot.player ?: return@launch
                if (stopped) continue
                if (player.playbackState == Player.STATE_BUFFERING || player.playbackState == Player.STATE_IDLE) {
                    if (slot.error) return@launch
                    // The reload uses the item captured when start ran.
                    prepare(slot, p, url)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        stopped = false
        // A channel picked in the app (Nav stored it) fills the slot it was picked for.
        Session.multiviewPicked?.let {
            Session.multiviewPicked = null
            slots[Session.multiviewPickedSlot].apply { item = it; error = false; retries = 0 }
            start(Session.multiviewPickedSlot)
        }
        // Resumes every slot that still has a player; slots without one stay empty.
        slots.forEach { slot ->
            slot.player?.playWhenReady = true
        }
    }

    private fun prepare(slot: Slot, p: Playable, url: String) {
        // Live TV goes through the live item; any other playable is played as an on-demand item.
        val player = slot.player ?: return
        player.setMediaItem(if (p.channel != null) PlayerFactory.liveItem(url, p.title) else PlayerFactory.vodItem(url, p.key, p.title))
        player.prepare()
        player.playWhenReady = !stopped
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

    // Enter acts on the selected tile, arrows move between tiles; up from the top row opens the
    // bar's screen-count choice, where left and right move and Enter applies.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys outside the set, and every key while the picker is open, go to the default
        // handling, so volume keys and the picker's own focus keep working.
        if (keyCode !in HANDLED_KEYS || picking != null && keyCode != KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        val choice = barChoice
        when (keyCode) {
            KEYCODE_BACK -> if (picking != null) picking = null else if (choice != null) barChoice = null else finish()
            KEYCODE_DPAD_LEFT -> if (choice != null) barChoice = (choice - 1).coerceAtLeast(2) else select(if (focus > 0) focus - 1 else screens - 1)
            KEYCODE_DPAD_RIGHT -> if (choice != null) barChoice = (choice + 1).coerceAtMost(4) else select(if (focus < screens - 1) focus + 1 else 0)
            KEYCODE_DPAD_UP -> if (choice == null) { if (focus >= 2) select(focus - 2) else barChoice = screens }
            KEYCODE_DPAD_DOWN -> if (choice != null) barChoice = null else if (focus + 2 < screens) select(focus + 2)
            else -> if (choice != null) changeScreens(choice) else MultiViewActivityExternalSyntheticLambda12(true, this, focus, slots[focus])()
        }
        return true
    }

    /** The screen-count bar: it shows on each selection change and hides after 5 s unless its choice is open. */
    @Composable
    fun TopBar(modifier: Modifier) {
        var visible by remember { mutableStateOf(true) }
        // Keyed on focus and choice, so each change cancels a pending hide and shows the bar again.
        LaunchedEffect(focus, barChoice) {
            visible = true
            if (barChoice == null) {
                delay(5_000)
                visible = false
            }
        }
        if (visible) Box(modifier) { remember { MultiViewActivityScreen2(this@MultiViewActivity, 1) }(this) }
    }

    /** Tile [index]: its video and channel name, a hint when empty or failed, and the audio-only chip. */
    @Composable
    fun Tile(index: Int, modifier: Modifier) {
        val slot = slots[index]
        val selected = index == focus
        val shape = RoundedCornerShape(6.dp)
        Box(
            modifier
                .clip(shape)
                .background(Color(0xFF1B1B1B))
                .then(if (selected) Modifier.border(3.dp, AppColors.Accent, shape) else Modifier)
                // Tiles stay out of Compose focus: the activity's key handler moves the selection.
                .focusProperties { canFocus = false }
                .clickable(onClick = MultiViewActivityExternalSyntheticLambda12(selected, this, index, slot)),
            contentAlignment = Alignment.Center,
        ) {
            // The view is created once per tile, and update rebinds it whenever start puts a new
            // player in the slot.
            slot.player?.let { exo ->
                AndroidView(
                    factory = { ctx -> PlayerView(ctx).apply { useController = false } },
                    update = { it.player = exo },
                    modifier = Modifier.fillMaxSize(),
                )
            }
            val hint = if (slot.error) R.string.mv_failed else if (slot.item == null) R.string.mv_empty else null
            if (hint != null) Text(stringResource(hint), color = TextDim, fontSize = 13.sp, textAlign = TextAlign.Center)
            slot.item?.let {
                Text(
                    it.title, Modifier.align(Alignment.TopStart).padding(6.dp).background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    color = Color.White, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
            }
            if (slot.audioOnly) {
                Text(
                    stringResource(R.string.mv_audio_only),
                    color = Color(0xFFCECECE),
                    fontSize = 10.sp,
                    modifier = Modifier.align(Alignment.BottomStart).padding(4.dp),
                )
            }
        }
    }

    /** The picker for slot [index]: the slot's actions, category chips and the channels to choose from. */
    @Composable
    fun Picker(index: Int) {
        val api = Session.api
        // The channels the player handed over, else the account's live channels without radio.
        val channels by produceState<List<Playable>?>(null) {
            value = runCatching { Session.multiviewChannels.ifEmpty { api!!.channels().filter { !it.radio } }.map(api!!::play) }.getOrDefault(emptyList())
        }
        val categories by produceState(emptyList<Category>()) {
            value = runCatching { api!!.liveCategories() }.getOrDefault(emptyList())
        }
        var category by remember { mutableStateOf<String?>(null) }
        val first = remember { FocusRequester() }
        LaunchedEffect(Unit, MultiViewActivityPicker11(first))
        Box(Modifier.fillMaxSize()) {
            // The scrim sits under the panel, so taps outside the panel close the picker.
            Box(Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.6f)).clickable(onClick = MultiViewActivityExternalSyntheticLambda1(this@MultiViewActivity, 0)))
            Column(
                Modifier.align(Alignment.Center).padding(40.dp).fillMaxWidth().heightIn(max = 420.dp)
                    .background(Surface1, RoundedCornerShape(12.dp)).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(stringResource(R.string.mv_pick_banner, index + 1), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    item { GhostButton(stringResource(R.string.mv_pick_app), MultiViewActivityExternalSyntheticLambda6(this@MultiViewActivity, index, 0), Modifier.focusRequester(first)) }
                    // Full screen, restart and empty need a channel in the slot.
                    if (slots[index].item != null) {
                        items(listOf(R.string.mv_fullscreen to 1, R.string.lerr_retry to 2, R.string.mv_clear to 3)) { (label, action) ->
                            GhostButton(stringResource(label), MultiViewActivityExternalSyntheticLambda6(this@MultiViewActivity, index, action))
                        }
                    }
                    item { GhostButton(stringResource(R.string.cancel), MultiViewActivityExternalSyntheticLambda1(this@MultiViewActivity, 1)) }
                }
                val all = Category("", stringResource(R.string.cat_all))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(listOf(all) + categories) { c ->
                        val id = c.id.ifEmpty { null }
                        FocusCard({ category = id }, selected = category == id, cornerRadius = 18.dp) {
                            Text(c.name, Modifier.padding(horizontal = 12.dp, vertical = 6.dp), fontSize = 12.sp)
                        }
                    }
                }
                val list = channels
                when {
                    list == null -> LoadingBox(Modifier.fillMaxWidth().height(120.dp))
                    list.isEmpty() -> Text(stringResource(R.string.mv_no_channels), color = TextDim, fontSize = 13.sp)
                    else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(list.filter { p -> category == null || category in p.channel?.categoryIds.orEmpty() }) { p ->
                            FocusCard({ slots[index].apply { item = p; error = false; retries = 0 }; picking = null; start(index) }, Modifier.fillMaxWidth(), cornerRadius = 8.dp) {
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                    ChannelLogo(p.channel, Modifier.size(56.dp, 32.dp))
                                    Text(p.title, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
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

        /** The account's connection limit; more screens than this may not all play. */
        val allowedConnections: Int get() = Session.api?.account?.maxConnections?.toIntOrNull() ?: 4

        /** Tile rectangles for [count] screens as fractions of the area: x, y, width, height. */
        fun layout(count: Int): List<FloatArray> = when (count) {
            2 -> listOf(floatArrayOf(0f, .25f, .5f, .5f), floatArrayOf(.5f, .25f, .5f, .5f))
            3 -> listOf(floatArrayOf(0f, 0f, .5f, .5f), floatArrayOf(.5f, 0f, .5f, .5f), floatArrayOf(.25f, .5f, .5f, .5f))
            else -> List(4) { floatArrayOf(it % 2 * .5f, it / 2 * .5f, .5f, .5f) }
        }
    }
}

/** Arms (slot >= 0) or cancels (-1) a multi-view slot pick from the app, and brings the app or the multi-view forward. */
fun Context.setPickScreen(slot: Int) {
    Session.multiviewPick = slot.takeIf { it >= 0 }
    val screen = if (slot >= 0) packageManager.getLaunchIntentForPackage(packageName) else Intent(this, MultiViewActivity::class.java)
    screen?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) }
}
