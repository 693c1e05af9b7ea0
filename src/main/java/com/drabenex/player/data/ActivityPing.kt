/*
 * Reports best-effort activity events to a backend from one daemon scheduler thread. "open" is
 * sent on launch, "ping" periodically while an entitled session is in the foreground, and
 * "password_changed" when the active account id or its status differs from the last one sent. init
 * must run first: it sets the application context, seeds the stored account key and registers
 * lifecycle callbacks that count started activities. Those callbacks hand their bookkeeping to the
 * worker, so the start counter and stop timer change on that single thread.
 */
package com.drabenex.player.data

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/** Heartbeat de actividad → POST /api/app/activity (device + identidad +
 *  cuenta Xtream), best-effort y opt-out. Eventos: open, ping (sesión en
 *  primer plano), password_changed. Todo en try/catch: no puede interrumpir nada. */
object ActivityPing {
    /**
     * Set by init; before that, deviceType returns "phone", and the android_id read fails inside
     * runCatching and is sent as null.
     */
    private lateinit var app: Context
    /**
     * A single thread runs queued tasks in order, so init's seeding task always runs before any
     * lifecycle task queued after it. The daemon flag keeps it from holding the process open.
     */
    internal val worker = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "activity-ping").apply { isDaemon = true } }
    /** ID aleatorio persistente por instalación. */
    private val installId by lazy {
        // Generated once and stored in preferences; later launches read back the same value.
        // Library.sp must already be usable.
        Library.sp.getString("activity_install_id", null) ?: UUID.randomUUID().toString().also {
            Library.sp.edit().putString("activity_install_id", it).apply() }
    }
    /** Actividades iniciadas; al llegar a 0 los pings se paran tras 60 s de gracia. */
    internal var started = 0
    /**
     * Pending 60 s shutdown; an activity that starts within the grace period cancels it, keeping
     * pings alive.
     */
    internal var stopTask: ScheduledFuture<*>? = null
    /**
     * Null or cancelled means no ping schedule is live; onActivityStarted checks both before
     * scheduling.
     */
    internal var pingTask: ScheduledFuture<*>? = null
    /**
     * Default 300 s; only server values from 60 to 3600 replace it.
     */
    @Volatile internal var intervalSec = 300L
    /** Sesión activa en primer plano: habilita los pings. */
    internal var online = false
    /** Cuenta de la última emisión (password_changed = cambió respecto a ésta). */
    internal var lastAccountKey: String? = null

    /**
     * Example: account "a1" with status "Active" gives "a1|Active"; a status change alone changes
     * the key. With no active account the key is null.
     */
    internal fun accountKey() =
        Library.activeAccount()?.let { "${it.id}|${Session.api?.account?.status}" }

    /**
     * Television UI mode, the leanback feature or the lack of a touchscreen means "tv"; otherwise
     * a smallest width of 600 dp gives "tablet" and 599 gives "phone".
     */
    internal fun deviceType(): String {
        if (!::app.isInitialized) return "phone"
        val c = app
        val ui = c.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (ui?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            c.packageManager.hasSystemFeature("android.software.leanback") ||
            (!c.packageManager.hasSystemFeature("android.hardware.touchscreen")))
            return "tv"
        return if (c.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"
    }

    /**
     * Missing values are written as JSONObject.NULL, so every key is present. Times go out in
     * seconds: an expiry of 1,700,000,000,000 ms becomes 1,700,000,000. The account type prefers
     * the live session's kind over the stored credentials' kind.
     */
    private fun payload(event: String): JSONObject {
        val acc = Library.activeAccount()
        val api = Session.api
        return JSONObject()
            .put("install_id", installId)
            .put("report_id", Library.reportId)
            .put("event", event)
            .put("sent_at", System.currentTimeMillis() / 1000)
            .put("app", JSONObject()
                .put("platform", "android")
                .put("version", "0.6.52 (261208.1722)".substringBefore(' '))
                .put("build", 492082)
                .put("channel", if (Library.betaUpdates) "beta" else "stable"))
            .put("device", JSONObject()
                .put("manufacturer", Build.MANUFACTURER)
                .put("model", Build.MODEL)
                .put("android_id", runCatching {
                    // A blank or unreadable id is sent as null.
                    Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
                }.getOrNull()?.takeIf { it.isNotBlank() } ?: JSONObject.NULL)
                .put("type", deviceType())
                .put("os", "Android ${Build.VERSION.RELEASE}")
                .put("api", Build.VERSION.SDK_INT)
                .put("locale", Locale.getDefault().toLanguageTag())
                .put("timezone", java.util.TimeZone.getDefault().id))
            .put("account", if (acc != null) JSONObject()
                .put("id", acc.id)
                .put("type", (api?.kind ?: acc.creds.kind).name.lowercase())
                .put("status", api?.account?.status?.takeIf { it.isNotBlank() } ?: JSONObject.NULL)
                .put("expires_at", api?.account?.expDate?.let { it / 1000 } ?: JSONObject.NULL)
                .put("max_connections", api?.account?.maxConnections ?: JSONObject.NULL)
                .put("trial", api?.account?.isTrial ?: JSONObject.NULL)
            else JSONObject.NULL)
            .put("accounts_count", runCatching { Library.accounts().size }.getOrDefault(0))
    }

    /**
     * Usage sending is opt-out: it defaults to on. lastAccountKey is updated before the request,
     * so a failed request still counts as emitted, and every exception is swallowed by
     * runCatching.
     */
    internal fun send(event: String) {
        if (!Library.sp.getBoolean("sendUsage", true)) return
        runCatching {
            val body = payload(event)
            lastAccountKey = accountKey()
            Http.request("https://player-backend.example/api/app/activity", "POST",
                mapOf("Accept" to "application/json"), body.toString(), 15_000) { r ->
                // El servidor devuelve el intervalo de ping → ajustar en la marcha.
                r.body?.let { body -> runCatching {
                    // A missing or non-numeric interval reads as -1 and is ignored; for example,
                    // 30 is ignored and 600 is applied.
                    val iv = JSONObject(body).optLong("interval", -1)
                    if (iv in 60..3600 && iv != intervalSec) {
                        intervalSec = iv
                        // Rescheduling happens only while online; otherwise the new value is
                        // picked up at the next activity start. The new schedule waits one full
                        // interval before its first ping.
                        if (online) { pingTask?.cancel(false)
                            pingTask = worker.scheduleWithFixedDelay(ActivityPingTask(iv), iv, iv, TimeUnit.SECONDS) } }
                } }
            }
        }
    }

    /**
     * The context's applicationContext must be an Application because of the cast below. Each call
     * registers another set of callbacks.
     */
    fun init(context: Context) {
        app = context.applicationContext
        // Apertura: open solo con suscripción activa; en la primera ejecución
        // se siembra la cuenta sin emitir password_changed.
        worker.execute {
            // On the first run the account is only seeded. Later, a change is reported only if a
            // previous key existed. If the key is unchanged and no "open" is sent, lastAccountKey
            // stays null, so onActivityStarted skips its change check until some send sets it.
            val key = accountKey()
            val prev = Library.sp.getString("activity_account_key", null)
            val firstRun = Library.sp.getBoolean("activity_first_run", true)
            val subOk = LaraApi.isEntitled(Session.api)
            if (firstRun) {
                Library.sp.edit().putBoolean("activity_first_run", false).apply()
                if (subOk) send("open")
                lastAccountKey = key
                online = subOk
            } else {
                if (subOk) send("open")
                // Cuenta cambió desde la última apertura → password_changed.
                if (key != prev) {
                    if (prev != null) send("password_changed")
                    lastAccountKey = key
                }
                online = subOk
            }
            // Guardar siempre la cuenta actual como referencia.
            Library.sp.edit().putString("activity_account_key", key).apply()
        }
        (context.applicationContext as android.app.Application).registerActivityLifecycleCallbacks(
            object : android.app.Application.ActivityLifecycleCallbacks {
                // Runnable { }.run() simply executes the body on the worker thread.
                override fun onActivityStarted(activity: android.app.Activity) {
                    worker.execute { Runnable {
                        stopTask?.cancel(false); stopTask = null
                        // Cuenta distinta a la de la última emisión → password_changed.
                        lastAccountKey?.let { prev ->
                            val now = accountKey()
                            if (now != prev) { send("password_changed"); lastAccountKey = now } }
                        // Pings solo con suscripción activa.
                        if (LaraApi.isEntitled(Session.api)) {
                            online = true
                            // Prevents a second fixed-delay schedule when one is already live.
                            if (pingTask == null || pingTask?.isCancelled == true) {
                                pingTask = worker.scheduleWithFixedDelay(
                                    ActivityPingTask(intervalSec), intervalSec, intervalSec, TimeUnit.SECONDS) }
                            // "open" goes out only when the count rises from 0. Starts without
                            // entitlement still count, so the stop side stays balanced.
                            if (started++ == 0) send("open")
                        } else started++
                    }.run() }
                }
                override fun onActivityStopped(activity: android.app.Activity) {
                    worker.execute { Runnable {
                        // Clamped at 0 so an unmatched stop never makes the count negative.
                        started = (started - 1).coerceAtLeast(0)
                        // Example: the last activity stops at t=0. If one starts at t=30, stopTask
                        // is cancelled; if none has started by t=60, online goes false and pings
                        // are cancelled. The inner check re-verifies the count when the job runs.
                        if (started == 0) stopTask = worker.schedule(
                            { if (started == 0) { online = false; pingTask?.cancel(false); pingTask = null } },
                            60, TimeUnit.SECONDS)
                    }.run() }
                }
                // Only start and stop matter for the counter; the other lifecycle events are
                // ignored.
                override fun onActivityCreated(activity: android.app.Activity, bundle: android.os.Bundle?) {}
                override fun onActivityResumed(activity: android.app.Activity) {}
                override fun onActivityPaused(activity: android.app.Activity) {}
                override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) {}
                override fun onActivityDestroyed(activity: android.app.Activity) {}
            })
    }
}
