/*
 * Adapts a key function over index and item into an index-only key for lazy lists.
 */
package com.drabenex.player

/**
 * Item key for an indexed lazy list: applies the key function to the index and the item at it.
 */
private class IndexedItemKey<T>(
    private val key: (Int, T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
