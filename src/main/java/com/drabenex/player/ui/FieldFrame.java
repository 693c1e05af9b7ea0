/*
 * Turns a text field's indicator line and its label white while the field is focused, and keeps
 * every other color of the given palette. focused is Compose snapshot state, so composables that
 * read it recompose when it is written. interaction holds a MutableInteractionSourceImpl kept next
 * to that state. colors() must get the base palette on each call, and it returns that same base
 * object while focused is false.
 */
package com.drabenex.player.ui;

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.ui.graphics.Color;

/*
 * LES CHAMPS DEVIENNENT BLANCS
 * ----------------------------
 * Quand un champ est sélectionné, tu VEUX savoir où tu t'écris.
 * On passe donc sa ligne et son libellé en blanc ; tout le reste
 * garde ses couleurs d'origine.
 */
public final class FieldFrame {
    public final MutableInteractionSourceImpl interaction = new MutableInteractionSourceImpl();

    /**
     * With NeverEqualPolicy, every write counts as a change, even writing false over false, so its
     * readers are always notified.
     */
    public final ParcelableSnapshotMutableState focused =
        AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);

    public final TextFieldColors colors(TextFieldColors base) {
        // When the field is unfocused no copy is made, and callers get back the very instance they
        // passed in.
        if (!(Boolean) focused.getValue()) return base;
        long w = Color.White;
        // Tout est repris à l'identique, SAUF ce qui doit être blanc.
        return base.copy_ejIjP34(
            base.focusedTextColor, base.unfocusedTextColor, base.disabledTextColor, base.errorTextColor,
            base.focusedContainerColor, base.unfocusedContainerColor, base.disabledContainerColor,
            base.errorContainerColor, base.cursorColor, base.errorCursorColor, base.textSelectionColors,
            w // ligne
            , base.unfocusedIndicatorColor, base.disabledIndicatorColor, base.errorIndicatorColor,
            base.focusedLeadingIconColor, base.unfocusedLeadingIconColor, base.disabledLeadingIconColor,
            base.errorLeadingIconColor, base.focusedTrailingIconColor, base.unfocusedTrailingIconColor,
            base.disabledTrailingIconColor, base.errorTrailingIconColor,
            w // libellé : le mot posé DANS le champ
            , base.unfocusedLabelColor, base.disabledLabelColor, base.errorLabelColor,
            base.focusedPlaceholderColor, base.unfocusedPlaceholderColor, base.disabledPlaceholderColor,
            base.errorPlaceholderColor, base.focusedSupportingTextColor, base.unfocusedSupportingTextColor,
            base.disabledSupportingTextColor, base.errorSupportingTextColor, base.focusedPrefixColor,
            base.unfocusedPrefixColor, base.disabledPrefixColor, base.errorPrefixColor, base.focusedSuffixColor,
            base.unfocusedSuffixColor, base.disabledSuffixColor, base.errorSuffixColor);
    }
}
