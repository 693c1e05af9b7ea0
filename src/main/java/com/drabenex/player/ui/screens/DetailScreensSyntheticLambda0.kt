/*
 * Runs one of three Library edits, picked by classId, and always returns Unit: 0 toggles a
 * favorite, 1 flips a category's lock, and any other value moves the id into or out of the kind's
 * watchlist.
 */
package com.drabenex.player.ui.screens

class DetailScreensSyntheticLambda0(
    private val classId: Int,
    private val kind: String,
    private val id: String,
) : () -> Any? {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                com.drabenex.player.data.Library.toggleFavorite(kind, id)
            }
            1 -> {
                // Reads the current lock state so that the write stores its opposite.
                val again = com.drabenex.player.data.Library.lockedCategories(kind).contains(id)
                com.drabenex.player.data.Library.setCategoryLocked(kind, id, !again)
            }
            else -> {
                val list = com.drabenex.player.data.Library.watchlist(kind).toMutableList()
                val removed = list.remove(id)
                // An id that was present is just removed; a missing id goes to the front. Only the
                // first 200 ids are saved, joined with commas.
                if (!removed) list.add(0, id)
                com.drabenex.player.data.Library.sp.edit()
                    .putString(com.drabenex.player.data.Library.k("wl_" + kind), list.take(200).joinToString(","))
                    .apply()
                com.drabenex.player.data.Library.version++
            }
        }
        return Unit
    }
}
