/*
 * Drives SettingsScreen in a ComponentActivity whose activity-result registry answers every file
 * picker at once with one content uri, which the shadow content resolver maps onto a temporary
 * file. setUp gives each test a fresh library, a logged-in api and the stream mappings; show
 * launches a new activity on each call and returns its scenario, which tests close with use before
 * showing the screen again. The tests cover a backup and restore through the buttons, choices
 * written to Library's shared preferences and read back, and, with native graphics, the outline
 * colour of the selected chip.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.Stubs
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.data.XtreamApi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** SettingsScreen against Library: backup and restore through the screen's buttons, and a saved choice. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val rule = appComposeRule()
    private lateinit var api: XtreamApi
    /**
     * JUnit makes a new test-class instance for every test, so each test gets its own temporary
     * file.
     */
    private val file = File.createTempFile("backup", ".json")
    /**
     * Used only as the key the shadow content resolver maps to the file.
     */
    private val uri = Uri.parse("content://test/laratv-backup.json")

    /** Answers every file picker with [file], as the system picker would. */
    private val registry = object : ActivityResultRegistry() {
        // Every launch gets uri back at once, whatever the contract and input, so the save and the
        // open picker both resolve to the same file.
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            dispatchResult(requestCode, uri)
        }
    }

    @Before fun setUp() {
        val app = com.drabenex.player.freshLibrary()
        api = XtreamApi(Credentials(Stubs.base, "xtream", "xtream123"), "ts", null).also { runBlocking { it.login() } }
        // Each open gets a new stream on the file; FileOutputStream without append truncates it,
        // so a later backup replaces what an earlier one wrote.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(file) }
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    /**
     * onActivity returns the scenario, which is AutoCloseable, so callers can close it with use.
     */
    private fun show() = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
        it.setContent {
            // Launchers the screen registers through LocalActivityResultRegistryOwner use registry
            // instead of the activity's own.
            val owner = object : ActivityResultRegistryOwner { override val activityResultRegistry = registry }
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { SettingsScreen(api) }
        }
    }

    /** Clicks through the semantics action: the long column is not scrolled in the test window. */
    private fun click(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    /** Waits for [done], running the main looper's tasks (the effects' dispatcher) meanwhile. */
    private fun await(done: () -> Boolean) = rule.waitOnMain(10_000) { done() }

    @Test fun backupThenRestoreBringsTheSettingsBackAndKeepsTheCurrentPin() {
        savePref("liveDelaySec", 10)
        Library.setPin("1111")
        show()
        click("Save backup")
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Backup saved.", ShadowToast.getTextOfLatestToast())
        // The backup must hold the setting as written and must leave out pinHash.
        assertTrue(file.readText().contains("\"liveDelaySec\": 10") && !file.readText().contains("pinHash"))
        savePref("liveDelaySec", 120)
        Library.setPin("2222")
        click("Restore backup")
        // The wait is on the restored value, not on a toast, because "Backup saved." is still the
        // latest toast and would end a toast wait at once.
        await { Library.liveDelaySec == 10 }
        assertEquals("Backup restored.", ShadowToast.getTextOfLatestToast())
        // The PIN set after the backup still checks, so the restore has left the current PIN in
        // place.
        assertTrue(Library.checkPin("2222"))
    }

    @Test fun whenTheAppStarts_changesTheChoiceOnboardingWrote() {
        // apply updates the in-memory preferences at once, so the screen shown next already reads
        // false.
        Library.sp.edit().putBoolean("resumeOnStart", false).apply()
        show().use {
            rule.onNodeWithText("When the app starts").assertExists()
            click("Continue where I left off")
            assertTrue(Library.resumeOnStart)
        }
    }

    @Test fun aChoiceIsSavedAndReadBackAfterTheScreenIsRecreated() {
        // The first scenario is closed before the second show, so the second activity composes a
        // new screen that must read the choice back from storage.
        show().use { click("Every 6 h"); rule.waitForIdle() }
        show()
        // The default of 24 means a missing key fails the check instead of passing by chance.
        assertEquals(6, Library.sp.getInt("refreshHours", 24))
        rule.onNodeWithText("Every 6 h").assertExists()
    }

    /** The picked live format is saved, and its chip takes the selected outline at once. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w1280dp-h6000dp")
    fun aPickedLiveFormatIsSavedAndHighlighted() {
        // NATIVE graphics mode makes View.draw render real pixels in Robolectric, and the
        // 6000dp-tall window leaves the long, unscrolled column inside the decor view, so the
        // pixel reads land on the chips.
        val scenario = show()
        // The colour at the middle of a chip's left edge: its outline, red only while it is selected.
        fun edge(text: String): Int {
            // boundsInWindow is in pixels; one pixel in from the left edge, at the vertical
            // centre, lies on the chip's outline.
            val b = rule.onNodeWithText(text).fetchSemanticsNode().boundsInWindow
            var px = 0
            // onActivity runs on the main thread; the pixel is passed out through px.
            scenario.onActivity { val v = it.window.decorView
                px = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { bmp -> v.draw(Canvas(bmp)) }
                    .getPixel(b.left.toInt() + 1, b.center.y.toInt()) }
            return px
        }
        // The colour of the chip selected at start is the reference, so no theme colour is written
        // into the test: HLS must differ from it before the click and match it after.
        val selected = edge("MPEG-TS")
        assertNotEquals(selected, edge("HLS (m3u8)"))
        click("HLS (m3u8)")
        rule.waitForIdle()
        assertEquals("m3u8", Library.liveFormat)
        assertEquals(selected, edge("HLS (m3u8)"))
    }
}
