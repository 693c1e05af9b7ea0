/*
 * Returns the 1280x720 backdrop when one is named and it loads; otherwise it falls back to the
 * item's poster at 600x900, and it returns null only if that load also returns null.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.ui.graphics.AndroidImageBitmap

suspend fun loadPosterImage(backdrop: String?, context: Context, item: PosterItem): AndroidImageBitmap? {
    if (backdrop != null) {
        val backdropImg = loadBitmap(context, backdrop, 1280, 720)
        if (backdropImg != null) return backdropImg
    }
    return loadBitmap(context, item.poster, 600, 900)
}
