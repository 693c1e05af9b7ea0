/*
 * Holds one guide programme with start and end in milliseconds, and checks it against a given
 * time.
 */
package com.drabenex.player.data

data class EpgEntry(
    val title: String,
    val description: String,
    val start: Long,
    val end: Long,
    val hasArchive: Boolean,
) {
    /**
     * Si el programa está en emisión en `now`. `now` por defecto es
     * `System.currentTimeMillis()`.
     */
    fun isNow(now: Long = System.currentTimeMillis()) = now in start until end
    fun isPast(now: Long) = end <= now
    /**
     * Returns the elapsed fraction clamped to 0..1: start 0, end 100 and now 25 give 0.25. Entries
     * of zero or negative length give 0.
     */
    fun progress(now: Long) =
        if (end > start) ((now - start).toFloat() / (end - start)).coerceIn(0f, 1f) else 0f
}
