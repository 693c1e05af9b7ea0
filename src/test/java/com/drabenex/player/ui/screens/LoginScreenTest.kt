/*
 * Drives LoginScreen in a bare ComponentActivity against the Xtream panel at Stubs.base, finding
 * the form fields by their test tags. The onLogin callback stores the XtreamApi it receives in
 * loggedIn. The tests poll that field to know the login finished, then compare it with Session.api
 * and Library's active account. Other tests cover the error banner on a wrong password, the Done
 * action on the password field, and the M3U file browser. There, System picker must fire
 * ACTION_OPEN_DOCUMENT, and Back in the browser dialog first goes up from a folder to the storage
 * list and then closes it.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import android.content.ComponentName
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.Stubs
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An Xtream login through the login screen's own form, against the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule val rule = appComposeRule()
    private var loggedIn: XtreamApi? = null
    private lateinit var scenario: ActivityScenario<ComponentActivity>

    @Before fun setUp() {
        val app = com.drabenex.player.freshLibrary()
        Stubs.base
        // Cleared so that no value left by an earlier test reaches this one's form.
        LoginDraft.current = null
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { LoginScreen({ loggedIn = it }, null) } }
    }

    @After fun tearDown() = scenario.close()

    private fun signIn(password: String, byDone: Boolean = false) {
        rule.onNodeWithText("Xtream Codes").performClick()
        rule.onNodeWithTag("server").performTextInput(Stubs.base)
        rule.onNodeWithTag("username").performTextInput("xtream")
        rule.onNodeWithTag("password").performTextInput(password)
        // The terms checkbox is scrolled into view and ticked first. The form is then sent either
        // by the IME action on the password field or by the submit button.
        rule.onNodeWithText("I have read and accept the terms of use.").performScrollTo().performClick()
        if (byDone) rule.onNodeWithTag("password").performImeAction()
        else rule.onNodeWithTag("submit").performScrollTo().performClick()
    }

    @Test fun xtreamLogin_callsOnLoginAndSavesTheActiveAccount() {
        signIn("xtream123")
        rule.waitOnMain(15_000) { loggedIn != null }
        // assertSame requires the very object passed to onLogin, not just an equal one.
        assertSame(loggedIn, Session.api)
        assertEquals("xtream", Library.activeAccount()!!.creds.username)
        assertEquals(Stubs.base, Library.activeAccount()!!.creds.server)
    }

    @Test fun doneOnThePasswordField_submitsTheForm() {
        signIn("xtream123", byDone = true)
        rule.waitOnMain(15_000) { loggedIn != null }
        assertEquals("xtream", Library.activeAccount()!!.creds.username)
    }

    @Test fun m3uFileBrowser_systemPickerOpensTheDocumentPicker() {
        rule.onNodeWithText("M3U playlist").performClick()
        rule.onNodeWithText("Choose a file…").performScrollTo().performClick()
        rule.onNodeWithText("System picker").performClick()
        // The chooser must close once an option is picked.
        rule.onAllNodesWithText("System picker").assertCountEquals(0)
        // Robolectric records the activities a test starts instead of launching them, and
        // nextStartedActivity returns the recorded intent.
        scenario.onActivity { assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(it).nextStartedActivity?.action) }
    }

    @Test fun wrongPassword_showsTheErrorInTheBanner() {
        signIn("nope")
        rule.waitOnMain(15_000) { rule.onAllNodesWithTag("error").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("error").assertTextEquals("Wrong username or password.")
        // A failed login must neither call onLogin nor leave an active account.
        assertNull(loggedIn)
        assertNull(Library.activeAccountId)
    }

    @Test fun fileBrowser_backGoesUpToTheStorageList_thenCloses() {
        val internal = "Internal storage"
        fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        rule.onNodeWithText("M3U playlist").performClick()
        rule.onNodeWithText("Choose a file…").performScrollTo().performClick()
        rule.waitOnMain(10_000) { shows(internal) }
        rule.onNodeWithText(internal).performClick()
        rule.waitOnMain(10_000) { shows("..") }
        // Back has to go to the browser dialog rather than the activity, so it is sent to the most
        // recently shown dialog directly.
        ShadowDialog.getLatestDialog().onBackPressed()
        // The first Back leaves Internal storage: the storage list must be back and the .. entry
        // gone.
        rule.waitOnMain(10_000) { shows(internal) && !shows("..") }
        ShadowDialog.getLatestDialog().onBackPressed()
        // The second Back closes the browser, so the storage list disappears.
        rule.waitOnMain(10_000) { !shows(internal) }
    }
}
