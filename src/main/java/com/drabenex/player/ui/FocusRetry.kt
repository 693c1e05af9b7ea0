/*
 * Ties a connectivity callback to a Compose DisposableEffect: it creates a shared done flag and
 * main-thread handler, registers LoadErrorNetworkCallback, and on dispose sets the flag, clears
 * the handler and unregisters.
 */
package com.drabenex.player.ui

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State

import kotlin.jvm.internal.Ref

/**
 * Registra un callback di rete che riprova al ritorno della connessione;
 * al dispose annulla i retry in sospeso e deregistra il callback.
 */
internal fun DisposableEffectScope.retryOnNetwork(
    context: Context,
    currentRetry: State<() -> Unit>,
): DisposableEffectResult {
    // Checked by the callback, so a retry posted by a late network event after dispose does
    // nothing.
    val done = Ref.BooleanRef()
    // A dedicated handler, so removeCallbacksAndMessages(null) in dispose clears only this
    // effect's retries.
    val main = android.os.Handler(android.os.Looper.getMainLooper())

    val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
        as? android.net.ConnectivityManager
    val networkCallback = LoadErrorNetworkCallback(main, done, currentRetry)

    // Registration failures are swallowed and recorded so dispose unregisters only a callback that
    // was accepted.
    val registered = try {
        // From Android 12 a request for internet, non-VPN networks is used; older versions follow
        // the default network.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            cm?.requestNetwork(android.net.NetworkRequest.Builder()
                .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build(), networkCallback)
        } else cm?.registerDefaultNetworkCallback(networkCallback)
        true
    } catch (t: Throwable) { false }

    return onDispose {
        done.element = true
        main.removeCallbacksAndMessages(null)
        if (registered) {
            try { cm?.unregisterNetworkCallback(networkCallback) } catch (t: Throwable) { }
        }
    }
}
