/*
 * Restart lambda that calls Logo again with its captured value. It uses the captured changed
 * flags, with the lowest bit set and passed through updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class MainActivityLambda9 : (Any?, Any?) -> Unit {
    val value: Int
    val changed: Int

    constructor(value: Int, changed: Int) {
        this.value = value
        this.changed = changed
    }

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as ComposerImpl
        changedArg as Int
        val iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        Logo(value, composer, iUpdateChangedFlags)
    }
}
