/*
 * Handles one account's session with a panel's HTTP API: it logs in, keeps the token-bearing
 * config in memory and in Library, and wraps every authenticated request. Login probes two portal
 * paths in order and remembers the one that answered. authorized re-logs in once on a 401,
 * switches portal once on a bare 404, and stops for good once the server reports session_revoked.
 * Login, re-login and revocation run under loginLock, so concurrent callers refresh a token only
 * once. downloadList, getJson and send are built on authorized, and every saved config also
 * updates the stored account's connection settings.
 */
package com.drabenex.player.data

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.drabenex.player.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject
import org.json.JSONTokener

/** LaraTV server API client. */
class LaraApi(private val creds: Credentials, private val base: String) {

    /**
     * Absent sub-objects become empty JSONObjects, so readers need no null checks; json itself is
     * shared and is mutated later by save, which adds api_path.
     */
    class Config(val json: JSONObject) {
        val token: String = json.optString("token")
        val playback: JSONObject = json.optJSONObject("playback") ?: JSONObject()
        val account: JSONObject = json.optJSONObject("account") ?: JSONObject()
        /**
         * Blank values and the literal text "null", which optString gives for a JSON null, both
         * map to null.
         */
        val timezone: String? = json.optJSONObject("server")?.optString("timezone")
            ?.takeIf { it.isNotBlank() && it != "null" }
        /**
         * Falls back to 4 whether multiview or its max_screens field is missing.
         */
        val maxScreens: Int = playback.optJSONObject("multiview")?.optInt("max_screens", 4) ?: 4
        /** The server's transport posture: "ssl", "no_ssl", anything else is automatic. */
        val connection: Transport.Mode = when (json.optJSONObject("server")
            ?.optString("connection")?.lowercase()) {
            "ssl" -> Transport.Mode.SSL
            "no_ssl" -> Transport.Mode.PLAIN
            else -> Transport.Mode.AUTO
        }
        /** The panel's alternative address, null when none is given. */
        val altUrl: String? = json.optJSONObject("server")?.optString("alt_url")
            ?.takeIf { it.isNotBlank() && it != "null" }
        /** Feature names listed by the panel, null without a list. */
        val panelFeatures: Set<String>? = json.optJSONArray("features")
            ?.let { a -> (0 until a.length()).map { a.optString(it) }.toSet() }
    }

    /**
     * Restored from the stored session when the object is built; a stored value that does not
     * parse leaves null, so the first authorized call logs in.
     */
    @Volatile internal var config: Config? = Library.sp.getString(Library.laraKey(creds), null)
        ?.let { runCatching { Config(JSONObject(it)) }.getOrNull() }

    /** The portal in use (/api/laratv/v1 or /api/player/v1). Probed on the first
     *  login, remembered afterwards. */
    @Volatile private var apiPath: String =
        if (config?.json?.optString("api_path") == "/api/player/v1") "/api/player/v1"
        else "/api/laratv/v1"

    /**
     * Serializes login, relogin and revoked so that token checks and config swaps see a consistent
     * state.
     */
    private val loginLock = Any()

    /** Copies the panel's connection mode and alternative address onto the stored
     *  account. An alt_url without a scheme, or with the same scheme as the panel
     *  address, is ignored. Runs after every saved config (login/refresh). */
    internal fun applyPanelConnection() {
        // Nothing to copy before any config exists.
        val cfg = config ?: return
        val origin = Transport.origin(base)?.scheme
        val altUrl = cfg.altUrl?.takeIf {
            val scheme = Transport.origin(it)?.scheme
            scheme != null && scheme != origin
        }
        val creds = creds
        val mode = cfg.connection
        val accounts = Library.accounts()
        // Matches the stored account on trimmed server and username, so stray whitespace does not
        // split accounts.
        val i = accounts.indexOfFirst {
            it.creds.server.trim() == creds.server.trim() &&
                it.creds.username.trim() == creds.username.trim()
        }
        // An account that is not stored gets no update.
        if (i < 0) return
        // When the alt is filtered out, the account's existing alt stays in place.
        val merged = accounts[i].net.copy(
            mode = mode,
            alt = altUrl?.trim()?.takeIf { it.isNotEmpty() } ?: accounts[i].net.alt
        )
        // Writes the account list only when the merged settings actually differ.
        if (merged != accounts[i].net) Library.saveAccounts(
            accounts.toMutableList().also { it[i] = it[i].copy(net = merged) }
        )
    }

