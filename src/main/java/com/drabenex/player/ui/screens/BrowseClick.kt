/*
 * Acts as a callable click handler that picks between the system document picker and the in-app
 * browser. It reads the shared importing flag and writes the shared browsing flag.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Click handler for the M3U browse button. Ignored while an import is running;
 * on a phone with a usable system picker it opens that picker, otherwise it
 * shows the in-app browser.
 */
internal class BrowseClick(
    private val tv: Boolean,
    private val canPick: Boolean,
    private val importing: MutableState<Boolean>,
    private val browsing: MutableState<Boolean>,
    private val pick: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val onError: (String) -> Unit,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        if (importing.value) return
        when {
            // TV is checked first, so a TV device opens the in-app browser even when canPick is
            // true.
            tv -> browsing.value = true
            // This branch is reached only on a non-TV device with canPick true, and it passes the
            // browsing flag, launcher, error callback and context to m3uSourceSystem.
            canPick -> m3uSourceSystem(browsing, pick, onError, context)
            else -> browsing.value = true
        }
    }
}
