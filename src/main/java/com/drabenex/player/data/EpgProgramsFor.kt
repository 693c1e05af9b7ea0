/*
 * Returns one channel's programs from a shared EPG index, grouping all programs by epg id and
 * sorting each group by start time on the first call.
 */
package com.drabenex.player.data

// Programs of one channel from the bulk EPG index; the per-channel grouping is built once and kept.
internal fun XtreamApi.epgProgramsFor(epgId: String): List<EpgProgram> {
    val index = epgIndex
    // Later calls reuse the stored grouping, and an unknown id gives an empty list.
    index.byChannel?.let { return it[epgId].orEmpty() }
    // Publish the grouped map only once it is fully built.
    return index.load()
        .groupBy { it.epgId }
        .mapValues { (_, list) -> list.sortedBy { it.start } }
        .also { index.byChannel = it }[epgId] ?: emptyList()
}
