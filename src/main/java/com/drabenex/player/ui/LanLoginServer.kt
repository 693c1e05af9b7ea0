/*
 * The LAN login page: a small HTTP server on the device that a phone on the same network opens.
 * GET serves a form (method, name, server or playlist URL, user, password, EPG URL, terms) worded
 * by LanLoginTexts; POST / hands the credentials to the app, POST /upload takes a playlist file
 * (size-capped through LimitedInput) and imports it as a local M3U account. Credentials reach the
 * caller on the main thread through LanLoginRunnable. Also the pairing helpers randomString and
 * lanCredentialsOf, which WebLoginRelay uses for the relay's answer.
 */
package com.drabenex.player.ui

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.drabenex.player.R
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.EmptyPlaylist
import com.drabenex.player.data.LocalPlaylist
import com.drabenex.player.data.NetPrefs
import com.drabenex.player.data.PlaylistTooLarge
import java.io.File
import java.io.InputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.SecureRandom
import kotlin.concurrent.thread

/**
 * One generator shared by every randomString call.
 */
private val random = SecureRandom()

/** [length] characters drawn from [alphabet]. */
fun randomString(alphabet: String, length: Int): String = String(CharArray(length) { alphabet[random.nextInt(alphabet.length)] })

/**
 * Credentials from form fields (server, username, password, kind, name, epg): null without a
 * server, or without user and password for a kind other than M3U. An unknown kind is Xtream.
 */
internal fun lanCredentialsOf(fields: Map<String, String>): LanCredentials? {
    // Every value is trimmed first, and kind is upper-cased before valueOf. So "m3u" gives M3U,
    // while an unknown or missing kind makes valueOf throw, and runCatching turns that into
    // XTREAM.
    val f = fields.mapValues { it.value.trim() }
    val kind = runCatching { AccountKind.valueOf(f["kind"].orEmpty().uppercase()) }.getOrDefault(AccountKind.XTREAM)
    val server = f["server"].orEmpty()
    val user = f["username"].orEmpty()
    val pass = f["password"].orEmpty()
    // && binds tighter than ||. An empty server always fails. Empty user or password fails only
    // for kinds other than M3U, so an M3U entry needs just the server.
    if (server.isEmpty() || kind != AccountKind.M3U && (user.isEmpty() || pass.isEmpty())) return null
    // Empty name and EPG become null. epgUrl is read only when no epg field was sent at all; an
    // empty epg still wins and ends as null.
    return LanCredentials(f["name"]?.ifEmpty { null }, server, user, pass, kind, (f["epg"] ?: f["epgUrl"])?.ifEmpty { null }, NetPrefs())
}

/** The page's wording from the app's strings. */
internal fun lanLoginTexts(c: Context) = LanLoginTexts(
    c.getString(R.string.login_lan_title), c.getString(R.string.login_name), c.getString(R.string.login_server),
    c.getString(R.string.login_username), c.getString(R.string.login_password), c.getString(R.string.scr_login_sign_in),
    c.getString(R.string.login_lan_sent), c.getString(R.string.login_lan_sent_hint), c.getString(R.string.login_fill_required),
    c.getString(R.string.login_choose_method),
    listOf(AccountKind.XTREAM to R.string.login_kind_xtream, AccountKind.LARATV to R.string.login_kind_lara, AccountKind.M3U to R.string.login_kind_m3u)
        .map { (k, r) -> k.name to c.getString(r) },
    c.getString(R.string.login_m3u_url), c.getString(R.string.login_epg_url), c.getString(R.string.login_fill_m3u),
    c.getString(R.string.onb_back), c.getString(R.string.login_consent), c.getString(R.string.scr_login_show_password),
    c.getString(R.string.login_lan_file_or), c.getString(R.string.m3u_file_kind), c.getString(R.string.login_lan_file_send),
    c.getString(R.string.login_importing), c.getString(R.string.m3u_file_read_failed, ""), c.getString(R.string.login_browse),
    c.getString(R.string.m3u_err_too_large, MAX_UPLOAD shr 20), c.getString(R.string.lara_err_empty_playlist),
)

/**
 * 100 MiB, which is 104,857,600 bytes. The too-large message shows MAX_UPLOAD shr 20, that is 100.
 */
private const val MAX_UPLOAD = 100L shl 20

