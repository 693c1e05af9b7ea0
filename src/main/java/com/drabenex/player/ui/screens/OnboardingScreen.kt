/*
 * First-run onboarding in four steps: language (0), layout TV or phone (1), terms (2) and the
 * startup choice (3). The step lives in a saveable int state that GuideScreenLambda0 moves on and
 * back through setOnboardingStep; the last step marks Library.onboardingDone and offers the login.
 */
package com.drabenex.player.ui.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.MainActivityKtExternalSyntheticLambda19
import com.drabenex.player.R
import com.drabenex.player.data.Library
import com.drabenex.player.ui.AppLocale
import com.drabenex.player.ui.Bg
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.LayoutMode
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.RedButton
import com.drabenex.player.ui.Surface1
import com.drabenex.player.ui.TextDim
import kotlinx.coroutines.launch

/** Moves onboarding to [step] (0 to 3). */
fun setOnboardingStep(step: Int, state: MutableIntState) {
    // The value is clamped, so Next on the last step or Back on the first keeps it in range: 4
    // becomes 3 and -1 becomes 0.
    state.intValue = step.coerceIn(0, 3)
}

/** The first-run flow; [onOfferLogin] runs once it is done, after onboardingDone is stored. */
@Composable
fun OnboardingScreen(onOfferLogin: () -> Unit) {
    // rememberSaveable survives the activity recreate that a new language triggers. LanguagePicker
    // calls next before recreating, so step 0 becomes 1 and the restored state reopens on the
    // layout step.
    val step = rememberSaveable { mutableIntStateOf(0) }
    // Both callbacks are remembered per step state, so they keep their identity across
    // recompositions.
    val next = remember(step) { GuideScreenLambda0(0, step) }
    val back = remember(step) { GuideScreenLambda0(1, step) }
    // Short screens get half the outer padding.
    Box(Modifier.fillMaxSize().background(Bg).padding(if (LocalShortScreen.current) 20.dp else 40.dp)) {
        // Step 3 falls to the else branch, and coerceIn keeps any other value out.
        when (step.intValue) {
            0 -> OnboardingStep(stringResource(R.string.onb_language_title), null) {
                // The grid takes the spare height, so Next stays below it. Any pick also moves on,
                // while Next advances without picking.
                Box(Modifier.weight(1f)) { LanguagePicker(next) }
                RedButton(stringResource(R.string.onb_next), next)
            }
            1 -> LayoutStep(back, next)
            2 -> TermsStep(back, next)
            else -> StartupStep(back) { MainActivityKtExternalSyntheticLambda19(onOfferLogin, 5)() }
        }
    }
}

/** A step's frame: its title, an optional Back button, then the step's content. */
@Composable
private fun OnboardingStep(title: String, onBack: (() -> Unit)?, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // The language step passes null, which makes it the only step without Back.
            if (onBack != null) GhostButton(stringResource(R.string.onb_back), onBack)
            StepTitle(title)
        }
        content()
    }
}

