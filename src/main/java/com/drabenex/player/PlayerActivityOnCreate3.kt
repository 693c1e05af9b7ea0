/*
 * Renders one of four composable bodies for PlayerActivity, picked by classId, as a function
 * object that takes the composer and the change flags. Case 0 wraps PlayerTheme around a lambda of
 * case 3, which falls into the else branch. That branch runs FinishWhenRevoked and wraps
 * NavSoundRoot around case 2, which draws PlayerScreen, while case 1 draws a focus-highlighted
 * TextButton. Every case casts p1 to ComposerImpl and p2 to a number, so any other argument type
 * throws ClassCastException.
 */
package com.drabenex.player

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import com.drabenex.player.ui.NavSoundRoot
import com.drabenex.player.ui.FinishWhenRevoked
import com.drabenex.player.ui.PlayerTheme
import com.drabenex.player.ui.focusHighlight

/**
 * Driver + every nested Compose lambda.
 */
class PlayerActivityOnCreate3(
    private val activity: PlayerActivity,
    private val classId: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                // The body runs unless the low two bits of changed equal 2 and the composer
                // reports skipping; only when both hold is the group skipped and its last output
                // kept, and every case repeats this check.
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    // Builds a nested instance with classId 3, which matches no numbered case and
                    // so runs the else branch.
                    PlayerTheme(ThreadMap_jvmKt.rememberComposableLambda(45210610, PlayerActivityOnCreate3(activity, 3), composer), composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    // The click handler is remembered per activity instance.
                    composer.startReplaceGroup(-280740050)
                    // A different activity instance, or nothing remembered yet, makes a new
                    // handler; otherwise the stored one is reused across recompositions.
                    val changedInstance = composer.changedInstance(activity)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        // Back is dispatched only when activity.gate() returns true.
                        onClick = {
                        if (activity.gate()) activity.onBackPressedDispatcher.onBackPressed()}
                        composer.updateRememberedValue(onClick)
                    }
                    // Closes the replace group opened above; it must pair with startReplaceGroup.
                    composer.end(false)
                    @Suppress("UNCHECKED_CAST")
                    TextButton(onClick as () -> Unit,
                    Modifier.focusHighlight(), false, null, null, null, null, null, null,
                    ComposableSingletonsPlayerActivityKt.lambda_1,
                    composer,
                    805306368,
                    508,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    activity.PlayerScreen(0, composer)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    FinishWhenRevoked(activity, composer, 0)
                    // The nested instance uses classId 2, so NavSoundRoot hosts PlayerScreen.
                    NavSoundRoot(ThreadMap_jvmKt.rememberComposableLambda(-1161648617, PlayerActivityOnCreate3(activity, 2), composer), composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
