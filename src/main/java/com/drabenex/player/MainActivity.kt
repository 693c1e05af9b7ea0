/*
 * Composables for the app's root screen and a few small controls. AppContent picks a screen from
 * the onboarded flag and the api, while the caller owns the MutableStates it reads and writes. The
 * previous state holds a pending account switch as a pair of account id and background api.
 * LoginScreen can restore that pair, and a fresh login or a logout clears it. GenreChips builds a
 * new CatalogFilter on each tap, and UpdateCheckButton runs checkForUpdate in the given scope
 * behind the checking flag.
 */
package com.drabenex.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp

import com.drabenex.player.data.ActivityPing
import com.drabenex.player.data.CrashHandler
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.ErrorReports
import com.drabenex.player.data.Library
import com.drabenex.player.data.ScreenTracker
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.AppLocale
import com.drabenex.player.ui.AppTheme
import com.drabenex.player.ui.AutoUpdateCheck
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.ProvideLayout
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.IdleScreensaver
import com.drabenex.player.ui.ScreensaverOverlay
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.screens.CatalogFilter
import com.drabenex.player.ui.screens.LoginScreen
import com.drabenex.player.ui.screens.OnboardingScreen
import com.drabenex.player.ui.screens.checkUpdateResult
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The app's entry: the launcher and a reminder notification start it. The process-wide parts
 * (crash log, screen tracker, activity ping) are set up by the first activity created; a
 * "channelId" extra becomes the session's pending channel, and a laratv:// link (a Watch Next row's)
 * its pending link, which the shell opens.
 */
class MainActivity : ComponentActivity() {
    internal val saver = IdleScreensaver(this)

    override fun attachBaseContext(base: Context) = super.attachBaseContext(AppLocale.wrap(base))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Library.init(this)
        if (CrashLog.app == null) {
            CrashLog.app = applicationContext
            CrashLog.dir = filesDir
            // The marker left by the last crash is read once and removed.
            CrashLog.crashedLastRun = File(filesDir, "crashed").let { it.exists() && it.delete() }
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(Thread.getDefaultUncaughtExceptionHandler()))
            application.registerActivityLifecycleCallbacks(ScreenTracker())
            ActivityPing.init(this)
            Thread { ErrorReports.sendPending(filesDir) }.start()
        }
        pendingChannel(intent)
        setContent { AppTheme { ProvideLayout { App(); ScreensaverOverlay(saver) } } }
    }

    override fun onResume() {
        super.onResume()
        saver.resumed = true
        restartIdle()
    }

    override fun onPause() {
        super.onPause()
        saver.resumed = false
        saver.schedule(0)
    }

    /** Any key hides the screensaver; the key that hid it (down and up) goes no further. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && saver.showing) {
            saver.showing = false
            saver.swallowKey = event.keyCode
        }
        restartIdle()
        if (event.keyCode == saver.swallowKey) {
            if (event.action == KeyEvent.ACTION_UP) saver.swallowKey = -1
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /** A touch hides the screensaver; that gesture, up to its lift, goes no further. */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            saver.swallowTouch = saver.showing
            saver.showing = false
        }
        restartIdle()
        if (saver.swallowTouch) {
            val end = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
            if (end) saver.swallowTouch = false
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    /** Counts the idle time in settings again from now; 0 minutes is off. */
    private fun restartIdle() {
        saver.lastInput = SystemClock.elapsedRealtime()
        val minutes = Library.screensaverMinutes
        if (minutes > 0) saver.schedule(minutes * 60_000L) else saver.handler.removeCallbacks(saver.check)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        pendingChannel(intent)
    }

    private fun pendingChannel(intent: Intent?) {
        // A Watch Next row's link: laratv://play?key=<playable key>, laratv://movie?id= or laratv://series?id=.
        val link = intent?.data?.takeIf { it.scheme == "laratv" }
        if (link != null) Session.pendingLink = link.host.orEmpty() to (link.getQueryParameter("key") ?: link.getQueryParameter("id")).orEmpty()
        else Session.pendingChannelId = intent?.getStringExtra("channelId") ?: return
        pendingChannelTick.intValue++
    }
}

/**
 * Root of the UI: onboarding → login → home shell.
 */
