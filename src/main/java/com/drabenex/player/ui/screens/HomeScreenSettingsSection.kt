/*
 * Shows the TV guide layout setting, offering auto, grid or list, and stores the choice in
 * Library; the stored value is re-read only when version changes.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.drabenex.player.R
import com.drabenex.player.data.Library
import androidx.compose.ui.res.stringResource

/** Grid vs. list for the TV guide — the two ways to read the same schedule. */
@Composable
internal fun HomeScreenSettingsSection(
    version: Int,
) {
    // Options are nullable-Boolean pairs: null is auto, true is grid, false is list.
    SettingTitle(stringResource(R.string.set_guide_view))
    // null = auto
    val guideGrid = remember(version) { Library.getGuideGrid() }
    // The current value is cached from Library under version, so a choice saved through
    // savePref appears here only once the caller passes a new version.
    Choices(
        listOf(
            null to stringResource(R.string.set_auto),
            true to stringResource(R.string.tv_guide_grid),
            false to stringResource(R.string.tv_guide_list),
        ),
        guideGrid,
        { savePref("guideView", it) },
    )
}
