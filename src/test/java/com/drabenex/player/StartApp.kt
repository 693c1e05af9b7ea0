package com.drabenex.player

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The README's start command (tools/start.sh), not a test: surefire runs it only when named. It
 * starts the stand-ins, launches MainActivity under Robolectric, sends the steps of the property
 * start.keys ("|"-separated: a KeyEvent name such as DPAD_DOWN, text:..., click:..., wait:ms,
 * file:PATH answering the document picker; {base} stands for the stand-in's address), prints the
 * toasts, saves target/start/screen.png and prints the semantics tree. When the app starts one of
 * its own activities, the steps that follow go to that one, and the PNG and tree are of the
 * activity in front.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {
    @get:Rule val rule = appComposeRule()

    private var toasts = 0

    /**
     * Runs the app for [ms] with the device's clock moving a frame at a time, no faster than the real
     * one: the player works a step each time its thread's clock moves, and its position follows the
     * real clock. A toast shown meanwhile is printed.
     */
    private fun settle(ms: Long = 3000) {
        var left = ms
        while (left > 0) {
            val at = System.currentTimeMillis()
            rule.mainClock.advanceTimeBy(16)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep((16 - (System.currentTimeMillis() - at)).coerceAtLeast(0)); left -= 16
        }
        if (ShadowToast.shownToastCount() > toasts) println("start: toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
    }

    @Test fun start() {
        val base = Stubs.base
        deviceSetUp()
        rule.mainClock.autoAdvance = false
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // The activities open, the one in front last: the host's back stack.
        val stack = mutableListOf<ActivityScenario<out Activity>>(ActivityScenario.launch(MainActivity::class.java))
        settle()
        for (step in System.getProperty("start.keys", "").split('|').filter { it.isNotBlank() }) {
            val arg = step.substringAfter(':').replace("{base}", base)
            println("start: step $step")
            when (step.substringBefore(':')) {
                // Into the focused field, or else the first text field on screen.
                "text" -> (rule.onAllNodes(isFocused() and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()).let { focused ->
                    (if (focused) rule.onNode(isFocused()) else rule.onAllNodes(hasSetTextAction())[0]).performTextInput(arg) }
                "click" -> rule.onAllNodes(hasText(arg) or hasContentDescription(arg)).let { nodes ->
                    // A missing node is reported, not printed with the whole tree (slow on a full screen).
                    if (nodes.fetchSemanticsNodes().isEmpty()) println("start: no node \"$arg\" at step $step")
                    // Scrolling waits for its animation, which runs only while the clock advances; the click
                    // runs with the clock stopped, as an endless animation on screen (a visualizer) never idles.
                    else { if (!nodes[0].isDisplayed()) { rule.mainClock.autoAdvance = true
                            runCatching { nodes[0].performScrollTo() }
                            rule.mainClock.autoAdvance = false }
                        nodes[0].performClick() }
                }
                "wait" -> settle(arg.toLong())
                // The document picker answers the pending request with a content URI whose streams are PATH's.
                "file" -> stack.last().onActivity {
                    val request = Shadows.shadowOf(it).nextStartedActivityForResult
                    if (request == null) println("start: no document request at step $step")
                    else { val uri = Uri.parse("content://start${File(arg).absolutePath}")
                        Shadows.shadowOf(it.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(arg) }
                        Shadows.shadowOf(it.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(arg) }
                        Shadows.shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri)) }
                }
                else -> stack.last().onActivity {
                    val code = KeyEvent.keyCodeFromString("KEYCODE_$step")
                    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
                        it.dispatchKeyEvent(KeyEvent(0, 0, action, code, 0, 0, -1, 0, 0, InputDevice.SOURCE_DPAD))
                }
            }
            settle(1000)
            follow(stack)
        }
        settle()
        val out = File("target/start").apply { mkdirs() }
        stack.last().onActivity {
            println("start: in front: ${it.javaClass.simpleName}")
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(out, "screen.png").outputStream().use { s -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, s) }
        }
        val tree = rule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE)
        File(out, "semantics.txt").writeText(tree)
        println(tree)
    }

    private fun finished(s: ActivityScenario<out Activity>) = s.state == Lifecycle.State.DESTROYED ||
        runCatching { var f = false; s.onActivity { f = it.isFinishing }; f }.getOrDefault(true)

    /**
     * The device's part when the app starts one of its own activities: it opens in front and the one
     * behind stops; when the front one finishes, the one behind comes back.
     */
    private fun follow(stack: MutableList<ActivityScenario<out Activity>>) {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = Shadows.shadowOf(app).nextStartedActivity ?: break
            if (intent.component?.packageName != app.packageName) { println("start: not followed: $intent"); continue }
            println("start: opens ${intent.component?.shortClassName}")
            stack.last().moveToState(Lifecycle.State.CREATED)
            stack += ActivityScenario.launch<Activity>(intent)
            settle()
        }
        while (stack.size > 1 && finished(stack.last())) {
            stack.removeAt(stack.size - 1).close()
            println("start: back to ${stack.last().let { s -> var n = ""; s.onActivity { n = it.javaClass.simpleName }; n }}")
            stack.last().moveToState(Lifecycle.State.RESUMED)
            settle()
        }
    }
}
