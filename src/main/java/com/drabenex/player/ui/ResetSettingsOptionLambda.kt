/*
 * Wraps one call to ResetOption as a composable function object. Every argument is captured when
 * the object is built, so each later invoke renders that option with exactly those values.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

internal class ResetSettingsOptionLambda(private val selected: Boolean, private val icon: ImageVector, private val title: String, private val description: String, private val modifier: Modifier, private val danger: Boolean, private val onClick: () -> Unit) : @Composable () -> Unit {
    @Composable
        override fun invoke() {
        ResetOption(selected, icon, title, description, modifier, danger, onClick)
    }
}
