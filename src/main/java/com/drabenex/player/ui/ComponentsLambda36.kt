/*
 * One callback class serves two composables. The constructor used sets kind, which picks
 * ScreenTitle or Okio.LoadErrorBox. The shared value and callback fields hold that target's text
 * or error and its handler. invoke casts them back to the types the chosen constructor stored, so
 * kind and the field types must always match.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import java.io.Serializable
import okio.Okio

class ComponentsLambda36 : Function2<ComposerImpl, Int, Unit> {
    // 0: screen title, 1: load error box
    val kind: Int
    /**
     * Holds a String when kind is 0 and a Throwable when kind is 1. Either may be null.
     */
    val value: Serializable?
    val modifier: Modifier?
    val callback: Function<*>?
    val flags: Int
    val flags2: Int

    constructor(str: String?, modifier: Modifier?, function3: Function3<*, *, *, *>?, i: Int, i2: Int) {
        kind = 0
        value = str
        this.modifier = modifier
        callback = function3
        flags = i
        flags2 = i2
    }

    /**
     * In this constructor the callback comes before the modifier, unlike the text constructor.
     */
    constructor(th: Throwable?, function0: Function0<*>?, modifier: Modifier?, i: Int, i2: Int) {
        kind = 1
        value = th
        callback = function0
        this.modifier = modifier
        flags = i
        flags2 = i2
    }

    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Any kind other than 0 is drawn as the error box, and only the Throwable constructor
        // produces such a kind.
        when (kind) {
            0 -> {
                // In both branches the changed argument is ignored and flags is passed with its
                // lowest bit set.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
                ScreenTitle(value as String?,
                    modifier,
                    callback as Function3<*, *, *, *>?,
                    composer,
                    updateChangedFlags,
                    flags2)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
                Okio.LoadErrorBox(value as Throwable?,
                    callback as Function0<*>?,
                    modifier,
                    composer,
                    updateChangedFlags,
                    flags2)
            }
        }
    }
}
