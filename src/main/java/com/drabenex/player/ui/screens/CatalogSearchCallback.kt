/*
 * Stores the typed text in its own field state, then reports both fields to onChange, with blank
 * values passed as null.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

internal class CatalogSearchCallback(
    private val onChange: (String?, String?) -> Unit,
    private val primary: MutableState<String>,
    private val secondary: MutableState<String>,
    private val classId: Int,
) : (String) -> Unit {
    override fun invoke(text: String) {
        when (classId) {
            0 -> {
                primary.value = text
                onChange(primary.value.ifBlank { null }, secondary.value.ifBlank { null })
            }

            else -> {
                primary.value = text
                // For any classId but 0, the edited field's text goes to onChange as the second
                // argument rather than the first.
                onChange(secondary.value.ifBlank { null }, primary.value.ifBlank { null })
            }
        }
    }
}