    private fun save(cfg: Config) {
        // Persisted so a later LaraApi built from this session starts on the same portal.
        cfg.json.put("api_path", apiPath) // remember which portal this panel speaks
        config = cfg
        Library.setLaraSession(creds, cfg.json.toString())
        applyPanelConnection()
    }

    private fun doLogin(): Config {
        // Once revoked, no credentials are sent again.
        if (revoked) throw SessionRevoked(res.getString(R.string.core_err_session_revoked))
        val body = JSONObject()
            .put("username", creds.username.trim())
            .put("password", creds.password.trim())
            .put("device", JSONObject()
                .put("id", Library.deviceId)
                .put("name", Build.MANUFACTURER.orEmpty().replaceFirstChar { c -> c.uppercase() }.let { maker ->
                    val model = Build.MODEL.orEmpty()
                    // The match ignores case, so maker "Samsung" with model "SM-X" gives "Samsung
                    // SM-X", while model "samsung SM-X" is used alone.
                    if (model.startsWith(maker, true)) model
                    else "$maker $model".trim()
                })
                .put("platform", "android")
                .put("app_version", APP_VERSION)
                .put("os", OS)
                .put("type", ActivityPing.deviceType()))
        // Probe: LaraTV portal first, then the player portal. Only NotLaraServer
        // moves on; any other error is final.
        val bodyStr = body.toString()
        // Order matters: the laratv portal wins when both exist.
        for (path in listOf("/api/laratv/v1", "/api/player/v1")) {
            try {
                return loginAt(path, bodyStr)
            } catch (_: NotLaraServer) { /* try the next portal */ }
        }
        // Reached only when both portals looked like a non-Lara server.
        throw NotLaraServer()
    }

    /** POST the login body to one portal; a panel without that portal yields [NotLaraServer]. */
    private fun loginAt(path: String, body: String): Config =
        Http.request(base + path + "/auth/login", "POST", mapOf("Accept" to "application/json"),
            body, 30_000) { code, _, stream ->
            val text = stream?.bufferedReader()?.readText()
            // A null, empty or non-JSON body leaves json null.
            val json = runCatching { JSONObject(text ?: "") }.getOrNull()
            when {
                // Success needs a token field. apiPath is set before save so that the stored
                // api_path names this portal.
                code == 200 && json != null && json.has("token") -> {
                    apiPath = path
                    Config(json).also { save(it) }
                }
                // A 401 is always treated as bad credentials, whatever the body says.
                code == 401 -> throw LoginRejected(res.getString(R.string.core_err_bad_credentials))
                code == 403 -> throw LoginRejected(
                    errorMessage(json) ?: res.getString(R.string.core_err_bad_credentials)
                )
                // For example, a 500 with a JSON body becomes a final IOException. A 404 or 405,
                // or any code with a non-JSON body, becomes NotLaraServer and lets the probe go
                // on.
                code != 404 && code != 405 && json != null ->
                    throw IOException(errorMessage(json) ?: "HTTP $code")
                else -> throw NotLaraServer()
            }
        } as Config

    /** The `error.message` of a JSON error response, null when missing or blank. */
    fun errorMessage(json: JSONObject?): String? =
        json?.optJSONObject("error")?.optString("message")?.takeIf { it.isNotBlank() }

    // --- Revoked state (multi-screen) ---
    // Concurrent calls can each fail with a different token: the first is kicked
    // (session_revoked), the others get a 401. Once the server has kicked us, no
    // further logins are attempted.
    @Volatile private var revoked = false

    /** Drop all session facts after the server has kicked us. */
    private fun revoked(staleToken: String?): Nothing {
        synchronized(loginLock) {
            revoked = true
            // Clears the stored session only if it still holds the kicked token; the revoked flag
            // is set either way.
            if (config == null || config?.token == staleToken) {
                config = null
                Library.setLaraSession(creds, null)
                Library.forgetPassword(creds)
            }
        }
        val msg = res.getString(R.string.core_err_session_revoked)
        Session.loginError = msg
        // needsLogin and loading are changed on the main thread, but loginError is set on the
        // calling thread before that post.
        Handler(Looper.getMainLooper()).post {
            Session.needsLogin = true
            Session.loading = false
        }
        throw SessionRevoked(msg)
    }

    /**
     * The lock makes concurrent first logins wait, so the credentials are posted once per refresh.
     */
    fun login(): Config = synchronized(loginLock) { doLogin() }

