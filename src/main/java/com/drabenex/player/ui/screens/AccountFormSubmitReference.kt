/*
 * Wraps accountFormSubmit in a no-argument function object so it can be passed on as a plain () ->
 * Unit handler. It captures the form drafts, the validation messages, the error state and the
 * onSubmit callback. Every call forwards all of these by name, unchanged, so the submit logic
 * itself lives only in accountFormSubmit.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Account

/** Hesap formunu gönderen submit fonksiyonuna bağlı referans. */
class AccountFormSubmitReference(
    private val m3u: Boolean,
    private val fillM3uMsg: String,
    private val onSubmit: (LoginDraft, Account?) -> Unit,
    private val fillRequiredMsg: String,
    private val consent: LoginDraft,
    private val server: LoginDraft,
    private val localError: MutableState<String?>,
    private val name: LoginDraft,
    private val epgUrl: LoginDraft,
    private val username: LoginDraft,
    private val password: LoginDraft,
    private val kind: LoginDraft,
) : () -> Unit {
    override operator fun invoke() {
        accountFormSubmit(
            m3u = m3u,
            fillM3uMsg = fillM3uMsg,
            onSubmit = onSubmit,
            fillRequiredMsg = fillRequiredMsg,
            consent = consent,
            server = server,
            localError = localError,
            name = name,
            epgUrl = epgUrl,
            username = username,
            password = password,
            kind = kind,
        )
    }
}
