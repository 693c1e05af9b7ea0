/*
 * FieldFrame.java in source form (the Java copy reaches Compose internals and stays out of the
 * build): turns a text field's indicator line and its label white while the field is focused, and
 * keeps every other color of the given palette. focused is Compose snapshot state, so composables
 * that read it recompose when it is written; interaction is the field's interaction source, which
 * Modifier.dpadLeavesField hands to focusable. colors() returns the base palette itself while
 * focused is false.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.ui.graphics.Color

/*
 * LES CHAMPS DEVIENNENT BLANCS
 * ----------------------------
 * Quand un champ est sélectionné, tu VEUX savoir où tu t'écris.
 * On passe donc sa ligne et son libellé en blanc ; tout le reste
 * garde ses couleurs d'origine.
 */
/** Focus state and interaction source shared by a text field and its D-pad modifier. */
class FieldFrame {
    val interaction: MutableInteractionSource = MutableInteractionSource()

    /**
     * With neverEqualPolicy, every write counts as a change, even writing false over false, so its
     * readers are always notified.
     */
    val focused: MutableState<Boolean> = mutableStateOf(false, neverEqualPolicy())

    /** [base] with the focused indicator line and label white while focused; [base] itself otherwise. */
    fun colors(base: TextFieldColors): TextFieldColors {
        if (!focused.value) return base
        // Tout est repris à l'identique, SAUF ce qui doit être blanc : la ligne et le libellé.
        return base.copy(focusedIndicatorColor = Color.White, focusedLabelColor = Color.White)
    }
}
