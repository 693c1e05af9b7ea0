/*
 * Runs one no-argument action for PlayerActivity, chosen by classId, so a single class serves as
 * many of its button, menu and query callbacks. Ids 0 to 2 answer device questions through isTv
 * and return a Boolean or a FrameRateMatch. Every other id changes activity state and returns
 * Unit.
 */
package com.drabenex.player

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import com.drabenex.player.data.Library
import com.drabenex.player.player.FrameRateMatch

/** No-argument callbacks of [PlayerActivity]; [classId] selects the body. */
class PlayerActivityCallback(val activity: PlayerActivity, private val classId: Int) : () -> Any {
    override fun invoke(): Any {
        val a = activity
        when (classId) {
            0 -> return !isTv(a)
            // Frame-rate matching follows the stored preference; when none is stored, it defaults
            // to on for TV devices and off for touch devices.
            1 -> return FrameRateMatch(a, FrameRateSource(0, isTv(a)).let { s -> { s() as Boolean } })
            // Picture-in-picture is offered only on touch devices that support it.
            2 -> return Build.VERSION.SDK_INT >= 26 && !isTv(a) &&
                a.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            3 -> { a.replay = null
                a.load() }
            4 -> a.playerView?.hideController()
            5 -> a.showOptions = false
            // panelBack records whether the options menu was open, so closing the panel can return
            // to it, with focus moved back to the option label used last.
            6 -> { val back = a.showOptions
                a.panelBack = back
                a.panel = PlayerActivityPanel.NONE
                if (back) a.focusOptionLabel = a.lastOptionLabel }
            7 -> { a.nextUpLeft = -1
                a.zap(1) }
            8 -> { a.nextUpLeft = -1
                a.nextUpCancelled = true }
            9 -> a.showOptions = false
            10 -> a.panel = PlayerActivityPanel.NONE
            11 -> a.reportDraft = null
            12 -> a.panel = PlayerActivityPanel.SLEEP
            13 -> a.panel = PlayerActivityPanel.INFO
            14 -> a.manualRetry(false)
            15 -> a.panel = PlayerActivityPanel.CHANNELS
            16 -> a.finish()
            17 -> a.panel = PlayerActivityPanel.NONE
            18 -> a.panel = PlayerActivityPanel.ARCHIVE
            19 -> a.panel = PlayerActivityPanel.TRACKS
            20 -> { // cycle through the resize modes
                // resizeIndex lives in the companion, so every PlayerActivity instance shares it;
                // with three modes, an index of 2 wraps to (2 + 1) % 3 = 0.
                PlayerActivity.resizeIndex = (PlayerActivity.resizeIndex + 1) % PlayerActivity.RESIZE_MODES.size
                a.playerView?.resizeMode = PlayerActivity.RESIZE_MODES[PlayerActivity.resizeIndex]
                a.resizeTick++ }
            21 -> a.panel = PlayerActivityPanel.SLEEP
            22 -> a.panel = PlayerActivityPanel.INFO
            23 -> { a.visual = a.visual.next()
                // The style is stored by its ordinal, so reordering the enum changes which style a
                // saved value restores.
                Library.sp.edit().putInt("visualStyle", a.visual.ordinal).apply() }
            24 -> { a.showOptions = false
                a.enterPip() }
            25 -> a.openMultiView()
            26 -> { a.showOptions = false
                a.manualRetry(false) }
            // A report is drafted only when none is in progress; if streamSummary throws, the
            // draft reads "?" and the click does not fail.
            27 -> if (!a.reporting) {
                a.reportDraft = runCatching { a.streamSummary() }.getOrDefault("?")
                a.showOptions = false
                a.playerView?.hideController()
            }
            28 -> a.panel = PlayerActivityPanel.TRACKS
            else -> a.showDescription = !a.showDescription
        }
        return Unit
    }

    /** TV mode, a leanback device, or no touchscreen. */
    private fun isTv(ctx: Context): Boolean {
        val manager = ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (manager != null && manager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
        val packageManager = ctx.packageManager
        // A phone with a touchscreen and no leanback feature counts as not TV, while a box without
        // a touchscreen counts as TV.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            !packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    }
}
