/*
 * Turns a per-hit key function into an index-based key lookup over a fixed list.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.EpgHit

private class ProgramResultKey(private val key: (EpgHit) -> Any, private val items: List<EpgHit>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
