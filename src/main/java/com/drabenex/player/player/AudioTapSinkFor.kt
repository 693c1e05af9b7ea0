/*
 * The tee-processor side of the audio tap: PlayerFactory puts TeeAudioProcessor(AudioTap.sink(id))
 * in each player's audio chain, and the sink built here copies the PCM passing through into
 * AudioTap's mono ring through the same mixIn that AudioTapSink uses behind a forwarding sink.
 */
package com.drabenex.player.player

import androidx.media3.common.C
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A buffer sink that copies 16-bit or float PCM into [AudioTap.ring] while [AudioTap.active] is
 * set and [AudioTap.source] is [id].
 */
fun AudioTap.sink(id: Int): TeeAudioProcessor.AudioBufferSink = TapBufferSink(id)

private class TapBufferSink(private val id: Int) : TeeAudioProcessor.AudioBufferSink {
    /** Format of the buffers to come; the tee reports it through flush before they arrive. */
    @Volatile private var encoding = C.ENCODING_PCM_16BIT
    @Volatile private var channels = 2
    @Volatile private var rate = 44100

    /** Scratch array; only grows. */
    private var floats = FloatArray(0)

    override fun flush(sampleRateHz: Int, channelCount: Int, encoding: Int) {
        rate = sampleRateHz
        channels = channelCount
        this.encoding = encoding
    }

    override fun handleBuffer(buffer: ByteBuffer) {
        if (!AudioTap.active || AudioTap.source != id) return
        // A view of the read-only buffer the tee hands over; the PCM is in native byte order.
        val data = buffer.duplicate().order(ByteOrder.nativeOrder())
        val n: Int
        when (encoding) {
            C.ENCODING_PCM_16BIT -> {
                val s = data.asShortBuffer()
                n = s.remaining()
                if (floats.size < n) floats = FloatArray(n)
                // Dividing by 32768 maps -32768..32767 into -1..about 0.99997.
                for (i in 0 until n) floats[i] = s.get(i) / 32768f
            }
            C.ENCODING_PCM_FLOAT -> {
                val f = data.asFloatBuffer()
                n = f.remaining()
                if (floats.size < n) floats = FloatArray(n)
                f.get(floats, 0, n)
            }
            else -> return // not PCM that can be copied
        }
        push(n)
    }

    private fun push(n: Int) = AudioTap.mixIn(floats, n, channels, rate, id)
}
