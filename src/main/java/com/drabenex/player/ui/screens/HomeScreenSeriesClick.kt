/*
 * Holds a navigator and a series and, when invoked, passes that series to the navigator's
 * openSeries callback and returns nothing.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.Series

// Opens the given series; every classId behaves the same.
class HomeScreenSeriesClick(
    @JvmField val nav: Nav,
    @JvmField val series: Series,
    @JvmField val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        nav.openSeries.invoke(series)
    }
}
