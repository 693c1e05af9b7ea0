/*
 * function receives an empty string for classIds 0 and 3, 1 for id 1, -1 for id 2, a CatalogFilter
 * for id 4 and AccountKind.LARATV for any other id.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.AccountKind

// Passes a fixed value, chosen by classId, to function.
class LoginScreenLambda50(
    val classId: Int,
    val function: Function1<Any?, Any?>,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> { function.invoke(""); return }
            1 -> { function.invoke(1); return }
            2 -> { function.invoke(-1); return }
            3 -> { function.invoke(""); return }
            // A new CatalogFilter is built on every call, so no two calls share one instance.
            4 -> { function.invoke(CatalogFilter()); return }
        }
        function.invoke(AccountKind.LARATV)
    }
}
