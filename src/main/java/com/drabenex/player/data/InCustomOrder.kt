/*
 * Applies a saved custom order (a list of ids) to a list: the ids named in the order come first,
 * in that order, and the rest follow in their own order.
 */
package com.drabenex.player.data

/** This list with the items whose [id] is in [order] first, in that order; the others keep theirs. */
fun <T> List<T>.inCustomOrder(order: List<String>, id: (T) -> String): List<T> {
    if (order.isEmpty()) return this
    val rank = order.withIndex().associate { (i, v) -> v to i }
    return sortedBy { rank[id(it)] ?: Int.MAX_VALUE }
}