    /** Log in again for a new bearer token when the given one is still in use. */
    private fun relogin(staleToken: String?) {
        synchronized(loginLock) {
            // Only if THIS token is still in use; otherwise someone else already refreshed it.
            if (config?.token == staleToken) {
                config = null
                // login takes loginLock again; JVM monitors are reentrant, so this does not block.
                login()
            }
        }
    }

    /** GET config, keeping the current token and session. */
    fun refresh(): Config {
        // With no config there is no token to keep, so a full login takes its place.
        if (config == null) return login()
        val fresh = getJson("config", 30_000) as JSONObject
        val cur = config ?: synchronized(loginLock) { config ?: doLogin() }
        // The token and session are carried over from the current config, because the config
        // response may omit them.
        val cfg = Config(fresh.put("token", cur.token)
            .put("session", cur.json.optJSONObject("session"))) // session is not always in the response
        save(cfg)
        return cfg
    }

    /**
     * An authenticated call.
     * On 401: a session kicked by the server → [SessionRevoked]
     * (no new login!); otherwise ONE silent re-login and one retry.
     * A 404 without an error envelope means the panel lacks this portal:
     * the other portal is tried once and kept if it answers.
     */
    fun authorized(
        path: String, method: String = "GET", body: String? = null,
        headers: Map<String, String> = emptyMap(), timeoutMs: Int = 60_000,
        use: (Int, Map<String, String>, InputStream?) -> Any?
    ): Any? {
        // switchedFrom holds the portal in use before a 404 fallback. settlePath either persists
        // the new portal, if it answered, or restores the old one.
        var switchedFrom: String? = null
        var triedFallback = false
        fun settlePath(answered: Boolean) {
            val from = switchedFrom ?: return
            if (answered) config?.let { save(it) }
            else apiPath = from // the other portal did not answer: back to the previous one
            switchedFrom = null
        }
        var attempt = 0
        // At most two token attempts; the portal fallback step does not count as one.
        while (attempt < 2) {
            if (revoked) throw SessionRevoked(res.getString(R.string.core_err_session_revoked))
            // Lock-free read first; under the lock the config is checked again, so only one thread
            // logs in.
            val token = (config ?: synchronized(loginLock) { config ?: doLogin() }).token
            val full = headers + mapOf(
                "Authorization" to "Bearer $token", "Accept" to "application/json",
                "X-LaraTV-Version" to APP_VERSION, "X-LaraTV-OS" to OS
            )
            var result: Any? = null
            var answered = false
            var relog = false
            var revokedNow = false
            var retryFallback = false
            try {
                result = Http.request(base + apiPath + "/" + path, method, full, body, timeoutMs) { code, h, err ->
                    if (code == 401 && errCode(err) == "session_revoked") {
                        answered = true; revokedNow = true; null
                    } else if (code == 401 && attempt == 0) {
                        answered = true; relog = true; null
                    } else if (code == 401) {
                        answered = true
                        throw LoginRejected(res.getString(R.string.core_err_bad_credentials))
                    } else if (code == 404) {
                        // A 404 with an error envelope is an ordinary answer; without
                        // one the portal path itself is unknown to the panel.
                        val raw = err?.bufferedReader()?.readText() ?: ""
                        // A body that is not JSON counts as having no envelope.
                        val hasEnvelope = runCatching { JSONObject(raw).has("error") }.getOrDefault(false)
                        if (!hasEnvelope && !triedFallback) {
                            retryFallback = true; null
                        } else {
                            // A bare 404 after the fallback reaches use with answered false, so
                            // settlePath reverts to the previous portal.
                            answered = hasEnvelope
                            use(code, h, raw.byteInputStream())
                        }
                    } else {
                        answered = true
                        use(code, h, err)
                    }
                }
            } catch (t: Throwable) {
                // The portal is settled before rethrowing, so an exception never leaves apiPath
                // switched without a decision.
                settlePath(answered); throw t
            }
            settlePath(answered)
            if (retryFallback) {
                // Try the other portal once; this does not count as an attempt.
                triedFallback = true
                switchedFrom = apiPath
                // Toggles between the two known portals.
                apiPath = if (apiPath == "/api/laratv/v1") "/api/player/v1" else "/api/laratv/v1"
                continue
            }
            // revoked always throws, passing the token used so it can tell whether the stored
            // session is stale.
            if (revokedNow) revoked(token)
            if (!relog) return result
            // relogin only logs in if this token is still current; the loop then retries with
            // whatever token is in config.
            relogin(token)
            attempt++
        }
        throw IOException("Unauthorized")
    }

