/*
 * Builds and refreshes the media3 PlayerView that PlayerActivity shows, chosen by classId. Id 0
 * creates the view from a Context. Id 1 syncs an existing view with the activity's player and
 * error state. Any other id copies a focus state into overlayFocused.
 */
package com.drabenex.player

import android.content.Context
import android.view.GestureDetector
import androidx.compose.ui.focus.FocusState
import androidx.media3.ui.PlayerView
import com.drabenex.player.player.applyStyle
import com.drabenex.player.data.Library
import kotlin.jvm.internal.Ref

/** Creates and updates the [PlayerView] of [PlayerActivity] and tracks overlay focus, by [classId]. */
class PlayerViewFactory(val activity: PlayerActivity, private val classId: Int) : (Any?) -> Any {
    override fun invoke(p0: Any?): Any = when (classId) {
        0 -> { val context = p0 as Context
            val a = activity
            PlayerView(context).apply {
                setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
                setShowNextButton(false); setShowPreviousButton(false)
                setShowSubtitleButton(true)
                setControllerShowTimeoutMs(4000)
                controllerAutoShow = false
                setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { a.controlsVisible = it == android.view.View.VISIBLE })
                viewTreeObserver.addOnPreDrawListener(LiveBarPreDraw(a))
                subtitleView?.let { it.applyStyle(Library.subtitleStyleState.value) }
                resizeMode = PlayerActivity.RESIZE_MODES[PlayerActivity.resizeIndex]
                player = a.player
                // Callbacks that hide the controller or change the resize mode act through this
                // field and do nothing while it is null.
                a.playerView = this
                // swipe threshold: 80dp
                val touchSlop = 80 * a.resources.displayMetrics.density
                // The same flag object goes to both the gesture listener and the touch listener,
                // so the two share one mutable value.
                val horizontal = Ref.BooleanRef()
                val gestureDetector = GestureDetector(a, SwipeGestureDetector(a, touchSlop, horizontal))
                setOnTouchListener(TouchListenerLambda(horizontal, gestureDetector))
            }
        }
        1 -> { val a = activity

            (p0 as PlayerView).apply {
            player = a.player
            // The spinner shows only when buffering is slow and the stream is neither opening nor
            // in error.
            setShowBuffering(
                if (a.opening || a.errorText != null || !a.slowBuffering)
                    PlayerView.SHOW_BUFFERING_NEVER
                else PlayerView.SHOW_BUFFERING_ALWAYS
            )
            if (a.errorText != null) hideController()
            // The controls stay off while an error is shown or while in picture-in-picture.
            useController = a.errorText == null && !a.inPip
        }
            Unit }
        else -> { val a = activity

            a.overlayFocused = (p0 as FocusState).hasFocus
            Unit }
    }
}
