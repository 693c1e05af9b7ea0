/*
 * Builds ExoPlayer instances and the MediaItems they play. `create` layers the HTTP stack: an
 * OkHttp client that rejects ignored range requests feeds a cache data source, and both are handed
 * to a `VodDataSource` for every load. It then adds custom renderers and codec ordering, a buffer
 * budget sized to the device, and the shared `RetryPolicy`. The HTTP client and retry policy are
 * single instances shared by every player built here, while `liveItem` and `vodItem` set the
 * custom cache keys that the cache layer sees.
 */
package com.drabenex.player.player

import android.content.Context
import android.os.Build
import android.os.Handler
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.DefaultAudioTrackBufferSizeProvider
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Library
import java.io.IOException
import okhttp3.OkHttpClient

object PlayerFactory {

    /**
     * Built on first use and shared by every player, so all of them use one connection pool.
     */
    internal val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().httpRangeOnly().build()
    }

    private val retryPolicy = RetryPolicy()

    /**
     * It is an `IOException` rather than an HTTP response-code exception, so `RetryPolicy` retries
     * it with its delay schedule instead of failing at once.
     */
    class RangeUnsupported(message: String) : IOException(message)

    // A ranged request from a non-zero offset that is answered with a full 200 response
    // fails instead of being read from the start of the file.
    private fun OkHttpClient.Builder.httpRangeOnly(): OkHttpClient.Builder = addInterceptor { chain ->
        val req = chain.request()
        val res = chain.proceed(req)
        // Reads the start offset of the Range header: "bytes=1000-" gives 1000, so a window is
        // asked for. "bytes=0-", a missing header or an unparsable value give 0, so a 200 is
        // accepted.
        val asksWindow = (req.header("Range")
            ?.removePrefix("bytes=")
            ?.substringBefore('-')
            ?.toLongOrNull() ?: 0L) > 0
        if (asksWindow && res.code == 200) {
            // The body is closed before throwing so the unread response does not hold its
            // connection.
            res.close()
            throw RangeUnsupported("Range not supported")
        }
        res
    }

    fun create(
        ctx: Context,
        preferSoftware: Boolean = false,
        tapId: Int = 0,
        softwareVideo: () -> Boolean = { false },
    ): ExoPlayer {
        val appContext = ctx.applicationContext
        // The same upstream factory is both the cache's network source and a direct source handed
        // to `VodDataSource`.
        val upstream = OkHttpDataSource.Factory(httpClient).setUserAgent(Library.userAgent)
        val cacheFactory = CacheDataSource.Factory()
            .setCache(VodCache.cache(appContext))
            .setUpstreamDataSourceFactory(upstream)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        // Each call opens a new cache data source, so every `VodDataSource` gets its own instance.
        val cached = { cacheFactory.createDataSource() }
        val dataSourceFactory = DataSource.Factory { VodDataSource(appContext, upstream, cached) }
        val renderers = RenderersFactory(ctx, tapId).apply {
            setEnableDecoderFallback(true)
            // `softwareVideo` is passed as a function, so it is evaluated at every decoder query
            // rather than once here.
            setMediaCodecSelector(CodecSelector(softwareVideo, preferSoftware))
            setExtensionRendererMode(
                if (Library.sp.getBoolean("ffmpegAudio", false))
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
            )
        }
        val stablePlayback = Library.sp.getBoolean("stablePlayback", false)
        val weak = Library.weakDevice
        // Buffer length and byte budget are smaller on weak devices; otherwise the budget follows the heap size.
        val bufferMs = if (weak) 15_000 else 60_000
        val heapMb = (Runtime.getRuntime().maxMemory() shr 20).toInt()
        // Example: a 256 MB heap gives 256 / 4 = 64 MB, and a 128 MB heap gives 32 MB. A 512 MB
        // heap is capped at 64 MB, and a 64 MB heap is raised to 24 MB.
        val bufferMb = if (weak) 16 else (heapMb / 4).coerceIn(24, 64)
        CrashLog.log("Player: RAM buffer ${bufferMs / 1000} s / $bufferMb MB (weak device: $weak, heap $heapMb MB)")
        // Minimum and maximum buffer are equal, so loading continues until the full duration is
        // buffered. Playback starts after 1 s, or 2.5 s with stablePlayback, and resumes after a
        // rebuffer at 2 s or 5 s.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                bufferMs,
                bufferMs,
                if (stablePlayback) 2_500 else 1_000,
                if (stablePlayback) 5_000 else 2_000,
            )
            .setTargetBufferBytes(bufferMb * 1024 * 1024)
            .build()
        val factory = DefaultMediaSourceFactory(ctx).setDataSourceFactory(dataSourceFactory)
        factory.setLoadErrorHandlingPolicy(retryPolicy)
        return ExoPlayer.Builder(ctx, renderers).setMediaSourceFactory(factory).setLoadControl(loadControl).build()
    }

    /**
     * Puts software video decoders first when software decoding is preferred.
     */
    private class CodecSelector(
        private val softwareVideo: () -> Boolean,
        private val preferSoftware: Boolean,
    ) : MediaCodecSelector {
        override fun getDecoderInfos(
            mimeType: String,
            requiresSecureDecoder: Boolean,
            requiresTunnelingDecoder: Boolean,
        ): List<MediaCodecInfo> {
            // The default decoder list is fetched first, and non-video MIME types keep its order.
            val all = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
            if (!mimeType.startsWith("video/")) return all
            return if (preferSoftware || softwareVideo()) {
                // Both filters keep the default order within each group, e.g. [hwA, swB, hwC]
                // becomes [swB, hwA, hwC].
                all.filter { it.softwareOnly } + all.filter { !it.softwareOnly }
            } else all
        }
    }

    fun liveItem(url: String, title: String?): MediaItem = MediaItem.Builder()
        .setUri(url)
        .setCustomCacheKey("laratv-live")
        // Live streams play at normal speed only.
        .setLiveConfiguration(
            MediaItem.LiveConfiguration.Builder().setMinPlaybackSpeed(1.0f).setMaxPlaybackSpeed(1.0f).build()
        )
        .apply { if (title != null) setMediaMetadata(MediaMetadata.Builder().setTitle(title).build()) }
        .build()

    fun vodItem(url: String, key: String, title: String?): MediaItem = MediaItem.Builder()
        .setUri(url)
        .setCustomCacheKey("laratv-vod:$key")
        .apply { if (title != null) setMediaMetadata(MediaMetadata.Builder().setTitle(title).build()) }
        .build()

    private class RenderersFactory(
        context: Context,
        private val tapId: Int,
    ) : DefaultRenderersFactory(context) {
        override fun buildVideoRenderers(
            context: Context,
            extensionRendererMode: Int,
            mediaCodecSelector: MediaCodecSelector,
            enableDecoderFallback: Boolean,
            eventHandler: Handler,
            eventListener: VideoRendererEventListener,
            allowedVideoJoiningTimeMs: Long,
            out: ArrayList<Renderer>,
        ) {
            // The size is remembered so only the renderers that the super call adds are searched.
            val start = out.size
            super.buildVideoRenderers(
                context,
                extensionRendererMode,
                mediaCodecSelector,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                allowedVideoJoiningTimeMs,
                out,
            )
            // On API 23 the stock video renderer is replaced by one that always uses the output-surface workaround.
            if (Build.VERSION.SDK_INT == 23) {
                // The exact class is compared, so subclasses or extension video renderers are
                // never replaced.
                val index = (start until out.size).firstOrNull { out[it].javaClass == MediaCodecVideoRenderer::class.java }
                if (index != null) {
                    val adapterFactory = codecAdapterFactory
                    // The replacement is built with the same selector, fallback, handler, listener
                    // and joining time the stock renderer received, and 50 as the dropped-frame
                    // count that triggers a listener report.
                    out[index] = object : MediaCodecVideoRenderer(
                        context,
                        adapterFactory,
                        mediaCodecSelector,
                        allowedVideoJoiningTimeMs,
                        enableDecoderFallback,
                        eventHandler,
                        eventListener,
                        50,
                    ) {
                        override fun codecNeedsSetOutputSurfaceWorkaround(name: String): Boolean = true
                    }
                }
            }
        }

        // Float output and AudioTrack playback params are turned off. The tee processor passes PCM
        // through unchanged while copying it to the `AudioTap` sink for this player's `tapId`.
        override fun buildAudioSink(
            context: Context,
            enableFloatOutputFlagHint: Boolean,
            enableAudioTrackPlaybackParamsFlagHint: Boolean,
        ) = DefaultAudioSink.Builder(context)
            .setEnableFloatOutput(false)
            .setEnableAudioTrackPlaybackParams(false)
            .setAudioProcessors(arrayOf(TeeAudioProcessor(AudioTap.sink(tapId))))
            // Weak devices get a larger PCM AudioTrack buffer.
            .apply {
                // The PCM buffer is set to between 750 ms and 1.5 s of audio.
                if (Library.weakDevice) {
                    setAudioTrackBufferSizeProvider(
                        DefaultAudioTrackBufferSizeProvider.Builder()
                            .setMinPcmBufferDurationUs(750_000)
                            .setMaxPcmBufferDurationUs(1_500_000)
                            .build()
                    )
                }
            }
            .build()
    }

}
