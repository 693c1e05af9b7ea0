/*
 * Handles the Uri returned by a document picker. When a file is chosen, it starts an M3U import
 * through m3uSourceImportWith, passing a loader built for that Uri along with the field updater, a
 * Boolean state and the completion callback.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class M3uImportCallback(
    private val context: Context,
    private val onImported: (String) -> Unit,
    private val scope: CoroutineScope,
    private val state: MutableState<Boolean>,
    private val updater: LoginDraftFieldUpdater,
    private val classId: Int
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // Only classId 0 builds the loader with classId 0. Any other value, say 5, builds it with
        // classId 1.
        when (classId) {
            0 -> {
                // Nothing is imported when the picker was dismissed.
                if (uri != null) {
                    // The context is handed to both the loader and m3uSourceImportWith.
                    m3uSourceImportWith(
                        onImported = onImported,
                        scope = scope,
                        state = state,
                        updater = updater,
                        context = context,
                        loader = LoginScreenLambda55(context = context, uri = uri, classId = 0)
                    )
                }
            }
            else -> {
                if (uri != null) {
                    m3uSourceImportWith(
                        onImported = onImported,
                        scope = scope,
                        state = state,
                        updater = updater,
                        context = context,
                        loader = LoginScreenLambda55(context = context, uri = uri, classId = 1)
                    )
                }
            }
        }
    }
}
