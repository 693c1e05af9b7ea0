/*
 * Makes a field drivable by D-pad: focus, a tap, or a center/Enter release switches editing on,
 * which focuses the inner field and then shows the keyboard. While editing, Up and Down move focus
 * away, and losing focus switches editing off, so each new entry repeats the sequence. The focused
 * flag only drives the optional outline.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Modificateur Modifier.dpadLeavesField(frame, outline?, outlineTop) : édition D-pad d'un champ + contour optionnel + focus. */
fun Modifier.dpadLeavesField(frame: FieldFrame?, outline: Shape? = null, outlineTop: Float = 6f): Modifier = composed {
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    val field = remember { FocusRequester() }
    val editing = remember { mutableStateOf(false) }
    val focused = remember { mutableStateOf(false) }

    // Passe en édition : focus sur le champ puis affichage du clavier, après de courts délais.
    fun edit() {
        editing.value = true
        scope.launch {
            delay(16)
            // runCatching swallows any exception from requestFocus, so the keyboard is still shown
            // after the 60 ms wait.
            runCatching { field.requestFocus() }
            delay(60)
            keyboard?.show()
        }
    }

    this
        .pointerInput(Unit) {
            awaitEachGesture {
                // requireUnconsumed = false makes a tap react even when the inner field already
                // consumed the press.
                awaitFirstDown(requireUnconsumed = false)
                if (!editing.value) edit()
            }
        }
        .onPreviewKeyEvent { e ->
            val key = Key(e.nativeKeyEvent.keyCode)
            val activate = key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
            when {
                // Both press and release return true so the key is consumed, but edit() fires only
                // on release.
                !editing.value && activate -> {
                    if (e.type == KeyEventType.KeyUp) edit()
                    true
                }
                // While editing, only the center key is taken, to reshow the keyboard; Enter falls
                // through to the field.
                editing.value && key == Key.DirectionCenter -> {
                    if (e.type == KeyEventType.KeyUp) keyboard?.show()
                    true
                }
                // Returns what moveFocus reports, so an Up or Down with nowhere to go stays with
                // the field; Left, Right and releases pass on.
                editing.value && e.type == KeyEventType.KeyDown -> when (key) {
                    Key.DirectionUp -> focusManager.moveFocus(FocusDirection.Up)
                    Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                    else -> false
                }
                else -> false
            }
        }
        .onFocusChanged { s ->
            focused.value = s.isFocused
            // Arriving by D-pad navigation enters editing at once, without a key press.
            if (s.isFocused && !editing.value) edit()
        }
        .then(if (outline != null) Modifier.drawWithContent {
            drawContent()
            // Contour dessiné sous le haut du champ (outlineTop), quand le champ a le focus.
            if (focused.value) {
                // The outline is outlineTop pixels shorter and shifted down by as much, e.g. a 56
                // px field with the default 6 gets a 50 px outline from y = 6 to 56.
                val shape = outline.createOutline(Size(size.width, size.height - outlineTop), layoutDirection, this)
                translate(top = outlineTop) { drawOutline(shape, Color.White, style = Stroke(2.dp.toPx())) }
            }
        } else Modifier)
        .focusable(enabled = true, interactionSource = frame?.interaction)
        .focusProperties { canFocus = !editing.value }
        .onFocusChanged { if (!it.isFocused) editing.value = false }
        .focusRequester(field)
}
