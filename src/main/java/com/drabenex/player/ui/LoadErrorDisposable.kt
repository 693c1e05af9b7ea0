package com.drabenex.player.ui

import android.view.View

import androidx.compose.ui.focus.FocusRequester

/** Porta il focus sul pulsante Riprova, salvo in modalità tocco. */
internal fun focusRetryIfNotTouch(view: View, retryFocus: FocusRequester) {
    // In modalità tocco niente focus automatico; un errore di focus viene ignorato.
    if (!view.isInTouchMode) try { retryFocus.requestFocus() } catch (t: Throwable) { }
}
