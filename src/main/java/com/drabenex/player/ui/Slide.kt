/*
 * Immutable holder for one slide's bitmap, layout flag, title, index and optional texts.
 */
package com.drabenex.player.ui

import androidx.compose.ui.graphics.AndroidImageBitmap

internal class Slide(val image: AndroidImageBitmap, val wide: Boolean, val title: String, val index: Int,
                     val meta: String?, val reason: Reason?, val plot: String?)
