/*
 * Immutable holder for one slide's bitmap, layout flag, title, index and optional texts.
 */
package com.drabenex.player.ui

import androidx.compose.ui.graphics.ImageBitmap

internal class Slide(val bitmap: ImageBitmap, val wide: Boolean = false, val title: String, val index: Int,
                     val meta: String?, val reason: Reason?, val plot: String?)
