/*
 * Runs the account form's submit step when a keyboard action fires. It hands accountFormSubmit
 * every draft it was built with, plus the M3U flag (formKey), the two messages (accountId, title),
 * the form's error message (errorState) and the submit callback. The KeyboardActionScope itself is
 * never read, and every classId reaches the same call with the same arguments.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Account

class LoginKeyboardActions(
    private val formKey: Boolean,
    private val accountId: String,
    private val onSubmit: (LoginDraft, Account?) -> Unit,
    private val title: String,
    private val draft: LoginDraft,
    private val nameDraft: LoginDraft,
    private val errorState: MutableState<String?>,
    private val userDraft: LoginDraft,
    private val passDraft: LoginDraft,
    private val serverDraft: LoginDraft,
    private val epgDraft: LoginDraft,
    private val formDraft: LoginDraft,
    private val classId: Int
) : (KeyboardActionScope) -> Unit {
    override fun invoke(action: KeyboardActionScope) {
        // What gets checked, and whether onSubmit runs, is decided inside accountFormSubmit. This
        // class only supplies its captured values.
        when (classId) {
            0 -> accountFormSubmit(
                m3u = formKey,
                fillM3uMsg = accountId,
                onSubmit = onSubmit,
                fillRequiredMsg = title,
                consent = draft,
                server = nameDraft,
                localError = errorState,
                name = userDraft,
                epgUrl = passDraft,
                username = serverDraft,
                password = epgDraft,
                kind = formDraft
            )
            else -> accountFormSubmit(
                m3u = formKey,
                fillM3uMsg = accountId,
                onSubmit = onSubmit,
                fillRequiredMsg = title,
                consent = draft,
                server = nameDraft,
                localError = errorState,
                name = userDraft,
                epgUrl = passDraft,
                username = serverDraft,
                password = epgDraft,
                kind = formDraft
            )
        }
    }
}
