/*
 * Runs an endless loop that, after each wait, moves the x and y animatables to a random offset
 * within symmetric ranges.
 */
package com.drabenex.player.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import com.drabenex.player.data.Library
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * Her [periodMs] beklemesinden sonra içeriği ±[rangeX] / ±[rangeY] aralığında rastgele
 * bir noktaya kaydırır; hareket azaltma açıkken animasyonsuz atlar.
 */
internal suspend fun driftLoop(periodMs: Long, rangeX: Float, rangeY: Float,
                               x: Animatable<Float, AnimationVector1D>, y: Animatable<Float, AnimationVector1D>) {
    while (true) {
        delay(periodMs)
        // nextFloat is in [0,1), so this maps to [-1,1); for example, 0.75 becomes 0.5 × rangeX.
        val targetX = (Random.nextFloat() * 2f - 1f) * rangeX
        val targetY = (Random.nextFloat() * 2f - 1f) * rangeY
        // The flag is read on every pass, so toggling it takes effect on the next move.
        val spec: DurationBasedAnimationSpec<Float> = if (Library.reduceMotion) snap() else tween(4000)
        // animateTo suspends, so y starts only after x finishes, and the next delay follows both.
        x.animateTo(targetX, spec)
        y.animateTo(targetY, spec)
    }
}
