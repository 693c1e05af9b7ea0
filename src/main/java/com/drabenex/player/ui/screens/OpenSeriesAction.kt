/*
 * Click handler bound to one series: invoking it hands that series to nav.openSeries, whatever
 * value classId holds.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.data.Series

internal class OpenSeriesAction(private val nav: Nav, private val series: Series, private val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0  -> nav.openSeries.invoke(series)
            1  -> nav.openSeries.invoke(series)
            else -> nav.openSeries.invoke(series)
        }
    }
}
