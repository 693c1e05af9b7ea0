package com.drabenex.player

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import android.media.MediaCodecInfo
import android.media.MediaFormat
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import com.drabenex.player.data.Http
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** Starts the stand-in servers of stubs/ once per class loader and points the app's service hosts at them. */
object Stubs {
    private val server: String by lazy {
        val port = ServerSocket(0).use { it.localPort }
        // Compiled from stubs/server by the test build (javac), so it is reached by name.
        Class.forName("stubs.StubServers").getMethod("main", Array<String>::class.java)
            .invoke(null, arrayOf("--port", "$port", "--data", "stubs/data.json"))
        "http://127.0.0.1:$port"
    }

    /** The stand-in's address; each sandbox class loader has its own, so the setting is renewed on every read. */
    val base: String get() = server.also { System.setProperty(Http.SERVICES_PROPERTY, it) }
}

/**
 * What a phone or TV has and Robolectric doesn't: decoders for the stand-in's H.264 video (frames
 * copied through) and MPEG audio (each frame gives a frame of silent PCM: 1152 mono 16-bit samples;
 * a plain copy makes the audio sink report discontinuities), and a primary external storage.
 * Robolectric resets both for each test.
 */
fun deviceSetUp() {
    fun decoder(format: MediaFormat, size: Int, codec: ShadowMediaCodec.CodecConfig.Codec) {
        val mime = format.getString(MediaFormat.KEY_MIME)!!
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
        if (mime.startsWith("video/")) caps.setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
            .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh; level = MediaCodecInfo.CodecProfileLevel.AVCLevel51 }))
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stub.decoder.$mime").setCapabilities(caps.build()).build())
        ShadowMediaCodec.addDecoder("stub.decoder.$mime", ShadowMediaCodec.CodecConfig(size, size, codec))
    }
    decoder(MediaFormat.createVideoFormat("video/avc", 1920, 1080), 256 * 1024) { input, output -> output.put(input) }
    decoder(MediaFormat.createAudioFormat("audio/mpeg", 48_000, 2), 4608) { input, output ->
        input.position(input.limit()); output.put(ByteArray(2304)) }
    MediaCodecUtil.clearDecoderInfoCache()
    ShadowEnvironment.addExternalDir("storage/emulated/0")
}

/** Library with empty settings (kept with [keepSettings]: a new start of the same install): Robolectric gives each test a new app, but Library keeps its prefs object. */
fun freshLibrary(keepSettings: Boolean = false): android.app.Application {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    deviceSetUp()
    com.drabenex.player.data.Library.init(app)
    if (!keepSettings) com.drabenex.player.data.Library.sp.edit().clear().commit()
    com.drabenex.player.data.Library.unlocked = false
    com.drabenex.player.data.Library.init(app)
    // Process-wide state a start reads: the session's client, the launch update check, the crash marker, the activity ping, the shared player.
    com.drabenex.player.data.Session.api = null
    com.drabenex.player.data.Session.revokedTick = 0
    com.drabenex.player.data.Session.startupResumeDone = false
    com.drabenex.player.data.Updates::class.java.getDeclaredField("early").apply { isAccessible = true }
        .set(com.drabenex.player.data.Updates, null)
    com.drabenex.player.data.Updates.offeredThisRun = null
    com.drabenex.player.data.CrashLog.crashedLastRun = false
    com.drabenex.player.player.SharedPlayer.reset()
    com.drabenex.player.data.ActivityPing.worker.submit {
        com.drabenex.player.data.ActivityPing.run { online = false; started = 0; pingTask?.cancel(false); pingTask = null }
    }.get()
    return app
}

/**
 * Compose's test rule with effects on the main thread, as in the app: an effect that loads on a
 * worker thread comes back to the main looper, and never applies its change to the UI from the
 * worker while the main thread lays out.
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule() = createEmptyComposeRule(Dispatchers.Main)

/**
 * Waits for [condition] with the main looper running a frame's time at a time: there the effects
 * resume, and their delays pass.
 */
fun ComposeTestRule.waitOnMain(ms: Long, condition: () -> Boolean) = waitUntil(ms) {
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    condition()
}
