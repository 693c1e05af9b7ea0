/*
 * Runs the account form's submit step when a keyboard action fires. It hands accountFormSubmit
 * every draft it was built with, plus the form key, account id, title, error state and submit
 * callback. The KeyboardActionScope itself is never read, and every classId reaches the same call
 * with the same arguments.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Account

class LoginKeyboardActions(
    private val formKey: Boolean,
    private val accountId: String?,
    private val onSubmit: (LoginDraft, Account?) -> Unit,
    private val title: String?,
    private val draft: LoginDraft,
    private val nameDraft: LoginDraft,
    private val errorState: MutableState<ErrorField?>,
    private val userDraft: LoginDraft,
    private val passDraft: LoginDraft,
    private val serverDraft: LoginDraft,
    private val epgDraft: LoginDraft,
    private val formDraft: LoginDraft,
    private val classId: Int
) : (KeyboardActionScope) -> Unit {
    override fun invoke(action: KeyboardActionScope) {
        // What gets checked, and whether onSubmit runs, is decided inside accountFormSubmit. This
        // class only supplies its captured values, and accountId and title may be null.
        when (classId) {
            0 -> accountFormSubmit(
                formKey = formKey,
                accountId = accountId,
                onSubmit = onSubmit,
                title = title,
                draft = draft,
                nameDraft = nameDraft,
                errorState = errorState,
                userDraft = userDraft,
                passDraft = passDraft,
                serverDraft = serverDraft,
                epgDraft = epgDraft,
                formDraft = formDraft
            )
            else -> accountFormSubmit(
                formKey = formKey,
                accountId = accountId,
                onSubmit = onSubmit,
                title = title,
                draft = draft,
                nameDraft = nameDraft,
                errorState = errorState,
                userDraft = userDraft,
                passDraft = passDraft,
                serverDraft = serverDraft,
                epgDraft = epgDraft,
                formDraft = formDraft
            )
        }
    }
}
