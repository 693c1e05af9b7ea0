/*
 * Sorts languages so the one whose tag equals current comes first.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.ui.AppLocale.Language
import kotlin.comparisons.compareValues

class LanguageCurrentFirstComparator(
    val current: String
) : Comparator<Language> {

    override fun compare(a: Language, b: Language): Int {
        // For all other pairs it returns 0, so a stable sort keeps their original order.
        return compareValues(b.tag == current, a.tag == current)
    }

}
