/*
 * Moves focus to the archive list when its panel opens.
 */
package com.drabenex.player

import androidx.compose.ui.focus.FocusRequester

/** Arşiv paneli açılınca odağı verilen FocusRequester'a taşır; odak verilemezse hata yutulur. */
suspend fun focusArchivePanel(listFocus: FocusRequester) {
            runCatching { listFocus.requestFocus() }
}
