/*
 * Checks two ways credentials reach the app from a phone. One is a form POST to LanLoginServer on
 * a free local port. The other is WebLoginRelay, which yields a pairing code and receives what is
 * posted to the pairing API under that code. Both deliver LanCredentials to a callback that stores
 * them in got, and await polls for that while idling the main looper.
 */
package com.drabenex.player.ui.screens

import android.os.Looper
import com.drabenex.player.Stubs
import com.drabenex.player.data.AccountKind
import com.drabenex.player.ui.LanCredentials
import com.drabenex.player.ui.LanLoginServer
import com.drabenex.player.ui.WebLoginRelay
import com.drabenex.player.ui.lanLoginTexts
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signing in from a phone: the LAN login page and the pairing relay hand over credentials. */
@RunWith(RobolectricTestRunner::class)
class PhoneSignInTest {
    private var got: LanCredentials? = null

    private fun await(done: () -> Boolean) {
        // Polls up to 100 times, 100 ms apart, which is about ten seconds, and idles the main
        // looper between polls so posted callbacks run. On timeout it returns quietly, and the
        // assertions that follow fail instead.
        repeat(100) { if (done()) return; Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Sends body as a URL-encoded form POST, then reads the whole response, which makes the
     * request complete before the method returns.
     */
    private fun post(url: String, body: String) = (URL(url).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        outputStream.use { it.write(body.toByteArray()) }
        inputStream.use { it.readBytes() }
    }

    @Test fun lanPage_postsCredentials() {
        val app = com.drabenex.player.freshLibrary()
        // Port 0 asks the system for a free port. The socket is closed at once and that port
        // number is handed to the server.
        val port = ServerSocket(0).use { it.localPort }
        val server = LanLoginServer(app, lanLoginTexts(app)) { got = it }
        server.start(port)
        post("http://127.0.0.1:$port/", "kind=XTREAM&server=http%3A%2F%2Fpanel.lan&username=xtream&password=xtream123&consent=on")
        await { got != null }
        server.stop()
        // net is copied from the result itself, so the comparison checks every other field
        // exactly.
        assertEquals(LanCredentials(null, "http://panel.lan", "xtream", "xtream123", AccountKind.XTREAM, null, got!!.net), got)
    }

    @Test fun relay_deliversThePhonesCredentials() {
        com.drabenex.player.freshLibrary()
        Stubs.base
        var code: String? = null
        // running is set true before the relay starts on its own thread and is set false after the
        // check.
        val relay = WebLoginRelay("en", { got = it }).apply { running = true }
        // The first callback receives the pairing code, which the POST below needs.
        thread { relay.run({ code = it }, {}) }
        await { code != null }
        // Acting as the phone, this posts credentials to the pairing API with action send and the
        // received code.
        post("${Stubs.base}/pair/api.php?a=send&c=$code", "server=${Stubs.base}&username=xtream&password=xtream123")
        await { got != null }
        relay.running = false
        assertEquals("xtream", got!!.username)
        assertEquals(Stubs.base, got!!.server)
    }
}
