/*
 * Returns a fresh Compose state object picked by classId, so each remembered login-screen slot
 * starts with its own value.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

// Creates the initial state held in a given slot of the login screen.
class LoginScreenStateFactory(private val classId: Int) : () -> Any {
    override fun invoke(): Any {
        // Ids 0 and 2 give false, 1 gives integer zero, 3 an empty string, and any other id Unit.
        return when (classId) {
            0 -> mutableStateOf(false)
            1 -> mutableIntStateOf(0)
            2 -> mutableStateOf(false)
            3 -> mutableStateOf("")
            else -> Unit
        }
    }
}