/** The LAN login server; [start] it, and [stop] it when the screen goes. */
internal class LanLoginServer(
    private val context: Context,
    private val texts: LanLoginTexts,
    private val onCredentials: (LanCredentials) -> Unit,
) {
    /**
     * Credentials are posted through this handler, so onCredentials runs on the main thread and
     * not on the server thread.
     */
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var socket: ServerSocket? = null

    /** Listens on [port] (or any free one); the address a phone opens, or null with no LAN address. */
    fun start(port: Int = 8095): String? {
        // If the fixed port cannot be bound, port 0 lets the system pick any free one. The address
        // returned below carries the port actually used.
        val s = runCatching { ServerSocket(port) }.getOrElse { ServerSocket(0) }
        socket = s
        // A single daemon thread accepts and serves one connection at a time, so requests never
        // overlap. A failure while serving is swallowed by runCatching, and use closes the socket.
        // The loop ends once stop closes the server socket.
        thread(isDaemon = true, name = "lan-login") {
            while (!s.isClosed) runCatching { s.accept().use(::serve) }
        }
        // Takes the first non-loopback IPv4 address of any interface. With none, start returns
        // null, but the socket and thread are already running, so stop is still needed.
        val ip = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress ?: return null
        return "http://$ip:${s.localPort}"
    }

    fun stop() {
        runCatching { socket?.close() }
    }

    private fun serve(c: Socket) {
        // A 20-second read timeout keeps a stalled client from holding the only serving thread
        // indefinitely.
        c.soTimeout = 20_000
        val input = c.getInputStream().buffered()
        // The request line, such as "POST /upload HTTP/1.1", splits into method, target and
        // version.
        val request = input.line().split(' ')
        var length = 0L
        // Headers are read up to the blank line. Only Content-Length is kept, matched without
        // regard to case; a missing or unparsable value leaves 0. The body therefore stays unread
        // in the stream.
        while (true) {
            val h = input.line()
            if (h.isEmpty()) break
            if (h.startsWith("content-length:", true)) length = h.substringAfter(':').trim().toLongOrNull() ?: 0
        }
        val target = request.getOrElse(1) { "/" }
        // Any method other than POST gets the form page. An upload body is read up to the declared
        // length, and a form body up to at most 64,000 bytes.
        val reply = when {
            request[0] != "POST" -> page()
            target.startsWith("/upload") -> upload(LimitedInput(input, length), length)
            else -> submit(form(String(LimitedInput(input, length.coerceAtMost(64_000)).readBytes())))
        }
        // The status is always 200. Connection: close matches the one request served per socket.
        val body = reply.toByteArray()
        c.getOutputStream().apply {
            write("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray())
            write(body)
            flush()
        }
    }

    private fun submit(fields: Map<String, String>): String {
        val creds = lanCredentialsOf(fields)
        // A checkbox is sent only when ticked, so a missing consent key means it was not given.
        // The error is worded for M3U or for the other kinds, and the form is shown again.
        if (creds == null || fields["consent"] == null) {
            return html(if (fields["kind"] == AccountKind.M3U.name) texts.missingM3u else texts.missing) + page()
        }
        main.post(LanLoginRunnable(onCredentials, creds, 0))
        return html(texts.sent) + html(texts.sentHint)
    }

    private fun upload(body: InputStream, length: Long): String {
        // This check uses the declared length, before anything is read. Replies here are plain
        // text, because the page's script puts them into textContent.
        if (length > MAX_UPLOAD) return texts.fileTooBig
        // One fixed cache file is enough, since uploads run one at a time on the single server
        // thread. The finally block deletes it on every path, including the early return on null.
        val file = File(context.cacheDir, "lan-upload.m3u")
        return try {
            file.outputStream().use { body.copyTo(it) }
            val playlist = LocalPlaylist.import(context, Uri.fromFile(file)) ?: return texts.fileInvalid
            main.post(LanLoginRunnable(onCredentials, LanCredentials(playlist.name, playlist.server, "", "", AccountKind.M3U, null, NetPrefs()), 0))
            texts.sent
        } catch (e: PlaylistTooLarge) {
            texts.fileTooBig
        } catch (e: EmptyPlaylist) {
            texts.fileInvalid
        } catch (e: Exception) {
            texts.fileFailed + (e.message ?: "")
        } finally {
            file.delete()
        }
    }

    /**
     * Option values and input names are left unquoted. That works because enum names and the fixed
     * field names contain no spaces.
     */
    private fun page(): String {
        val t = texts
        fun field(label: String, name: String, type: String = "text") = "<label>${esc(label)}<input name=$name type=$type></label>"
        val methods = t.methods.joinToString("") { val (k, v) = it as Pair<*, *>; "<option value=$k>${esc(v.toString())}</option>" }
        return """<!doctype html><meta charset=utf-8><meta name=viewport content="width=device-width">
<style>body{font-family:sans-serif;max-width:30em;margin:auto;padding:1em}label{display:block;margin:.6em 0}input,select{display:block;width:100%}</style>
<h2>${esc(t.title)}</h2><form method=post><label>${esc(t.chooseMethod)}<select name=kind>$methods</select></label>
${field(t.listName, "name")}${field(t.server + " / " + t.m3uUrl, "server")}${field(t.username, "username")}
${field(t.password, "password", "password")}${field(t.epgUrl, "epg")}
<label><input type=checkbox name=consent style="display:inline;width:auto"> ${esc(t.consent)}</label><button>${esc(t.submit)}</button></form>
<p>${esc(t.fileOr)}</p><label>${esc(t.fileLabel)}<input type=file id=f></label><button onclick="up()">${esc(t.fileSend)}</button><p id=s></p>
<script>function up(){var f=document.getElementById('f').files[0],s=document.getElementById('s');if(!f){s.textContent='${js(t.fileChoose)}';return}
s.textContent='${js(t.fileSending)}';fetch('/upload',{method:'POST',body:f}).then(r=>r.text()).then(x=>s.textContent=x).catch(()=>s.textContent='${js(t.fileFailed)}')}</script>"""
    }

    private fun html(text: String) = "<p>${esc(text)}</p>"

    /**
     * & is replaced first so the entities added afterwards are not escaped again. The result is
     * usable both in text and in quoted attributes.
     */
    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;")

    private fun js(s: String) = s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003c")
        .replace("\n", "\\n").replace("\r", "\\r")

    /**
     * Pairs without = are dropped, and keys and values are URL-decoded, '+' becoming a space. For
     * example, "name=My+List&kind=M3U" gives name "My List" and kind "M3U". A repeated key keeps
     * its last value.
     */
    private fun form(body: String) = body.split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /**
     * Reads byte by byte up to LF or the end of the stream, drops CR and maps each byte to one
     * character. Nothing past the line is consumed, so the body stays available for LimitedInput.
     */
    private fun InputStream.line(): String {
        val out = StringBuilder()
        while (true) {
            val b = read()
            if (b < 0 || b == '\n'.code) break
            if (b != '\r'.code) out.append(b.toChar())
        }
        return out.toString()
    }
}
