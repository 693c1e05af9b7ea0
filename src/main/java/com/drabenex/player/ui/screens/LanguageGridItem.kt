/*
 * Draws one language option as a focusable card in a lazy grid and passes its language to onPick
 * on click. The card shows as selected when its tag equals current. Only that card gets the shared
 * FocusRequester, so a focus request lands on the current language.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.drabenex.player.ui.AppLocale.Language
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.LanguageOptionContent

@Composable
internal fun LazyGridItemScope.LanguageGridItem(
    lang: Language,
    current: String,
    short: Boolean,
    onPick: (Language) -> Unit,
    focus: FocusRequester
) {
    val sel = lang.tag == current
    // Keyed on onPick and lang, so the click lambda keeps its identity across recompositions until
    // either one changes.
    val onClick = remember(onPick, lang) { { onPick(lang) } }
    FocusCard(
        onClick = onClick,
        selected = sel,
        modifier = Modifier
            .fillMaxWidth()
            .then(if (sel) Modifier.focusRequester(focus) else Modifier)
    ) {
        LanguageOptionContent(
            sel = sel,
            lang = lang,
            short = short
        )
    }
}
