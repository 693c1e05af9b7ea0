/*
 * Works out how the UI should be laid out and lets the user choose that in Settings. ProvideLayout
 * checks whether the device is really a TV, combines that with Library.layoutMode and the window
 * width, and publishes the result in three composition locals. LayoutModePicker reads
 * Library.layoutMode and writes a new mode to it when a card is clicked, and in auto mode shows
 * what the device was detected as. Content that is not inside ProvideLayout sees the defaults: TV
 * layout true, short screen true and touch false.
 */
package com.drabenex.player.ui

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Library

/** True when the UI should use the large D-pad TV layout. */
val LocalTvLayout = compositionLocalOf { true }

/** True when the screen is short (less than 500dp tall). */
val LocalShortScreen = compositionLocalOf { true }

/** True when the device is not a TV, so it is used by touch. It is a SEPARATE
 *  switch from [LocalTvLayout], which the layout setting can override. */
val LocalTouch = compositionLocalOf { false }

/**
 * Settings picker for the layout mode: one card per [LayoutMode], and in auto
 * mode a line telling which layout the device was detected as.
 */
@Composable
fun LayoutModePicker(
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    horizontalAlignment: Alignment.Horizontal,
) {
    val ctx = LocalContext.current
    // With no keys, remember runs the device check once while this composable stays in the
    // composition, not on every recomposition.
    val detectedRes = remember {
        // Any one of three tests marks the device as a TV: the UI mode is television, the leanback
        // feature is present, or there is no touchscreen. So a device without a touchscreen counts
        // as a TV even when it is not in TV mode. If the system service is not a UiModeManager,
        // the safe cast gives null, that test is false, and the two feature checks still decide.
        val isTelevision =
            (ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)
                ?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            !ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
        if (isTelevision) R.string.core_layout_detected_tv else R.string.core_layout_detected_phone
    }
    // The resource id is kept across recompositions, but the string is looked up on each
    // composition.
    val detected = stringResource(detectedRes)
    val current = Library.layoutMode
    Column(modifier, horizontalAlignment = horizontalAlignment) {
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Builds one card for each LayoutMode, in the order the enum declares them. Exactly
            // one card is selected, the one equal to the stored mode.
            LayoutMode.entries.forEach { mode ->
                val sel = mode == current
                // Keyed on mode, so each card keeps the same click lambda across recompositions.
                // The lambda writes the chosen mode into Library.
                val onClick = remember(mode) { { Library.layoutMode = mode } }
                FocusCard(onClick, Modifier, sel, 20.dp) {
                    Row(
                        Modifier.padding(
                            horizontal = if (compact) 12.dp else 16.dp,
                            vertical = if (compact) 6.dp else 9.dp,
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            when (mode) {
                                LayoutMode.AUTO -> Icons.Default.Refresh
                                LayoutMode.TV -> AppIcons.Tv
                                LayoutMode.PHONE -> AppIcons.Phone
                            },
                            contentDescription = null,
                            modifier = Modifier.size(if (compact) 16.dp else 18.dp),
                            tint = if (sel) Red else TextDim,
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            stringResource(mode.titleRes),
                            color = if (sel) Color.White else TextDim,
                            fontSize = if (compact) 12.sp else 14.sp,
                        )
                    }
                }
            }
        }
        // The detected line is shown only in auto mode, because that is the only mode where
        // detection decides the layout.
        if (current == LayoutMode.AUTO) {
            Text(
                stringResource(R.string.core_layout_detected, detected),
                Modifier.padding(top = 6.dp),
                color = TextFaint,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Supplies [LocalTvLayout]. The layout picker in Settings decides it: always TV,
 * always phone, or auto. In auto, a real TV always gets the D-pad layout; any
 * other device gets it only when its window is at least 700dp wide.
 */
@Composable
fun ProvideLayout(content: @Composable () -> Unit) {
    val ctx = LocalContext.current
    // Uses the same three tests as the picker, so what the picker reports as detected matches how
    // auto mode decides the layout.
    val realTv = remember {
        val isTelevision =
            (ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)
                ?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            !ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
        isTelevision
    }
    // The available width is only known inside a BoxWithConstraints, so the
    // content is provided from within it.
    BoxWithConstraints(Modifier.fillMaxSize()) {
    val mode = Library.layoutMode
    // For example, a phone in auto mode gets the D-pad layout in an 800dp-wide window but not in a
    // 400dp one. A real TV gets it at any width.
    val tv = when (mode) {
        LayoutMode.TV -> true
        LayoutMode.PHONE -> false
        // Auto: a real TV keeps the D-pad layout; other devices fall back to the
        // touch layout below 700dp of width.
        LayoutMode.AUTO -> realTv || maxWidth >= 700.dp
    }
    // Short screen = less than 500dp of height.
    val shortScreen = LocalConfiguration.current.screenHeightDp < 500
    // LocalTouch comes from the device check alone, not from tv. A phone forced into TV mode
    // therefore still reports touch.
    CompositionLocalProvider(
        LocalTvLayout provides tv,
        LocalShortScreen provides shortScreen,
        LocalTouch provides !realTv,
        content = content,
    )
    }
}