/** An onboarding step's title, with an optional dim line under it. */
@Composable
fun StepTitle(title: String, subtitle: String? = null) {
    Column {
        Text(title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // A null or empty subtitle is skipped rather than leaving an empty line.
        if (!subtitle.isNullOrEmpty()) Text(subtitle, color = TextDim, fontSize = 15.sp)
    }
}

/** The language grid, current language first; a pick stores it, runs [onPicked] and recreates the activity for a new one. */
@Composable
fun LanguagePicker(onPicked: () -> Unit = {}) {
    val context = LocalContext.current
    // Read once per composition; after a language change the activity is recreated, and the new
    // composition reads it again.
    val current = remember { AppLocale.current(context) }
    val focus = remember { FocusRequester() }
    val short = LocalShortScreen.current
    val languages = remember(current) { AppLocale.SUPPORTED.sortedWith(LanguageCurrentFirstComparator(current)) }
    val onPick = remember(context, onPicked) {
        { lang: AppLocale.Language ->
            onPicked()
            if (lang.tag != current) {
                // commit writes synchronously, so the new tag is stored before the activity is
                // recreated.
                Library.sp.edit().putString("language", lang.tag).commit()
                (context as? Activity)?.recreate()
            }
        }
    }
    // Adaptive columns are at least 150 dp wide on short screens and 190 dp otherwise, so the
    // column count follows the available width.
    LazyVerticalGrid(GridCells.Adaptive(if (short) 150.dp else 190.dp), horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Items are keyed by tag, so each keeps its identity when the list is reordered.
        items(languages, key = { it.tag }) { LanguageGridItem(it, current, short, onPick, focus) }
    }
    // The grid's items are composed in its first layout, so focus waits a frame for them.
    LaunchedEffect(Unit) { withFrameNanos { }; languageStepFocusEffect(focus) }
}

/** TV or phone layout, the detected one first and marked recommended; a pick moves on. */
@Composable
internal fun LayoutStep(onBack: () -> Unit, onNext: () -> Unit) {
    val focus = remember { FocusRequester() }
    val tv = LocalTvLayout.current
    // Each card is paired with whether it matches the detected layout, and that flag is what
    // LayoutCardContent gets as recommended.
    val cards = remember(tv) {
        listOf(Triple(LayoutMode.TV, R.string.onb_layout_tv, R.string.onb_layout_tv_desc) to tv,
            Triple(LayoutMode.PHONE, R.string.onb_layout_phone, R.string.onb_layout_phone_desc) to !tv)
            .sortedWith(LayoutStepComparator(0))
    }
    OnboardingStep(stringResource(R.string.onb_layout_title), onBack) {
        // A pick stores the layout mode and moves on, and the card of the mode already stored is
        // shown selected.
        cards.forEachIndexed { i, (card, recommended) ->
            FocusCard(onClick = { Library.layoutMode = card.first; onNext() },
                modifier = (if (i == 0) Modifier.focusRequester(focus) else Modifier).fillMaxWidth().widthIn(max = 520.dp),
                selected = Library.layoutMode == card.first) {
                LayoutCardContent(LocalShortScreen.current, card.first, recommended, card.second, card.third)
            }
        }
    }
    LaunchedEffect(Unit) { layoutStepFocusEffect(focus) }
}

/** The terms, scrolled with the D-pad; Down at the end jumps to Accept. */
@Composable
internal fun TermsStep(onBack: () -> Unit, onAccept: () -> Unit) {
    val scroll = rememberScrollState()
    val scope = rememberCoroutineScope()
    val textFocus = remember { FocusRequester() }
    val acceptFocus = remember { FocusRequester() }
    val jumpToAccept = remember { mutableStateOf(false) }
    OnboardingStep(stringResource(R.string.onb_terms_title), onBack) {
        Text(stringResource(R.string.onb_terms_text), color = TextDim, fontSize = 15.sp,
            modifier = Modifier.weight(1f, fill = false).heightIn(max = 420.dp).fillMaxWidth()
                .background(Surface1, RoundedCornerShape(12.dp)).focusRequester(textFocus)
                .onPreviewKeyEvent { e ->
                    val dir = when (e.key) { Key.DirectionDown -> 1f; Key.DirectionUp -> -1f; else -> 0f }
                    // Only key-down of Up or Down is handled here; everything else is left to the
                    // default focus handling.
                    if (dir == 0f || e.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // At the bottom, Down is consumed and sets jumpToAccept. For example, with
                    // maxValue 900 and value 900, the next Down focuses Accept instead of
                    // scrolling.
                    if (dir > 0 && scroll.value >= scroll.maxValue) { jumpToAccept.value = true; return@onPreviewKeyEvent true }
                    // At the top, Up is not consumed, so focus can leave the text for Back.
                    if (dir < 0 && scroll.value == 0) return@onPreviewKeyEvent false
                    // Each press scrolls with 200f as the step in the key's direction, and the
                    // event is consumed so focus stays on the text.
                    scope.launch { scroll.termsScrollAnimation(dir, 200f) }
                    true
                }
                .focusable().verticalScroll(scroll).padding(16.dp))
        RedButton(stringResource(R.string.onb_accept), onAccept, Modifier.focusRequester(acceptFocus))
    }
    // Focus starts on the text, so the first Down scrolls rather than jumping to Accept.
    LaunchedEffect(Unit) { termsStepFocusEffect(textFocus) }
    // Keyed on jumpToAccept.value, so it runs again whenever the flag changes; the flag and the
    // accept requester are handed to termsAcceptFocusEffect.
    LaunchedEffect(jumpToAccept.value) { termsAcceptFocusEffect(jumpToAccept, acceptFocus) }
}

/** What the app opens on: the last channel played, or Home. */
@Composable
internal fun StartupStep(onBack: () -> Unit, onDone: () -> Unit) {
    val focus = remember { FocusRequester() }
    OnboardingStep(stringResource(R.string.onb_startup_title), onBack) {
        listOf(true to R.string.onb_startup_resume, false to R.string.onb_startup_home).forEachIndexed { i, (resume, label) ->
            FocusCard(onClick = { Library.sp.edit().putBoolean("resumeOnStart", resume).apply(); onDone() },
                modifier = (if (i == 0) Modifier.focusRequester(focus) else Modifier).fillMaxWidth().widthIn(max = 520.dp),
                selected = Library.resumeOnStart == resume) {
                Text(stringResource(label), Modifier.padding(16.dp), color = Color.White, fontSize = 17.sp)
            }
        }
    }
    // Focus starts on the first option, the one that resumes the last channel.
    LaunchedEffect(Unit) { startupStepFocusEffect(focus) }
}
