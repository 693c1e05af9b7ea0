/*
 * The app's blocking HTTP calls (panel APIs, playlists, EPG, reports, pings), on one OkHttp client
 * that goes through TransportInterceptor, so every hop gets the per-origin HTTPS/HTTP rules, and
 * that sends the configured User-Agent. Calls run on the caller's thread; a callback receives the
 * status, the lowercased response headers and the body (the error body too) and its result is
 * returned. An instance only marks the stack as wired for Transport's saved states.
 */
package com.drabenex.player.data

import android.os.Build
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Sent when no User-Agent is configured. */
val USER_AGENT = "Player/${LaraApi.APP_VERSION} (Linux; Android ${Build.VERSION.RELEASE})"

class Http {
    /** A finished call: status, lowercased headers and the body text (null when empty). */
    class Response(val code: Int, val headers: Map<String, String>, val body: String?)

    companion object {
        /** The system property that points the app's own service hosts (`*.example`) at another
         *  base URL, such as a stand-in on this machine. */
        const val SERVICES_PROPERTY = "player.services"

        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .followRedirects(false).followSslRedirects(false) // TransportInterceptor follows them
                .addInterceptor(TransportInterceptor())
                .apply {
                    val factory = Tls.socketFactory
                    val trust = Tls.trustManager
                    if (Tls.needed && factory != null && trust != null) sslSocketFactory(factory, trust)
                }
                .build()
        }

        /** The address to use for [url]: a `*.example` service host goes to the base URL set in
         *  [SERVICES_PROPERTY] when there is one. */
        fun resolve(url: String): String {
            val base = System.getProperty(SERVICES_PROPERTY)?.trimEnd('/') ?: return url
            val host = Transport.origin(url)?.host ?: return url
            if (!host.endsWith(".example")) return url
            return base + url.substringAfter("://").let { rest ->
                val cut = rest.indexOfAny(charArrayOf('/', '?', '#'))
                if (cut < 0) "" else rest.substring(cut)
            }
        }

        private fun <T> call(
            url: String, method: String, headers: Map<String, String>, body: String?, timeoutMs: Int,
            use: (okhttp3.Response) -> T,
        ): T {
            val builder = Request.Builder().url(resolve(url)).header("User-Agent", Library.userAgent)
            for ((k, v) in headers) builder.header(k, v)
            val type = (headers["Content-Type"] ?: "application/json; charset=utf-8").toMediaTypeOrNull()
            val payload = body?.toRequestBody(type)
                ?: if (method == "POST" || method == "PUT") ByteArray(0).toRequestBody(null) else null
            builder.method(method, payload)
            val timed = client.newBuilder()
                .connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                .build()
            return timed.newCall(builder.build()).execute().use(use)
        }

        private fun okhttp3.Response.lowerHeaders(): Map<String, String> =
            headers.names().associate { it.lowercase() to (header(it) ?: "") }

        /** Any method; [use] gets the status, headers and body stream. */
        fun <T> request(
            url: String, method: String = "GET", headers: Map<String, String> = emptyMap(),
            body: String? = null, timeoutMs: Int = 30_000,
            use: (Int, Map<String, String>, InputStream?) -> T,
        ): T = call(url, method, headers, body, timeoutMs) { r -> use(r.code, r.lowerHeaders(), r.body?.byteStream()) }

        /** Any method; [callback] gets the status and the body text. */
        fun <T> request(
            url: String, method: String = "GET", headers: Map<String, String> = emptyMap(),
            body: String? = null, timeoutMs: Int = 30_000,
            callback: (Int, String) -> T,
        ): T = call(url, method, headers, body, timeoutMs) { r -> callback(r.code, r.body?.string().orEmpty()) }

        /** Any method; [callback] gets the whole [Response]. */
        fun request(
            url: String, method: String, headers: Map<String, String>, body: String?, timeoutMs: Int,
            callback: (Response) -> Unit,
        ) = call(url, method, headers, body, timeoutMs) { r ->
            callback(Response(r.code, r.lowerHeaders(), r.body?.string()?.takeIf { it.isNotEmpty() }))
        }

        /** A JSON body with no extra headers; [callback] gets the whole [Response]. */
        fun request(url: String, method: String, body: String?, timeoutMs: Int = 30_000, callback: (Response) -> Unit) =
            request(url, method, emptyMap(), body, timeoutMs, callback)

        /** GET [url] into [file] through a temporary file, so a failed download keeps the old one. */
        fun download(file: File, url: String) {
            file.parentFile?.mkdirs()
            val tmp = File(file.parentFile, file.name + ".part")
            call(url, "GET", emptyMap(), null, 60_000) { r ->
                if (!r.isSuccessful) throw HttpError(r.code)
                tmp.outputStream().use { out -> r.body?.byteStream()?.copyTo(out, 65536) }
            }
            if (!tmp.renameTo(file)) {
                file.delete()
                if (!tmp.renameTo(file)) throw IOException("Cannot save ${file.name}")
            }
        }

        /** GET [url] and hand its body stream to [block]; a non-2xx answer throws [HttpError]. */
        fun <T> open(timeoutMs: Int, url: String, block: (InputStream) -> T): T =
            call(url, "GET", emptyMap(), null, timeoutMs) { r ->
                if (!r.isSuccessful) throw HttpError(r.code)
                block(r.body?.byteStream() ?: ByteArray(0).inputStream())
            }
    }
}
