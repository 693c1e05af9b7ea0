/*
 * Routes each request hop through Transport, which may swap the URL before connecting. After an
 * I/O failure it retries once on a fallback target, and it records which target worked. Redirects
 * are followed here one hop at a time, and each intermediate response is closed. A chain still
 * redirecting after eleven responses fails with ProtocolException.
 */
package com.drabenex.player.data

import java.io.IOException
import java.net.ProtocolException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

// Applies Transport.target() per hop BEFORE connecting and records the outcome —
// the hop loop is iterative, so every hop passes through here, its preflight
// falling back on failure. 11 = initial + 10 redirects.
class TransportInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        repeat(11) {
            val hop = request.url.toString()
            var target = Transport.target(hop)
            val response = try {
                chain.proceed(withUrl(request, target))
            } catch (e: IOException) {
                // Without a fallback the original failure is rethrown; a failure of the fallback
                // attempt propagates as is.
                target = Transport.fallback(hop, target, e) ?: throw e
                chain.proceed(withUrl(request, target))
            }
            // Records the target that actually answered; never runs on a thrown hop.
            Transport.succeeded(hop, target)
            val location = response.redirectLocation()
            if (location == null) return response
            // An unresolvable Location returns the redirect response itself to the caller.
            request = redirected(response, location) ?: return response
            response.close()
        }
        throw ProtocolException("Too many redirects")
    }

    companion object {
        private val REDIRECT = setOf(300, 301, 302, 303, 307, 308)

        fun withUrl(request: Request, url: String): Request {
            // Unchanged or unparsable targets keep the original request object.
            if (url == request.url.toString()) return request
            val rebuilt = url.toHttpUrlOrNull() ?: return request
            return request.newBuilder().url(rebuilt).build()
        }

        private fun Response.redirectLocation(): String? =
            if (code in REDIRECT) header("Location") else null

        private fun redirected(response: Response, location: String): Request? {
            // For 307/308 the method and body survive the hop; for every other status
            // the hop becomes a bodiless GET and its framing headers are dropped.
            val sent = response.request
            val url = sent.url.resolve(location) ?: return null
            val builder = sent.newBuilder().url(url)
            // Example: a POST answered 303 goes on as a bodiless GET, while a POST answered 307 is
            // resent as a POST with its body.
            if (response.code !in intArrayOf(307, 308)) {
                if (sent.method != "GET" && sent.method != "HEAD") {
                    builder.method("GET", null)
                    builder.removeHeader("Content-Type")
                    builder.removeHeader("Content-Length")
                    builder.removeHeader("Transfer-Encoding")
                }
            }
            // Cross-host hop: drop credentials.
            if (sent.url.host != url.host) builder.removeHeader("Authorization")
            return builder.build()
        }
    }
}
