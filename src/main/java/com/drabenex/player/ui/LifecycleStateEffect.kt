/*
 * Builds a DisposableEffect body that registers a lifecycle observer and removes it on dispose. On
 * every ON_RESUME the observer rechecks a system setting and writes the result into the shared
 * Boolean state. A change the user makes in system settings while the app is in the background
 * therefore shows on return.
 */
package com.drabenex.player.ui

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * DisposableEffect gövdesi: [lifecycle]'a bir gözlemci ekler ve efekt sona erince onu kaldırır.
 * Gözlemci ekrana her dönüşte [state]'i [context] üzerinden tazeler; [kind] hangi durumun okunacağını seçer.
 */
internal class LifecycleStateEffect(private val lifecycle: Lifecycle, private val context: Context,
                                    private val state: MutableState<Boolean>, private val kind: Int) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // kind 0 reads the overlay permission, and any other value reads the battery optimization
        // exemption.
        val observer = when (kind) {
            0 -> LifecycleEventObserver { _, event: Lifecycle.Event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Below API 23 neither check applies, so the state is set to true.
                    state.value = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
                }
            }
            else -> LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    state.value = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                            (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                                .isIgnoringBatteryOptimizations(context.packageName)
                }
            }
        }
        lifecycle.addObserver(observer)
        // Removing the observer on dispose stops it from writing into the state after the effect
        // leaves composition.
        return scope.onDispose { lifecycle.removeObserver(observer) }
    }
}
