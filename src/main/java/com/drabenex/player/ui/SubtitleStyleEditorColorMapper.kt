package com.drabenex.player.ui

import androidx.compose.ui.graphics.Color

/** Convert an ARGB color int to [Color]. */
private fun intToColor(argb: Int): Color = Color(argb)
