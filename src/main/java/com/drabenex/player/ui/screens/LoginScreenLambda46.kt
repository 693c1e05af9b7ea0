/*
 * Packs four unrelated screen callbacks into one function type, and classId picks the behaviour
 * when it is called. Each public constructor fixes one classId and stores its arguments in the
 * shared generic fields, so what state, function, scope, list, function1 and state1 hold depends
 * on which constructor built the instance. invoke casts those fields back to the types that
 * constructor took, so each branch only works on an instance built by its own constructor. Only
 * the lifecycle branch returns a value; the others return Unit.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.Lifecycle
import coil.decode.`BitmapFactoryDecoder$$ExternalSyntheticLambda2`
import coil.size.Dimension
import com.drabenex.player.data.Category
import com.drabenex.player.ui.CategoryLayoutScroll
import com.drabenex.player.ui.DpadLeavesFieldLambda
import com.drabenex.player.ui.FieldFrame
import com.drabenex.player.ui.StartupSettingsOnDispose
import com.drabenex.player.ui.accessCategoryLayoutClick
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Callbacks selected by classId: 0 imports a picked M3U file, 1 selects a
// category and scrolls to it, 2 tracks a field's focus, any other registers
// a lifecycle observer for a DisposableEffect.
class LoginScreenLambda46 private constructor(
    val classId: Int,
    val state: MutableState<Any?>,
    val function: Any?,
    val scope: Any?,
    val list: Any?,
    val function1: Any?,
    val state1: Any?,
) : (Any?) -> Any? {

    /**
     * classId 0 puts state1 in list, the LoginScreenLambda19 in function1 and context in state1,
     * which is where the file branch casts them from.
     */
    constructor(
        state: MutableState<Any?>,
        function: Function1<Any?, Any?>,
        scope: CoroutineScope,
        state1: MutableState<Any?>,
        lambda1: LoginScreenLambda19,
        context: Context,
    ) : this(0, state, function, scope, state1, lambda1, context)

    /**
     * classId 3 puts lifecycle in function, browser in scope, state1 in list, list in function1
     * and state2 in state1.
     */
    constructor(
        lifecycle: Lifecycle,
        list: List<Any?>,
        browser: ChannelBrowser,
        state: MutableState<Any?>,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
    ) : this(3, state, lifecycle, browser, state1, list, state2)

    /**
     * classId 2 puts frame in function, state1 in list, controller in function1 and requester in
     * state1.
     */
    constructor(
        frame: FieldFrame?,
        state: MutableState<Any?>,
        state1: MutableState<Any?>,
        scope: CoroutineScope,
        controller: SoftwareKeyboardController?,
        requester: FocusRequester,
    ) : this(2, state, frame, scope, state1, controller, requester)

    constructor(
        list: List<Category>,
        scope: CoroutineScope,
        function: Function1<Any?, Any?>,
        function1: Function2<Any?, Any?, Unit>,
        state: MutableState<Any?>,
        state1: LazyListState,
    ) : this(1, state, function, scope, list, function1, state1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val file = p1 as File
                // state is set to false before the import starts, and the picked file is wrapped
                // as a source and handed to m3uSourceImportWith along with the captured callbacks.
                state.value = false
                val source = `BitmapFactoryDecoder$$ExternalSyntheticLambda2`(14, file)
                m3uSourceImportWith(function as Function1<Any?, Any?>, scope as CoroutineScope, list as MutableState<Any?>, function1 as LoginScreenLambda19, state1 as Context, source)
            }
            1 -> {
                val id = p1 as String
                accessCategoryLayoutClick(function as Function1<Any?, Any?>, function1 as Function2<Any?, Any?, Unit>, state, id)
                // indexOfFirst gives -1 when no category has this id, so the click is still
                // recorded but the scroll is skipped.
                val index = (list as List<Category>).indexOfFirst { it.id == id }
                if (index >= 0) {
                    (scope as CoroutineScope).launch { (state1 as LazyListState).CategoryLayoutScroll(index) }
                }
            }
            2 -> {
                val focused = p1 as FocusState
                state.value = focused.isFocused
                (function as FieldFrame?)?.run { this.focused = focused.isFocused }
                if (focused.isFocused && !DpadLeavesFieldLambda.invokeLambda2(list as MutableState<Any?>)) {
                    // Editing starts only when focus arrives within 600 ms of Dimension.nextAt and
                    // invokeLambda2 reports false for list. For example, nextAt at t=1000 and
                    // focus at t=1400 gives 400 < 600, so editing starts. Resetting nextAt to 0
                    // first stops the same timestamp from starting a second edit.
                    if (System.currentTimeMillis() - Dimension.nextAt < 600L) {
                        Dimension.nextAt = 0L
                        DpadLeavesFieldLambda.invokeEdit(scope as CoroutineScope, list as MutableState<Any?>, function1 as SoftwareKeyboardController?, state1 as FocusRequester)
                    }
                }
            }
            else -> {
                val lifecycle = function as Lifecycle
                val observer = LiveTvScreenLambda18(function1 as List<Any?>, scope as ChannelBrowser, state, list as MutableState<Any?>, state1 as MutableState<Any?>)
                lifecycle.addObserver(observer)
                // The returned value, built from the same lifecycle and observer that were just
                // added, is what the DisposableEffect gets back.
                return StartupSettingsOnDispose(lifecycle, observer, 2)
            }
        }
        return Unit
    }
}
