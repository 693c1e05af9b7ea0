/*
 * Per-move callback that adds each horizontal drag amount to a float shared with the end-of-drag
 * handler.
 */
package com.drabenex.player.ui.screens

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

/**
 * Fonction de rappel pour le glissement horizontal : cumule le déplacement.
 * Implémente la signature Function2<PointerInputChange, Float, Unit>.
 */
internal class DragDeltaAction(private val delta: Ref.FloatRef) : Function2<PointerInputChange, Float, Unit> {

    // Fonction d'entrée de Function2 : interpréter le drag
    override operator fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Sums over the whole gesture, so moves of -20 and -35 leave -55.
        this.delta.element += dragAmount
        // Consuming the change keeps other pointer handlers from acting on the same movement.
        change.consume()
    }

}
