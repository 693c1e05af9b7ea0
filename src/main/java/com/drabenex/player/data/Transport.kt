package com.drabenex.player.data

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import org.json.JSONObject

/**
 * Protocol fallback between HTTPS and HTTP. A failed attempt whose cause
 * a scheme switch can fix is retried on the other scheme; a success over
 * the other scheme is remembered per origin so later requests go there
 * directly (for a limited time on https origins).
 */
object Transport {

    /** Set once the Http stack is wired; states are only loaded and
     *  saved while it is set. */
    @Volatile
    var store: Http? = null

    /** Fired once when a clock problem is first recorded. Re-armed by
     *  [reset]. */
    @Volatile
    var onClockProblem: (() -> Unit)? = null

    /** Clock source for the states. */
    @Volatile
    var now: () -> Long = { System.currentTimeMillis() }

    /** Mode for the app's own hosts. */
    @Volatile
    var ownMode: Mode = Mode.AUTO

    /** Per-origin rules, keyed by [Origin.toString]. */
    @Volatile
    var rules: Map<String, Rule> = emptyMap()

    enum class Mode { AUTO, SSL, PLAIN }

    /** Scheme, lowercased host and effective port of a URL. */
    data class Origin(val scheme: String, val host: String, val port: Int) {
        override fun toString() = "$scheme://$host:$port"
    }

    data class Rule(val mode: Mode = Mode.AUTO, val alt: String? = null)

    enum class Reason { CERT, CLOCK, HANDSHAKE, BLOCKED }

    data class State(
        val reason: Reason,
        val since: Long,
        val until: Long,
    )

    // The app's own sites follow [ownMode]; every other origin without a
    // rule is AUTO.
    private val OWN_HOSTS = setOf("player-site.example", "www.player-site.example")

    // Failure texts that point at the network rather than at TLS.
    private val NETWORK_WORDS = listOf(
        "connection reset",
        "broken pipe",
        "timed out",
        "timeout",
        "connection closed",
        "unexpected end of stream",
        "connection abort",
        "eof",
    )

    private val states = ConcurrentHashMap<String, State>()
    private val pending = ConcurrentHashMap<String, Reason>()

    @Volatile
    private var loaded = false

    @Volatile
    private var clockReported = false

    /** Given a failed attempt at [attempted] for [url], returns the URL to
     *  retry on the other scheme, or null when the failure is not one a
     *  scheme switch can fix (timeouts, plain network errors). Only AUTO
     *  origins fall back. */
    fun fallback(url: String, attempted: String, error: IOException?): String? {
        val from = origin(url) ?: return null
        val rule = ruleFor(from)
        if (rule.mode != Mode.AUTO) return null
        origin(attempted)?.takeIf { it.scheme == from.scheme } ?: return null
        // Cause chain of the failure, at most 10 deep.
        val chain = generateSequence<Throwable>(error) { it.cause }.take(10).toList()
        val reason = if (from.scheme != "https") {
            when {
                chain.any { it is SocketTimeoutException } -> null
                chain.any { it is ConnectException || it is NoRouteToHostException } -> Reason.BLOCKED
                chain.any {
                    it is SocketException && it.message.orEmpty().lowercase(Locale.ROOT).contains("reset")
                } -> Reason.BLOCKED
                chain.any {
                    it is IOException &&
                        it.message.orEmpty().lowercase(Locale.ROOT).contains("unexpected end of stream")
                } -> Reason.BLOCKED
                else -> null
            }
        } else {
            when {
                chain.any { it is CertificateExpiredException || it is CertificateNotYetValidException } ->
                    Reason.CLOCK
                chain.any { it is SocketTimeoutException } -> null
                chain.joinToString(" ") { "${it.javaClass.name} ${it.message.orEmpty()}" }
                    .lowercase(Locale.ROOT)
                    .let { text -> NETWORK_WORDS.any { text.contains(it) } } -> null
                chain.any { it is CertificateException || it is SSLPeerUnverifiedException } -> Reason.CERT
                chain.any { it.javaClass.name.endsWith("CertPathValidatorException") } -> Reason.CERT
                chain.any { it is SSLHandshakeException || it is SSLProtocolException } -> Reason.HANDSHAKE
                else -> null
            }
        } ?: return null
        val swapped = swap(url, from, rule) ?: return null
        pending[from.toString()] = reason
        if (reason == Reason.CLOCK && !clockReported) {
            clockReported = true
            onClockProblem?.invoke()
        }
        return swapped
    }

    /**
     * Map a URL to the one the request should actually use.
     */
    fun target(url: String): String {
        val from = origin(url) ?: return url
        val rule = ruleFor(from)
        return when (rule.mode) {
            Mode.PLAIN -> if (from.scheme == "https") swap(url, from, rule) else null
            Mode.SSL -> if (from.scheme == "http") swap(url, from, rule) else null
            Mode.AUTO -> {
                ensureLoaded()
                val state = states[from.toString()]
                if (state != null && now() < state.until) swap(url, from, rule) else null
            }
        } ?: url
    }

    /** Records a successful request for [url] made via [used]. A success
     *  on the same scheme clears the origin's state; one on the other
     *  scheme records the fallback: for 6 h on https origins, for good on
     *  http ones. Only https states are saved. */
    fun succeeded(url: String, used: String) {
        val from = origin(url) ?: return
        val via = origin(used) ?: return
        val key = from.toString()
        if (via.scheme == from.scheme) {
            pending.remove(key)
            if (states.remove(key) != null && from.scheme == "https") persist()
            return
        }
        val state = states[key]
        // Still active: nothing to update.
        if (state != null && now() < state.until) return
        val reason = pending.remove(key) ?: state?.reason ?: Reason.HANDSHAKE
        val now = now()
        // 6 h for https origins.
        val until = if (from.scheme == "https") now + 21_600_000L else Long.MAX_VALUE
        states[key] = State(reason, state?.since ?: now, until)
        if (from.scheme == "https") persist()
    }

