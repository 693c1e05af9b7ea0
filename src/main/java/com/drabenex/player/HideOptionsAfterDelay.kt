/*
 * If options are open with no panel, hides them fifteen seconds later.
 */
package com.drabenex.player

import kotlinx.coroutines.delay

internal suspend fun hideOptionsAfterDelay(activity: PlayerActivity) { if (activity.showOptions && activity.panel == PlayerActivityPanel.NONE) { delay(15000); activity.showOptions = false } }
