/*
 * What the reminder code asks before it posts a notification: whether the app may show
 * notifications at all (the POST_NOTIFICATIONS permission from Android 13, and the user's switch).
 */
package com.drabenex.player

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/** Notification checks for programme reminders (channel "reminders", ReminderReceiver). */
object Notifier {
    /** True when a notification posted now would be shown. */
    fun canNotify(context: Context): Boolean =
        (Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) &&
            NotificationManagerCompat.from(context).areNotificationsEnabled()
}
