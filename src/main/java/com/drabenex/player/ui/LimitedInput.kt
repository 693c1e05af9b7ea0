/*
 * Caps reads from an underlying stream at a known byte count, with left counting what remains.
 */
package com.drabenex.player.ui

import java.io.IOException
import java.io.InputStream

/** Stream che ritorna EOF oltre [left] byte; se l'input finisce prima segnala un upload incompleto. */
internal class LimitedInput(
    val input: InputStream,
    var left: Long,
) : InputStream() {

    override fun read(): Int {
        if (left <= 0) return -1
        val v = input.read()
        // Underlying EOF while left is still positive means the source ended early.
        if (v < 0) throw IOException("Incomplete upload")
        left--
        return v
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (left <= 0) return -1
        // With left 3 and len 8192 at most 3 bytes are requested; comparing as Long avoids
        // overflow when left exceeds the Int range.
        val n = input.read(b, off, minOf(len.toLong(), left).toInt())
        if (n < 0) throw IOException("Incomplete upload")
        left -= n
        return n
    }
}
