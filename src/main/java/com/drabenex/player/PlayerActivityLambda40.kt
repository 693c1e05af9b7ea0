/*
 * Gathers many unrelated no-argument UI actions into one Function0, where classId picks the branch
 * and three slots carry the captured values. The secondary constructors place their arguments into
 * the slots in a fixed order, so a branch only works when it is built with the matching
 * constructor or argument order. Branches write to Compose MutableState, update Library and
 * Session, call callbacks, and launch activities or intents.
 */
package com.drabenex.player

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.WebSettings
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import coil.size.Dimension
import coil.util._Bitmaps
import com.drabenex.player.data.Account
import com.drabenex.player.data.Category
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.openTrailer
import java.io.File
import okio.Okio

/** Click and action handlers sharing one class; [classId] picks the handler. */
@Suppress("UNCHECKED_CAST")
class PlayerActivityLambda40 private constructor(
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Function0<Any?> {

    /**
     * Builds classId 4 and stores function1 in second and function in third, which is the order
     * branch 4 reads them.
     */
    constructor(state: MutableState<*>, function: Function0<*>, function1: Function1<*, *>) :
        this(4, state, function1, function)

    constructor(first: Any?, second: Any?, third: Any?, classId: Int) :
        this(classId, first, second, third)

    /**
     * Puts label in the second slot, where the string-reading branches such as 0, 7, 8 and 9
     * expect it.
     */
    constructor(label: String, first: Any?, third: Any?, classId: Int) :
        this(classId, first, label, third)

    /**
     * Builds classId 6, with the File state in first, the other state in second and the function
     * in third.
     */
    constructor(function: Function0<*>, state: MutableState<*>, state1: MutableState<*>) :
        this(6, state, state1, function)

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val playerActivity = first as PlayerActivity
                // The label is recorded only while the options panel is shown, and the action in
                // third runs either way.
                if (playerActivity.showOptions) {
                    playerActivity.lastOptionLabel = second as String?
                }
                (third as () -> Unit).invoke()
            }
            1 -> {
                // The current account id and api are saved as a pair before both are cleared, so
                // the pair state becomes null when no account was active.
                val activeAccountId = Library.getActiveAccountId()
                val pair = if (activeAccountId != null) Pair(activeAccountId, first as XtreamApi?) else null
                (second as MutableState<Any?>).value = pair
                Library.setActiveAccountId(null)
                Session.api = null
                (third as MutableState<Any?>).value = null
            }
            2 -> {
                (third as MutableState<Any?>).value = false
                (first as (Any?) -> Unit).invoke(second as Tab?)
            }
            3 -> (first as PlayerActivity).startReplay(second as Channel, third as EpgEntry)
            4 -> {
                // Input such as "42" runs the close action and then passes 42 on, while
                // non-numeric text such as "abc" parses to null and nothing happens.
                val intOrNull = ((first as MutableState<*>).value as String).toIntOrNull()
                if (intOrNull != null) {
                    (third as () -> Unit).invoke()
                    (second as (Any?) -> Unit).invoke(intOrNull)
                }
            }
            5 -> {
                (third as MutableState<Any?>).value = false
                (first as (Any?) -> Unit).invoke((second as Category).id)
            }
            6 -> {
                val state = first as MutableState<File?>
                val file = state.value
                val function = third as () -> Unit
                // With no current file the action in third runs; otherwise the function and both
                // states are handed to the helper on Okio.
                if (file == null) {
                    function.invoke()
                } else {
                    Okio.`DeviceFileBrowser$up`(function, state, second as MutableState<*>)
                }
            }
            7 -> {
                val launcher = first as ManagedActivityResultLauncher<Intent, *>
                val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
                    .putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                    .putExtra("android.speech.extra.PROMPT", second as String?)
                    .putExtra("android.speech.extra.MAX_RESULTS", 1)
                // Without an activity that handles speech recognition the launch throws
                // ActivityNotFoundException, which is turned into a toast instead of a crash.
                try {
                    launcher.launch(intent)
                } catch (e: ActivityNotFoundException) {
                    val string = _Bitmaps.res.getString(R.string.epg_voice_unavailable, *arrayOf<Any>())
                    Toast.makeText(third as Context, string, 0).show()
                }
            }
            8 -> {
                val selected = second as String
                (third as MutableState<Any?>).value = selected
                // The pick is stored both in the screen state and in Session.selectedCategory,
                // under the key held in first.
                Session.selectedCategory.put(first as String, selected)
            }
            9 -> {
                val context = first as Context
                val youtubeId = second as String
                // Play in-app only when a WebView is available, else hand off externally.
                if (runCatching { WebSettings.getDefaultUserAgent(context) }.isSuccess) {
                    context.startActivity(
                        Intent(context, TrailerActivity::class.java)
                            .putExtra("youtubeId", youtubeId)
                            .putExtra("title", third as String?)
                    )
                } else {
                    openTrailer(context, youtubeId)
                }
            }
            // Starts playback of a one-item list built from the movie through the captured api.
            10 -> (first as Nav).play(listOf((second as XtreamApi).play(third as Movie)))
            11 -> {
                // Acts only when an EpgEntry is present, and the callback then receives the
                // channel and null.
                if ((first as EpgEntry?) != null) {
                    (second as (Any?, Any?) -> Any?).invoke(third as Channel?, null)
                }
            }
            12 -> {
                (first as (Any?) -> Unit).invoke(second as Account?)
                (third as MutableState<Any?>).value = null
            }
            else -> {
                val context = first as Context
                // When trySetAsSystem reports success, the state in third becomes true; otherwise
                // the intent in second, if there is one, is started after a hint toast.
                if (Dimension.trySetAsSystem(context)) {
                    (third as MutableState<Any?>).value = true
                } else {
                    val intent = second as Intent?
                    if (intent != null) {
                        Toast.makeText(context, context.getString(R.string.ss_pick_hint), 1).show()
                        try {
                            context.startActivity(intent.addFlags(268435456))
                        } catch (e: Exception) {
                            // The hint toast is already shown; nothing else to do.
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.ss_no_system), 1).show()
                    }
                }
            }
        }
        return Unit
    }
}
