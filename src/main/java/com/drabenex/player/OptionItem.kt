/*
 * Holds one options panel entry: a key, display texts and its click action.
 */
package com.drabenex.player

class OptionItem(
    val key: String?,
    val glyph: String?,
    val label: String?,
    val value: String?,
    val onClick: () -> Unit,
)
