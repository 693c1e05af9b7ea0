/*
 * Sits in front of a DefaultAudioSink and, after each buffer is played, copies exactly the bytes
 * the real sink accepted, converts them to floats and mixes them to mono in AudioTap's ring.
 * configure must run before handleBuffer so encoding, channel count and rate describe the incoming
 * data. Copying happens only for the sink whose id matches AudioTap.source while capture is
 * active.
 */
package com.drabenex.player.player

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink
import java.nio.ByteBuffer

/**
 * Forwarding audio sink that copies the PCM it plays into [AudioTap.ring] while [AudioTap.active]
 * is set and [AudioTap.source] is this sink's [id]. Only 16-bit and float PCM are accepted, so
 * compressed streams are decoded before they reach it.
 */
class AudioTapSink(private val id: Int) : ForwardingAudioSink(DefaultAudioSink.Builder().build()) {

    /**
     * Defaults used until configure reports the real format.
     */
    @Volatile private var encoding = C.ENCODING_PCM_16BIT
    @Volatile private var channels = 2
    @Volatile private var rate = 44100

    /**
     * Scratch arrays only ever grow, so steady buffer sizes allocate once.
     */
    private var shorts = ShortArray(0)
    private var floats = FloatArray(0)

    override fun configure(inputFormat: Format, specifiedBufferSize: Int, outputChannels: IntArray?) {
        encoding = inputFormat.pcmEncoding
        channels = inputFormat.channelCount
        rate = inputFormat.sampleRate
        super.configure(inputFormat, specifiedBufferSize, outputChannels)
    }

    override fun supportsFormat(format: Format): Boolean =
        when (format.pcmEncoding) {
            C.ENCODING_PCM_16BIT, C.ENCODING_PCM_FLOAT -> super.supportsFormat(format)
            else -> false // not PCM that can be copied
        }

    override fun handleBuffer(buffer: ByteBuffer, presentationTimeUs: Long, encodedAccessUnitCount: Int): Boolean {
        // The sink moves the buffer past what it consumed; keep a view from the old position.
        val consumed = buffer.duplicate().order(buffer.order())
        val result = super.handleBuffer(buffer, presentationTimeUs, encodedAccessUnitCount)
        // The delegate may accept only part of the buffer, or none when it is full; the position
        // difference is the amount actually played.
        val bytes = buffer.position() - consumed.position()
        if (bytes <= 0) return result
        if (AudioTap.active && AudioTap.source == id) {
            // Limits the saved view to the consumed bytes so the copy matches what was played, not
            // what is still queued.
            consumed.limit(consumed.position() + bytes)
            when (encoding) {
                C.ENCODING_PCM_16BIT -> {
                    val n = bytes / 2
                    if (shorts.size < n) shorts = ShortArray(n)
                    // duplicate() starts in big-endian order, so the earlier order() call is
                    // needed for these samples to decode correctly.
                    consumed.asShortBuffer().get(shorts, 0, n)
                    if (floats.size < n) floats = FloatArray(n)
                    // Dividing by 32768 maps -32768..32767 into -1..about 0.99997.
                    for (i in 0 until n) floats[i] = shorts[i] / 32768f
                    push(n)
                }
                C.ENCODING_PCM_FLOAT -> {
                    val n = bytes / 4
                    if (floats.size < n) floats = FloatArray(n)
                    consumed.asFloatBuffer().get(floats, 0, n)
                    push(n)
                }
            }
        }
        return result
    }

    private fun push(n: Int) = AudioTap.mixIn(floats, n, channels, rate, id)

}

/** Mixes the first [n] interleaved samples of [floats] down to mono and appends them to the ring. */
internal fun AudioTap.mixIn(floats: FloatArray, n: Int, channels: Int, rate: Int, id: Int) {
    val ch = channels.coerceAtLeast(1)
    val ring = this.ring
    var p = pos
    var i = 0
    // A trailing partial frame is dropped; e.g. n=1025 stereo mixes 512 frames.
    while (i + ch <= n) {
        var sum = 0f
        for (c in 0 until ch) sum += floats[i + c]
        ring[p] = sum / ch
        p = (p + 1) % ring.size
        i += ch
    }
    pos = p
    sampleRate = rate
    ringSource = id
    // Advances by mono frames written, e.g. 1024 stereo samples add 512; readers use this
    // counter to know new data arrived.
    filled += n / ch
}