    /** Origins whose fallback is still active, with the reason. */
    fun summary(): JSONObject {
        ensureLoaded()
        val now = now()
        return JSONObject().apply {
            states.forEach { (key, st) ->
                if (now >= st.until) return@forEach
                val origin = origin(key)
                val printed = if (origin == null) key
                    else "${origin.scheme}://${origin.host}:${origin.port}"
                put(printed, st.reason.name.lowercase())
            }
        }
    }

    /** Clears every state (or only the clock ones) and re-arms the clock
     *  notice. */
    fun reset(clocksOnly: Boolean) {
        ensureLoaded()
        var changed = false
        val it = states.entries.iterator()
        while (it.hasNext()) {
            val e = it.next()
            if (clocksOnly && e.value.reason != Reason.CLOCK) continue
            it.remove()
            changed = true
        }
        clockReported = false
        if (changed) persist()
    }

    /** Adds [rule] for the origin of [url] to [map], together with the
     *  matching rule for its twin on the other scheme (the rule's alt, or
     *  the default http/https twin). Existing keys are only replaced when
     *  [overwrite] is set. */
    fun put(map: HashMap<String, Rule>, url: String, rule: Rule, overwrite: Boolean) {
        val from = origin(url) ?: return
        val alt = rule.alt?.let(::origin)?.takeIf { it.scheme != from.scheme }
        val twin = alt ?: defaultAlt(from)
        val own = from.toString() to Rule(rule.mode, alt?.toString())
        val other = twin?.let { it.toString() to Rule(rule.mode, if (alt != null) from.toString() else null) }
        for ((key, value) in listOfNotNull(own, other)) {
            if (!overwrite && map.containsKey(key)) continue
            map[key] = value
        }
    }

    // ---- URL rewiring --------------------------------------------------

    /**
     * Rewrite the URL onto the alternate origin (the rule's alt, else the
     * default http/https twin), keeping path, query and fragment. The port
     * is left out when it is the new scheme's default.
     */
    private fun swap(url: String, from: Origin, rule: Rule): String? {
        val alt = rule.alt?.let(::origin) ?: defaultAlt(from) ?: return null
        // Rebuild after the authority instead of touching Uri: keeps the
        // original case of path and query.
        val schemeEnd = url.trim().indexOf("://") + 3
        val rest = url.trim().substring(schemeEnd)
        val cut = rest.indexOfAny(charArrayOf('/', '?', '#'))
        val tail = if (cut < 0) "" else rest.substring(cut)
        val defaultPort = if (alt.scheme == "https") 443 else 80
        val newAuthority = if (alt.port == defaultPort) alt.host
            else "${alt.host}:${alt.port}"
        return "${alt.scheme}://$newAuthority$tail"
    }

    private fun defaultAlt(from: Origin) = when {
        from.scheme == "https" && from.port == 443 ->
            Origin("http", from.host, 80)
        from.scheme == "http" && from.port == 80 ->
            Origin("https", from.host, 443)
        else -> null
    }

    /** The origin's own rule, else [ownMode] for the app's own hosts,
     *  else AUTO. */
    private fun ruleFor(from: Origin): Rule =
        rules[from.toString()]
            ?: if (from.host in OWN_HOSTS) Rule(ownMode) else Rule()

    // ---- persistence ----------------------------------------------------

    fun ensureLoaded() {
        if (loaded) return
        synchronized(this) {
            if (loaded) return
            loaded = true
            val json = runCatching {
                store?.let { Library.sp.getString("transportState", null)?.let(::JSONObject) }
            }.getOrNull() ?: return
            for (key in json.keys()) {
                val o = json.optJSONObject(key) ?: continue
                val reason = runCatching { Reason.valueOf(o.optString("reason")) }
                    .getOrNull() ?: continue
                states.putIfAbsent(
                    key,
                    State(reason, o.optLong("since"), o.optLong("until"))
                )
            }
        }
    }

    private fun persist() {
        if (store == null) return
        val json = JSONObject()
        for ((key, st) in states) {
            // Only timed states of https origins are saved.
            if (!key.startsWith("https://") || st.until == Long.MAX_VALUE) continue
            json.put(key, JSONObject()
                .put("reason", st.reason.name)
                .put("since", st.since)
                .put("until", st.until))
        }
        runCatching { Library.sp.edit().putString("transportState", json.toString()).apply() }
    }

    fun origin(url: String): Origin? {
        val s = url.trim()
        val scheme = s.lowercase().let {
            when {
                it.startsWith("https://") -> "https"
                it.startsWith("http://") -> "http"
                else -> return null
            }
        }
        val afterScheme = s.substring(scheme.length + 3)
        val cut = afterScheme.indexOfAny(charArrayOf('/', '?', '#'))
        val authority = if (cut < 0) afterScheme else afterScheme.substring(0, cut)
        val hostPort = authority.substringAfterLast('@')
        if (hostPort.isEmpty()) return null
        val host: String
        val port: Int?
        if (hostPort.startsWith("[")) {
            // [v6]:1234
            val end = hostPort.indexOf(']')
            if (end < 0) return null
            host = hostPort.substring(0, end + 1)
            port = hostPort.substring(end + 1).removePrefix(":").toIntOrNull()
        } else {
            val colon = hostPort.lastIndexOf(':')
            if (colon < 0) {
                host = hostPort
                port = null
            } else {
                host = hostPort.substring(0, colon)
                port = hostPort.substring(colon + 1).toIntOrNull()
            }
        }
        return Origin(scheme, host.lowercase(), port ?: if (scheme == "https") 443 else 80)
    }
}
