/*
 * Sets the activity's requested orientation from the layout mode. A TV layout on a device that is
 * not a TV forces sensor landscape. Every other combination leaves the orientation unspecified.
 */
package com.drabenex.player

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.drabenex.player.ui.LayoutMode

/** ТВ-раскладка на устройстве, которое не ТВ, — ландшафт по датчику; в остальных случаях — свободно. */
fun applyOrientationForLayout(context: Context, layoutMode: LayoutMode) {
    // A context that is not an Activity, such as the application context, leaves the orientation
    // untouched.
    val activity = context as? Activity ?: return
    activity.requestedOrientation = if (layoutMode == LayoutMode.TV) {
        val um = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // Any one of three signals counts as TV: television UI mode, the leanback feature, or no
        // touchscreen. A missing UiModeManager only disables the first check.
        val isTv = um?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
        if (isTv) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    } else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}
