/*
 * Holds one guide programme with epoch-millisecond times, passed unchanged into EpgEntry by
 * toEntry.
 */
package com.drabenex.player.data

/** برنامج EPG واحد من دليل XMLTV؛ يتحوّل إلى [EpgEntry] عبر [toEntry]. */
class EpgProgram(
    val start: Long,
    val end: Long,
    val epgId: String,
    val title: String,
    val description: String,
) {
    fun toEntry(decode: Boolean): EpgEntry = EpgEntry(title, description, start, end, decode)
}
typealias EpgItem = EpgProgram