    /** Error code from a JSON error response (null with any other body). */
    private fun errCode(err: InputStream?): String? = runCatching {
        JSONObject(err?.bufferedReader()?.readText() ?: "")
            .optJSONObject("error")?.optString("code")
    }.getOrNull()

    /**
     * Stream a list endpoint to a cache file.
     * The cached `.etag` is sent as `If-None-Match`; a `304` just touches the
     * file, a `2xx` rewrites body and `.etag`, anything else throws [HttpError].
     * A missing `.etag` simply means a full download.
     */
    fun downloadList(target: File, path: String) {
        val etagFile = File(target.parentFile, target.name + ".etag")
        // An etag is sent only while the cached file also exists, so a deleted cache forces a full
        // download.
        val knownEtag = if (target.exists() && etagFile.exists()) etagFile.readText().trim() else null
        val headers = if (knownEtag != null) mapOf("If-None-Match" to knownEtag) else emptyMap()
        authorized(path, headers = headers) { code, resp, body ->
            when (code) {
                // Not modified: only the file's timestamp changes, and the cached body and etag
                // stay as they are.
                304 -> target.setLastModified(System.currentTimeMillis())
                in 200..299 -> {
                    // Writing to a temp file first means a broken download never replaces the
                    // existing list.
                    val tmp = File(target.parentFile, target.name + ".tmp")
                    FileOutputStream(tmp).use { out -> body?.copyTo(out, 65536) }
                    // The rename can fail while the target exists, so the target is deleted and
                    // the rename tried once more.
                    if (!tmp.renameTo(target)) {
                        target.delete()
                        if (!tmp.renameTo(target)) throw IOException("Cannot save ${target.name}")
                    }
                    // Commit the etag only AFTER the body.
                    resp["etag"]?.let { etagFile.writeText(it) }
                        ?: etagFile.delete()
                }
                else -> throw HttpError(code)
            }
        }
    }

    /** GET a JSON endpoint; a non-2xx answer throws with the server's message. */
    fun getJson(path: String, timeoutMs: Int = 60_000): Any? =
        authorized(path, timeoutMs = timeoutMs) { code, _, stream ->
            val text = stream?.bufferedReader()?.readText() ?: ""
            // The message comes from the error envelope when present, otherwise it is "HTTP
            // <code>".
            if (code !in 200..299) {
                throw IOException(errorMessage(runCatching { JSONObject(text) }.getOrNull()) ?: "HTTP $code")
            }
            // A blank body gives an empty object; otherwise the result may be an object, an array
            // or a primitive.
            if (text.isBlank()) JSONObject() else JSONTokener(text).nextValue()
        }

    /** Send a data call; a non-2xx answer throws [HttpError]. */
    fun send(method: String, path: String, json: JSONObject?) {
        // POST and PUT without json send "{}", and other methods send no body.
        val body = json?.toString() ?: if (method == "POST" || method == "PUT") "{}" else null
        authorized(path, method = method, body = body) { code, _, err ->
            err?.close()
            if (code !in 200..299) throw HttpError(code)
        }
    }

    /**
     * Resolve a playback URL template from the config, filling `{name}`
     * placeholders with the given values.
     */
    fun url(key: String, vararg subs: Pair<String, String>): String {
        // A missing config or key both end as an empty string and so as the IOException below.
        var u = config?.playback?.optString(key) ?: ""
        if (u.isEmpty()) throw IOException(res.getString(R.string.core_err_bad_response))
        // Each pair replaces every occurrence: with template "/live/{id}.ts" and "id" to "7", the
        // result is "/live/7.ts".
        for ((k, v) in subs) u = u.replace("{$k}", v)
        return u
    }

    companion object {
        /** True for a Lara account whose subscription the last login reported active and unexpired. */
        fun isEntitled(api: XtreamApi?): Boolean {
            val info = api?.takeIf { it.isLara }?.account ?: return false
            return info.status.equals("active", ignoreCase = true) &&
                (info.expDate == null || info.expDate > System.currentTimeMillis())
        }

        /**
         * Only the text before the first space is sent as the version.
         */
        val APP_VERSION = "0.6.52 (261208.1722)".substringBefore(' ')
        /**
         * Sent with the login body and as a header on every authorized request.
         */
        val OS = "Android ${Build.VERSION.RELEASE}"
    }
}
