/*
 * Builds click handlers for the report dialog. One files a problem report with the user's text
 * merged in, and the other toggles a genre in the catalog filter.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState

import com.drabenex.player.data.CrashLog
import com.drabenex.player.ui.screens.CatalogFilter

import kotlinx.coroutines.launch

internal fun PlayerActivity.reportSubmitAction(submitting: Boolean, automaticBase: String, draft: MutableState<String>): () -> Unit = {
    if (submitting) {
        // The draft is dropped whenever submitting, even if a report is already in progress.
        reportDraft = null
        val description = draft.value
        if (!reporting) {
            reporting = true
            var report = automaticBase
            // The text is trimmed before the 500-character cut, and blank text leaves the report
            // unchanged. For example, base "A\nB" with text "hi\nyo" gives "A\nUser description:
            // hi yo\nB".
            val userText = description.trim().take(500).takeIf { it.isNotEmpty() }
            if (userText != null) {
                // The user's text goes right after the first line of the automatic report.
                report = automaticBase.substringBefore('\n') + "\nUser description: " +
                    userText.replace('\n', ' ') + "\n" + automaticBase.substringAfter('\n', "")
            }
            CrashLog.log("Problem report from the player")
            // The snapshot is taken after logging, so it includes that line.
            val log = CrashLog.snapshot()
            scope.launch {
                sendProblemReport(report, log)
            }
        }
    }
}

/** Removes the genre from the filter if it is selected, otherwise adds it. */
internal fun genreToggleAction(onChange: (CatalogFilter) -> Unit, filter: CatalogFilter, selected: Boolean, genre: String): () -> Unit = {
    val genres = if (selected) filter.genres - genre else filter.genres + genre
    onChange(filter.copy(genres = genres))
}
