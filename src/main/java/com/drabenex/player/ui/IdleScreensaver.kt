/*
 * Tracks user inactivity and shows the screensaver by setting the Compose-observed showing flag
 * when a delayed check fires on the main thread. The check is posted only through schedule and
 * only while resumed, so callers must set resumed before scheduling.
 */
package com.drabenex.player.ui

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Screensaver inattività. */
internal class IdleScreensaver(val activity: Activity) {

    /** Attività in foreground: solo allora viene pianificato il controllo d'inattività. */
    var resumed = false

    var swallowTouch = false

    /** Screensaver attualmente mostrato. */
    var showing by mutableStateOf(false)

    val handler = Handler(Looper.getMainLooper())

    val tv by lazy {
        activity.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    // Istante dell'ultimo input, sull'orologio monotono.
    var lastInput = SystemClock.elapsedRealtime()

    /** Codice del tasto da inghiottire, -1 se nessuno. */
    var swallowKey = -1

    /** Controllo d'inattività: mostra lo screensaver se l'attività è ancora in foreground. */
    val check = Runnable {
        if (resumed && !showing) showing = true
    }

    /** Pianifica il prossimo controllo `delay` ms da ORA (almeno 1 s). */
    fun schedule(delay: Long) {
        // Removing first keeps at most one pending check, so each call restarts the countdown.
        handler.removeCallbacks(check)
        // While not resumed only the cancellation happens; a delay of 200 becomes 1000 ms.
        if (resumed) handler.postDelayed(check, delay.coerceAtLeast(1000L))
    }
}
