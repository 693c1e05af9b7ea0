/*
 * Binds one account to onSelect, so a list item can use a click handler that takes no arguments.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Account

class AccountSelectAction(
    private val onSelect: (Account) -> Unit,
    private val account: Account,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> onSelect(account)
            else -> onSelect(account)
        }
    }
}
