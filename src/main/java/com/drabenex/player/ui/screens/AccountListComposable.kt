/*
 * Calls the AccountList composable again with its captured accounts, title and callbacks. The list
 * may hold null entries.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.drabenex.player.data.Account

class AccountListComposable(
    private val accounts: List<Account?>,
    private val title: String?,
    private val onSelect: (Account) -> Unit,
    private val onEdit: (Account) -> Unit,
    private val onDelete: (Account) -> Unit,
    private val onAdd: () -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, value: Int) {
        // The Int argument is ignored. The stored changed flags, with the lowest bit set to force
        // the call, are adapted by updateChangedFlags.
        AccountList(
            accounts = accounts,
            title = title,
            onSelect = onSelect,
            onEdit = onEdit,
            onDelete = onDelete,
            onAdd = onAdd,
            composer = composer,
            changed = updateChangedFlags(changed or 0b0001)
        )
    }
}
