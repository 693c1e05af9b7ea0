/*
 * kind chooses both the element type and the field to sort on. Each branch casts both arguments to
 * that type, so a kind that does not match the list throws ClassCastException. Most branches pass
 * b before a to sort descending, newest or highest first.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Channel
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import java.text.CollationKey
import kotlin.comparisons.compareValues

class LayoutStepComparator(
    val kind: Int
) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            // Kind 0 puts pairs whose Boolean second is true before pairs where it is false.
            0 -> compareValues(
                (b as Pair<*, *>).second as Boolean,
                (a as Pair<*, *>).second as Boolean
            )
            // Kind 1 sorts map entries by their Int value, largest first: 7 comes before 3.
            1 -> compareValues(
                (b as Map.Entry<*, *>).value as Int,
                (a as Map.Entry<*, *>).value as Int
            )
            2 -> compareValues((b as CatalogItem).date, (a as CatalogItem).date)
            3 -> compareValues((b as CatalogItem).rating, (a as CatalogItem).rating)
            // Kind 4 is ascending by CollationKey, which gives locale-aware alphabetical order of
            // the pair's second value.
            4 -> compareValues((a as Pair<*, *>).second as CollationKey, (b as Pair<*, *>).second as CollationKey)
            5 -> compareValues((b as Movie).added, (a as Movie).added)
            6 -> compareValues((b as Series).lastModified, (a as Series).lastModified)
            7 -> compareValues((b as Movie).added, (a as Movie).added)
            8 -> compareValues((b as Movie).rating, (a as Movie).rating)
            9 -> compareValues((b as Movie).added, (a as Movie).added)
            10 -> compareValues((b as Series).lastModified, (a as Series).lastModified)
            11 -> compareValues((b as Movie).rating, (a as Movie).rating)
            // Kind 12 is ascending by channel number, so 2 comes before 10.
            12 -> compareValues((a as Channel).num, (b as Channel).num)
            13 -> compareValues((b as Movie).added, (a as Movie).added)
            else -> compareValues((b as Series).lastModified, (a as Series).lastModified)
        }
    }

}
