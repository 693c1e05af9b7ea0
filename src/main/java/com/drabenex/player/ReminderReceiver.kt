/*
 * Turns a reminder broadcast into a high-priority notification that opens MainActivity with the
 * channel id. It checks the action and reads the extras. It then confirms that Library still holds
 * a reminder with the same channel and start, and checks Notifier's permission. On API 26+ it
 * makes sure the "reminders" channel exists, then posts. A hash of "channelId@start" serves as
 * both the PendingIntent request code and the notification id.
 */
package com.drabenex.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.drabenex.player.data.Library
import com.drabenex.player.ui.AppLocale

/** Recordatorio EPG: de un toque entra en el canal. PendingIntent inmutable
 *  → requestCode determinista ("canal@inicio").hashCode(). */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(base: Context, intent: Intent) {
        // If locale wrapping throws, the raw context is used, so string lookups below still work.
        val ctx = runCatching { AppLocale.wrap(base) }.getOrDefault(base)
        if (intent.action != ACTION) return
        // Without a channel id there is nothing to open, so the broadcast is dropped; a missing
        // name or title becomes an empty string instead.
        val channelId = intent.getStringExtra("channelId") ?: return
        val channelName = intent.getStringExtra("channelName") ?: ""
        val title = intent.getStringExtra("title") ?: ""
        // An absent start reads as 0 and then only matches a saved reminder whose start is also 0.
        val start = intent.getLongExtra("start", 0L)
        // Solo si el recordatorio sigue guardado.
        Library.init(ctx)
        // Library is initialised here before reading reminders. A reminder counts as still saved
        // only when both channelId and start are equal.
        if (Library.reminders().none { it.channelId == channelId && it.start == start }) return
        if (!Notifier.canNotify(ctx)) return
        if (Build.VERSION.SDK_INT >= 26) {
            val nm = ctx.getSystemService(NotificationManager::class.java)
            // The channel is created only when absent, and getSystemService may return null.
            if (nm != null && nm.getNotificationChannel("reminders") == null)
                nm.createNotificationChannel(NotificationChannel("reminders",
                    ctx.getString(R.string.epg_notif_channel), NotificationManager.IMPORTANCE_HIGH))
        }
        // NEW_TASK is required when starting an activity from a receiver context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing MainActivity instead of stacking another.
        val open = Intent(ctx, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("channelId", channelId)
        // The same channel and start always give the same code, so firing the same reminder again
        // replaces the earlier PendingIntent and notification rather than adding one.
        val reqCode = "$channelId@$start".hashCode()
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent under this request code gets the new
        // extras.
        val pi = PendingIntent.getActivity(ctx, reqCode, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val n = NotificationCompat.Builder(ctx, "reminders")
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(ctx.getString(R.string.epg_notif_title, title))
            .setContentText(ctx.getString(R.string.epg_notif_text, title, channelName))
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        // Any failure while posting, such as a revoked notification permission, is swallowed so
        // the receiver never crashes.
        try { NotificationManagerCompat.from(ctx).notify(reqCode, n) } catch (_: Throwable) {}
    }
    /**
     * Broadcasts whose action differs from this are ignored at the top of onReceive.
     */
    companion object { const val ACTION = "com.drabenex.player.REMINDER" }
}
