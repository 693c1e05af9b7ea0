/*
 * A callable that passes the category's id to the hidden-toggle callback when invoked.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.Category

class ToggleHiddenAction(
    private val onToggleHidden: (String) -> Unit,
    private val cat: Category,
) : Function0<Unit> {
    override fun invoke() {
        onToggleHidden.invoke(cat.id)
    }
}
