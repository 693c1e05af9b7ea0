/*
 * Keeps the stored new-episode id list in step with opened series, rewriting it and raising the
 * version only when the opened id was present.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Library
import com.drabenex.player.data.Series

// Opening a series detail page removes the series from the "new episodes" set
// and bumps the library version.
suspend fun clearNewEpisodeFlag(series: Series) {
    val seen = Library.ids(Library.k("newEp"))
    if (series.id in seen) {
        Library.sp.edit().putString(Library.k("newEp"),
            (seen - series.id).joinToString(",")).apply()
        Library.version++
    }
}
