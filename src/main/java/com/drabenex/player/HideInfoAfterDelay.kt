/*
 * If info is showing, hides it five seconds later.
 */
package com.drabenex.player

import kotlinx.coroutines.delay

internal suspend fun hideInfoAfterDelay(activity: PlayerActivity) { if (activity.showInfo) { delay(5000); activity.showInfo = false } }
