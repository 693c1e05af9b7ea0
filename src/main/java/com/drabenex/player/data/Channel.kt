/*
 * Models a live channel from a playlist, with its categories, per-category order, EPG id, stream
 * paths and archive window in hours. The archive hours drive hasArchive, the localized label and
 * the replay check. canReplay compares an EPG entry's start with a caller-given current time in
 * milliseconds.
 */
package com.drabenex.player.data


import com.drabenex.player.R

/**
 * Un canal en directo.
 */
data class Channel(
    val id: String,
    val num: Int,
    val name: String,
    val logo: String?,
    override val categoryId: String,
    val archiveHours: Int,
    val radio: Boolean,
    /** Id con el que casa el EPG. */
    val epgId: String?,
    /** Todas las categorías de este canal. */
    override val categoryIds: List<String>,
    /** Orden dentro de cada categoría. Vacío si no lo da. */
    val sort: Map<String, String> = emptyMap(),
    /** Ruta de donde cuelga lo catch-up, tal y como viene de la lista. */
    val catchupSource: String? = null,
    /** Ruta del directo tal como la sirve el servidor. */
    val url: String? = null,
) : Categorized {
    val hasArchive: Boolean get() = archiveHours > 0

    /**
     * Duración del archivo: en días si son días enteros, si no en horas.
     */
    val archiveLabel: String get() = when {
        // Whole days are shown as days and anything else as hours: 72 gives 3 days, 36 gives 36
        // hours.
        archiveHours % 24 == 0 ->
            res.getQuantityString(R.plurals.core_archive_days, archiveHours / 24, archiveHours / 24)
        else ->
            res.getQuantityString(R.plurals.core_archive_hours, archiveHours, archiveHours)
    }

    /**
     * true si a este programa se le puede dar al rebobinado.
     */
    fun canReplay(e: EpgEntry, now: Long): Boolean {
        // Replay is refused for entries not yet started and whenever archiveHours is 0 or less.
        // Otherwise, with 24 archive hours, a programme that started 25 hours ago still passes if
        // the entry itself is marked as archived.
        if (!hasArchive || e.start >= now) return false
        // Con el archivo marcado por el panel vale sin más.
        if (e.hasArchive) return true
        // Si no, el programa tiene que empezar dentro de las horas de archivo.
        return e.start >= now - archiveHours * 3_600_000L
    }
}
