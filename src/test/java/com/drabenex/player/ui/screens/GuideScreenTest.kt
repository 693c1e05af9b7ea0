package com.drabenex.player.ui.screens

import com.drabenex.player.appComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h4000dp")
class GuideScreenTest {
    @get:Rule val rule = appComposeRule()
    private val h = ScreenHarness()
    @After fun tearDown() { h.scenario?.close() }

    @Test fun theListShowsAChannelsProgrammes_andTheCurrentOnePlaysLive() {
        Library.sp.edit().putString("guideView", "list").commit()
        val now = System.currentTimeMillis()
        val channel = runBlocking { h.api.channels() }.first { it.name == "Stub News 24" }
        val current = runBlocking { h.api.fullEpg(channel) }.first { it.isNow(now) }.title
        h.show { GuideScreen(it) }
        h.waitFor(rule, current)
        rule.onAllNodesWithText(current).onFirst().performClick()
        rule.runOnIdle {
            assertEquals("com.drabenex.player.PlayerActivity", h.started())
            assertEquals(null, Session.pendingReplay)
            assertEquals("Stub News 24", Session.queue[Session.queueIndex].title)
        }
    }
}
