/*
 * Plays a movie's trailer in a web view: the trailer page for the `youtubeId` extra fills the
 * screen, under controls (the `title` extra, rewind, play/pause, forward, close) that drive the
 * page's video element through js and hide after a few seconds. The page address comes from the
 * system property `player.trailer` (a base URL such as the stand-in's) where it is set, else the
 * video site's embed page.
 */
package com.drabenex.player

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.drabenex.player.ui.PlayerTheme
import com.drabenex.player.ui.focusHighlight
import kotlinx.coroutines.delay

class TrailerActivity : ComponentActivity() {
    lateinit var web: WebView

    /** Bumped by every key and pill, so the controls show again and their hide timer restarts. */
    private var touched by mutableIntStateOf(0)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("youtubeId") ?: return finish()
        web = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            loadUrl(pageUrl(id))
        }
        setContent {
            PlayerTheme {
                Box(Modifier.fillMaxSize().background(Color.Black)) {
                    AndroidView({ web }, Modifier.fillMaxSize())
                    Controls(intent.getStringExtra("title").orEmpty())
                }
            }
        }
    }

    /** Runs [script] in the trailer page. */
    fun js(script: String) = web.evaluateJavascript(script, null)

    /** Runs [script] on the page's video element `v`. */
    private fun video(script: String) = js("(function(v){if(v){$script}})(document.querySelector('video'))")

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        touched++
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        if (::web.isInitialized) web.destroy()
        super.onDestroy()
    }

    /** The title bar and the playback pills, shown for 5 s after the last key or pill. */
    @Composable
    fun Controls(title: String) {
        var visible by remember { mutableStateOf(true) }
        LaunchedEffect(touched) {
            visible = true
            delay(5_000)
            visible = false
        }
        AnimatedVisibility(visible) {
            Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        listOf(stringResource(R.string.det_trailer), title).filter { it.isNotBlank() }.joinToString(" \u00b7 "),
                        Modifier.weight(1f), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                    Pill(stringResource(R.string.tool_close), Modifier) { finish() }
                }
                Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)) {
                    Pill("\u23ea 10 s", Modifier) { video("v.currentTime-=10") }
                    Pill("\u23ef", Modifier) { video("v.paused?v.play():v.pause()") }
                    Pill("10 s \u23e9", Modifier) { video("v.currentTime+=10") }
                }
            }
        }
    }

    /** A rounded button of the controls; a press also keeps the controls up. */
    @Composable
    fun Pill(text: String, modifier: Modifier, onClick: () -> Unit) {
        Text(
            text,
            modifier.focusHighlight(RoundedCornerShape(20.dp)).clip(RoundedCornerShape(20.dp))
                .background(Color.Black.copy(alpha = 0.6f)).clickable { touched++; onClick() }
                .padding(horizontal = 18.dp, vertical = 8.dp),
            color = Color.White, fontSize = 14.sp,
        )
    }

    companion object {
        /** The page for video [id]: `player.trailer`'s /trailer/ID where that setting is given. */
        fun pageUrl(id: String): String =
            System.getProperty("player.trailer")?.let { "${it.trimEnd('/')}/trailer/$id" }
                ?: "https://www.youtube.com/embed/$id?autoplay=1&playsinline=1"
    }
}