@Composable
internal fun AppContent(
    api: XtreamApi?,
    onboarded: MutableState<Boolean>,
    apiState: MutableState<XtreamApi?>,
    previous: MutableState<Pair<String, XtreamApi>?>,
) {
    // Called before the when, so it is composed whichever screen is shown.
    AutoUpdateCheck()
    when {
        !onboarded.value -> OnboardingScreen(onOfferLogin = { onboarded.value = true })
        // The pending switch is dropped once its account no longer exists.
        api == null -> {
            // Keyed on Library.version, so the check reruns whenever that value changes; it only
            // clears the pending switch and never sets one.
            LaunchedEffect(Library.version) {
                val pending = previous.value
                if (pending != null &&
                    Library.accounts().none {
                        it.id == pending.first
                    }
                ) previous.value = null
            }
            // Filtered again here because a LaunchedEffect runs after composition; without this,
            // the first frame after an account is deleted could still offer onSaved for it.
            val pendingSwitch = previous.value?.takeIf { pending ->
                Library.accounts().any { it.id == pending.first }
            }
            // onSaved is null when no valid switch is pending; otherwise it makes the background
            // api active again and keeps its pair in previous.
            LoginScreen(
                onLogin = {
                    // A new login supersedes any startup resume pending.
                    Session.startupResumeDone = true
                    Session.freshLogin = true
                    apiState.value = it; previous.value = null
                },
                onSaved = pendingSwitch?.let { (id, background) ->
                    { previous.value = id to background; apiState.value = background }
                },
            )
        }
        else -> key(api, Session.dataVersion) {
            // The enclosing key rebuilds Shell with fresh state whenever the api or
            // Session.dataVersion changes; logout nulls both states, which returns to LoginScreen
            // with no pending switch.
            Shell(api = api, onLogout = { previous.value = null; apiState.value = null })
        }
    }
}

/** PIN entry field; the Go action hands over the typed PIN. */
@Composable
private fun PinField(
    pin: MutableState<String>,
    onPin: (String) -> Unit,
    onSubmit: () -> Unit,
    focusRequester: FocusRequester,
) {
    // The caller owns the text; onValueChange stores every edit as typed, and Go calls onPin with
    // the current text before onSubmit, so onSubmit runs after the PIN has been handed over.
    OutlinedTextField(
        value = pin.value,
        onValueChange = { pin.value = it },
        singleLine = true,
        modifier = Modifier.focusRequester(focusRequester),
        textStyle = TextStyle(color = Color.White, fontSize = 28.sp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Go),
        keyboardActions = KeyboardActions(onGo = { onPin(pin.value); onSubmit() }),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Red, focusedLabelColor = Red,
        ),
    )
}

/** A selectable chip: white text when selected. */
@Composable
private fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    FocusCard(onClick, Modifier, selected, 18.dp) {
        Text(label, Modifier.padding(horizontal = 14.dp, vertical = 8.dp), color = if (selected) Color.White else TextDim, fontSize = 14.sp)
    }
}

/** Manual update check: the line to show, the offered version, the latest version or the failure. */
internal suspend fun checkForUpdate(context: Context): String = withContext(Dispatchers.IO) {
    checkUpdateResult(context).fold(
        { info -> info?.let { context.getString(R.string.tool_update_title, it.versionName) } ?: context.getString(R.string.tool_update_latest) },
        { context.getString(R.string.tool_update_failed, it.message ?: it.javaClass.simpleName) },
    )
}

/** Genre chips: one chip for all genres, then one toggle chip per genre. */
@Composable
private fun GenreChips(
    allLabel: String,
    filter: CatalogFilter,
    types: List<String>,
    onChange: (CatalogFilter) -> Unit,
) {
    // This chip counts as selected only while the genre set is empty, and tapping it clears every
    // genre.
    Chip(allLabel, filter.genres.isEmpty(), { onChange(filter.copy(genres = emptySet())) })
    for (genre in types) {
        val selected = filter.genres.contains(genre)
        // Tapping toggles one genre, so from {Drama}, tapping Drama gives the empty set, which
        // selects the all chip, and tapping Comedy gives {Drama, Comedy}.
        Chip((if (selected) "\u2713 " else "") + genre, selected, {
            onChange(filter.copy(genres = if (selected) filter.genres - genre else filter.genres + genre))
        })
    }
}

/** Manual update check button; shows the checking label while [checking] is set. */
@Composable
private fun UpdateCheckButton(
    context: Context,
    scope: CoroutineScope,
    checking: MutableState<Boolean>,
    status: MutableState<String?>,
) {
    GhostButton(
        stringResource(if (checking.value) R.string.tool_update_checking else R.string.tool_update_check),
        {
            // Taps while a check is running are ignored; the flag is reset only after
            // checkForUpdate returns, and its result goes into status.
            if (!checking.value) {
                checking.value = true
                scope.launch {
                    status.value = checkForUpdate(context)
                    checking.value = false
                }
            }
        },
    )
}
