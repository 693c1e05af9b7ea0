/*
 * Programme (EPG) search: a full-screen panel with a search field, a voice button and the list of
 * guide programmes whose title (or, from 4 characters, description) matches. The guide index and
 * the channel list load once (loadProgramSearch, loadProgramSearchChannels); each edit of the query
 * runs debounceProgramSearch (2+ characters, 300 ms), which searches only channels outside the
 * categories locked right now (unlockedChannels). Cards show the channel, times, badges and, for a
 * programme on air, its progress.
 */
package com.drabenex.player.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgHit
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi

/** Most hits one search shows. */
private const val HIT_LIMIT = 200

/**
 * The programme search panel, over the whole screen; Back or Close calls [onBack]. Programmes of
 * channels in a locked category are not searched while the session is locked.
 */
@Composable
fun ProgramSearchPanel(api: XtreamApi, onBack: () -> Unit) {
    val failed = stringResource(R.string.psearch_failed)
    val state = remember(api) { ProgramSearchState() }
    val query = rememberSaveable { mutableStateOf("") }
    val channels = remember(api) { mutableStateOf<List<Any>?>(null) }
    val fieldFocus = remember { FocusRequester() }
    // attempt is bumped by Retry, which loads the index again.
    LaunchedEffect(api, state.attempt) { loadProgramSearch(state, api, failed) }
    LaunchedEffect(api) { loadProgramSearchChannels(api, channels) }
    // Unlocking with the PIN widens the search, so the lock state is a key too.
    LaunchedEffect(query.value, state.ready, channels.value, Library.unlocked) {
        debounceProgramSearch(query.value, state, channels.value, api, HIT_LIMIT)
    }
    LaunchedEffect(Unit) { runCatching { fieldFocus.requestFocus() } }
    BackHandler(onBack = onBack)
    Column(
        Modifier.fillMaxSize().background(Bg).padding(horizontal = screenPad, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ScreenTitle(stringResource(R.string.psearch_title)) {
            GhostButton(stringResource(R.string.px_err_close), onBack)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            ProgramSearchField(
                query.value,
                { query.value = it },
                Modifier.weight(1f).focusRequester(fieldFocus),
                stringResource(R.string.psearch_hint),
            )
            // Same as ProgramSearchVoiceButton, whose file waits for dpadLeavesField.
            VoiceSearchButton({ query.value = it }, Modifier.padding(start = 8.dp))
        }
        ProgramResults(api, query.value, state.hits.orEmpty(), state)
    }
}

/** The one-line search field with a search icon and [hint] as placeholder. */
@Composable
fun ProgramSearchField(value: String, onValueChange: (String) -> Unit, modifier: Modifier, hint: String) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = { Text(hint, color = TextFaint) },
        leadingIcon = programSearchLambda1,
        singleLine = true,
        shape = FieldShape,
        keyboardOptions = KeyboardOptions.Default.onDemand().copy(imeAction = ImeAction.Search),
    )
}

/**
 * What the search shows under the field: the load error with Retry, a spinner while the guide or a
 * search loads, a hint under 2 characters, "nothing found", or the [hits] as cards. A card makes its
 * channel the session's pending channel (Session.pendingChannelId), which the shell plays.
 */
@Composable
fun ProgramResults(api: XtreamApi, query: String, hits: List<EpgHit>, state: ProgramSearchState) {
    val error = state.error
    when {
        error != null -> LoadErrorBox(Exception(error), { state.attempt++ }, Modifier.fillMaxWidth())
        !state.ready -> LoadingBox(Modifier.fillMaxWidth().padding(24.dp))
        query.trim().length < 2 -> MessageBox(stringResource(R.string.psearch_min_chars), Modifier.fillMaxWidth())
        state.hits == null -> LoadingBox(Modifier.fillMaxWidth().padding(24.dp))
        hits.isEmpty() -> MessageBox(stringResource(R.string.psearch_none), Modifier.fillMaxWidth())
        else -> {
            val now = remember(hits) { System.currentTimeMillis() }
            // Reminders are matched as "channelId@start", the key ProgramResultItem looks up.
            val reminders = remember(hits) { Library.reminders().map { "${it.channelId}@${it.start}" }.toSet() }
            val onClick = remember(api) {
                { hit: EpgHit -> Session.pendingChannelId = hit.channel.id }
            }
            val row = remember(hits, now, reminders, onClick) { ProgramResultItem(hits, now, reminders, onClick, 0) }
            LazyColumn(
                Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(hits.size) { with(row) { Content(it) } }
            }
        }
    }
}

/** One programme hit as a focusable card; [reminder] marks a programme with a reminder set. */
@Composable
fun ProgramHitCard(hit: EpgHit, now: Long, reminder: Boolean, onClick: () -> Unit, modifier: Modifier) {
    val program = hit.program
    val live = program.start <= now && now < program.end
    val body = ProgramHitCardContent(isDense(), hit, program, now, reminder, live)
    FocusCard(onClick, modifier, selected = live) { with(body) { Content() } }
}

/** The state badges of a hit: on air, upcoming (its start time) or replay, and a set reminder. */
@Composable
fun HitBadges(hit: EpgHit, now: Long, reminder: Boolean) {
    val p = hit.program
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        when {
            p.start <= now && now < p.end -> Badge(stringResource(R.string.tv_badge_live))
            p.start > now -> Badge(stringResource(R.string.psearch_badge_upcoming), Surface2)
            hit.entry.hasArchive -> Badge(stringResource(R.string.tv_badge_replay), Color(0xFF3A6DF0))
        }
        if (reminder) Badge(stringResource(R.string.psearch_badge_reminder), Color(0xFFB8860B))
    }
}

/**
 * A microphone button that starts the platform speech recognizer and hands the first result to
 * [onResult]; where no recognizer is installed it shows the "unavailable" text instead.
 */
@Composable
fun VoiceSearchButton(onResult: (String) -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val prompt = stringResource(R.string.psearch_voice)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let(onResult)
    }
    IconButton(
        onClick = {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
            try {
                launcher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.epg_voice_unavailable), Toast.LENGTH_SHORT).show()
            }
        },
        modifier = modifier.focusHighlight(),
    ) { Icon(Icons.Rounded.Mic, prompt, tint = Color.White) }
}

/**
 * The channels of [channels] (other elements are dropped) that are in no live or radio category
 * locked right now; the whole list while no PIN is set or the session is unlocked.
 */
fun unlockedChannels(channels: List<*>?): List<Channel> {
    val all = channels.orEmpty().filterIsInstance<Channel>()
    val locked = PinGate.lockedNow("live") + PinGate.lockedNow("radio")
    return if (locked.isEmpty()) all else all.filterNot { it.anyCategoryIn(locked) }
}
