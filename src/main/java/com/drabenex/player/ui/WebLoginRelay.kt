/*
 * Pairs the TV with a web login: it opens a room on a remote service under a random six-character
 * code, then polls that room every two seconds until account credentials arrive. The caller must
 * set running to true before calling run, and clearing it stops the loop. open and the polling
 * both go through post, which form-encodes the fields and returns the status and body, or null on
 * any failure.
 */
package com.drabenex.player.ui

import android.os.Handler
import android.os.Looper
import com.drabenex.player.data.Http
import java.net.URLEncoder
import org.json.JSONObject

/**
 * La TV abre una "sala" con un código en el servicio de emparejado web y consulta cada
 * 2 s si ya llegaron los datos de la cuenta.
 *
 * [run] bloquea el hilo que lo llama mientras [running] siga encendido y entrega los
 * resultados al hilo principal por [onReceived].
 */
internal class WebLoginRelay(
    val lang: String,
    val onReceived: (LanCredentials) -> Unit,
) {
    val main = Handler(Looper.getMainLooper())
    /**
     * Generated once per instance and sent with every open and poll, so reopening an expired room
     * reuses the same code and secret pair.
     */
    val secret = randomString("abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789", 32)

    /**
     * Volatile so that clearing it from another thread is seen by the loop. If it is false when
     * run starts, no code is tried and nothing is posted.
     */
    @Volatile var running = false

    @Throws(InterruptedException::class)
    fun run(
        onStarted: (code: String) -> Unit,
        onFailed: () -> Unit,
    ) {
        // Hasta 3 códigos distintos, hasta que uno se pueda abrir.
        val code = (1..3).asSequence()
            .map { randomString("ABCDEFGHJKMNPQRSTUVWXYZ23456789", 6) }
            .firstOrNull { running && open(it) }
        // This is null when all three codes fail to open, or when running was cleared while they
        // were being tried.
        if (code == null) {
            main.post { if (running) onFailed() }
            return
        }
        main.post { if (running) onStarted(code) }

        var lastSeen = System.currentTimeMillis()
        while (running) {
            Thread.sleep(2000)
            // Checked again after the sleep so that a stop during the two-second wait skips the
            // network calls.
            if (!running) break
            // Pasados 8 minutos se vuelve a abrir la sala.
            if (System.currentTimeMillis() - lastSeen > 480_000) {
                // 480000 ms is 8 minutes. If the reopen fails, lastSeen stays the same, so it is
                // retried on the next tick.
                if (open(code)) lastSeen = System.currentTimeMillis()
            }
            // A failed request is skipped, and the loop simply waits for the next tick.
            val (status, body) = post("poll", mapOf("c" to code, "s" to secret)) ?: continue
            when (status) {
                200 -> {
                    // Se recorren todas las claves de "credentials" y se copian como texto.
                    val creds = runCatching {
                        JSONObject(body).optJSONObject("credentials")
                    }.getOrNull() ?: continue
                    val map = creds.keys().asSequence().associateWith { creds.optString(it) }
                    // Credentials that cannot be parsed do not end the loop, so polling goes on.
                    val parsed = lanCredentialsOf(map) ?: continue
                    // Cleared before posting so the loop stops, and onReceived is the only
                    // callback fired.
                    running = false
                    main.post { onReceived(parsed) }
                    return
                }
                // A 404 reopens the room at once. Any other status is ignored.
                404 -> if (open(code)) lastSeen = System.currentTimeMillis()
            }
        }
    }

    fun open(code: String) = post("open", mapOf("c" to code, "s" to secret))?.first == 200

    fun post(action: String, fields: Map<String, String>): Pair<Int, String>? = runCatching {
        val body = fields.entries.joinToString("&") { (k, v) ->
            "$k=" + URLEncoder.encode(v, "UTF-8")
        }
        Http.request(
            url = "https://tvpair.example/pair/api.php?a=$action",
            method = "POST",
            headers = mapOf("Content-Type" to "application/x-www-form-urlencoded"),
            body = body,
            timeoutMs = 10_000,
        ) { status, text -> status to text }
    }.getOrNull()
}
