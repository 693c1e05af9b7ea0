/*
 * Network callback that posts a delayed retry to the main handler on each available network,
 * checking the shared done flag when it runs.
 */
package com.drabenex.player.ui

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler

import androidx.compose.runtime.State

import kotlin.jvm.internal.Ref

/** Al ritorno della rete riprova dopo 1,5 s, se nel frattempo il box non è stato smontato. */
internal class LoadErrorNetworkCallback(
    private val main: Handler,
    private val done: Ref.BooleanRef,
    private val retryDelegate: State<() -> Unit>) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // Reading retryDelegate.value at run time calls the latest retry lambda; repeated
        // onAvailable calls each post a retry.
        main.postDelayed({ if (!done.element) retryDelegate.value() }, 1500L)
    }
}
