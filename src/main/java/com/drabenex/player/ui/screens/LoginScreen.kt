/*
 * The login screen: the saved accounts (switch, edit, delete, add), the sign-in method picker
 * (Lara panel, Xtream Codes, M3U playlist by URL or file, sign in from a phone) and the account
 * form over a LoginDraft. Every login goes through LoginConnect, which saves the account, makes it
 * active and hands the api to onLogin; its errors come back onto the form.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Account
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.data.LocalPlaylist
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.AppLocale
import com.drabenex.player.ui.Bg
import com.drabenex.player.ui.ConsentCheck
import com.drabenex.player.ui.DeviceFileBrowser
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.GhostButton
import com.drabenex.player.ui.LanCredentials
import com.drabenex.player.ui.LanLoginServer
import com.drabenex.player.ui.lanLoginTexts
import com.drabenex.player.ui.LoadingBox
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.RedButton
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.ScreenTitle
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.WebLoginRelay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.concurrent.thread

/**
 * True when the draft's password should be masked; AccountForm uses it to choose
 * PasswordVisualTransformation over no transformation, and the eye button flips showPassword to
 * change it.
 */
fun isPasswordHidden(draft: LoginDraft) = !draft.showPassword

/** A field was edited: the form's own message goes and the screen's error is cleared. */
fun accountFormEdited(onEdited: () -> Unit, localError: MutableState<String?>) {
    // The form's own message is cleared first, so a validation or import message disappears as
    // soon as a field changes, and only then does onEdited run.
    localError.value = null
    onEdited()
}

/** The server (or playlist URL) field's edit. */
fun accountFormUpdateDraft(draft: LoginDraft, value: String) {
    draft.server = value
}

/**
 * Checks the form and hands the draft and the account it describes to [onSubmit]: the playlist
 * address for M3U, else server, user and password; the terms must be accepted.
 */
fun accountFormSubmit(
    m3u: Boolean, fillM3uMsg: String, onSubmit: (LoginDraft, Account?) -> Unit, fillRequiredMsg: String,
    consent: LoginDraft, server: LoginDraft, localError: MutableState<String?>, name: LoginDraft,
    epgUrl: LoginDraft, username: LoginDraft, password: LoginDraft, kind: LoginDraft,
) {
    // M3U needs only the playlist address, while the other kinds need server, user and password. A
    // blank value counts as missing, so a password of three spaces fails the check just as an
    // empty one does.
    val missing = if (m3u) server.server.isBlank() else listOf(server.server, username.username, password.password).any { it.isBlank() }
    // The terms must be accepted for every kind, so a filled form without consent gets the same
    // fill-in message and onSubmit is not called.
    if (missing || !consent.consent) {
        localError.value = if (m3u) fillM3uMsg else fillRequiredMsg
        return
    }
    // Every value is trimmed. The EPG URL is kept only for M3U and only when it is non-empty after
    // trimming, so a value of spaces, or any EPG value on an Xtream form, becomes null.
    val creds = Credentials(server.server.trim(), username.username.trim(), password.password.trim(), kind.kind,
        epgUrl.epgUrl.trim().takeIf { m3u && it.isNotEmpty() })
    // The form's message is cleared before the hand-off, so an old validation text does not sit
    // over the result of the login.
    localError.value = null
    // The account keeps the draft's accountId, so an edited account is saved under its old id; a
    // blank name becomes null rather than an empty string.
    onSubmit(name, Account(creds, name.accountId, name.name.trim().ifEmpty { null }))
}

/** Opens the system document picker for a playlist; a failure to start it is reported. */
fun m3uSourceSystem(browsing: MutableState<Boolean>, pick: ManagedActivityResultLauncher<Array<String>, Uri?>,
                    onError: (String) -> Unit, context: Context) {
    // The in-app file browser is closed first, so only the system picker is on screen once it
    // opens.
    browsing.value = false
    // Any MIME type is accepted. launch can throw, for instance when no activity handles the
    // document picker, and that error's message goes into the m3u_file_read_failed text through
    // onError instead of propagating.
    runCatching { pick.launch(arrayOf("*/*")) }
        .onFailure { onError(context.getString(R.string.m3u_file_read_failed, it.message.orEmpty())) }
}

/** Imports a playlist through [loader] off the main thread; its local address fills the server field. */
fun m3uSourceImportWith(onImported: (String) -> Unit, scope: CoroutineScope, state: MutableState<Boolean>,
                        updater: (String) -> Unit, context: Context, loader: () -> LocalPlaylist?) {
    // The flag is raised before the coroutine starts, so the Browse button reads its importing
    // label at once; the same flag is handed on to importM3u.
    state.value = true
    scope.launch {
        // A null from loader becomes a FileNotFoundException, so importM3u receives a failed load
        // instead of a missing address; otherwise the imported playlist's server value is the
        // address passed on.
        importM3u(updater, { loader()?.server ?: throw java.io.FileNotFoundException() }, onImported, context, state)
    }
}

/**
 * The login screen. [onSaved], when given, goes back to the account that was active before an
 * account switch was started.
 */
@Composable
fun LoginScreen(onLogin: (XtreamApi) -> Unit, onSaved: (() -> Unit)?) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The list is re-read whenever Library.version changes, so any change that bumps the version,
    // such as a delete or a save, shows up here.
    val accounts = remember(Library.version) { Library.accounts() }
    // A draft left in LoginDraft.current reopens the form where it was. Otherwise the account list
    // is shown, except when no account is saved, where a fresh draft is opened directly.
    val form = remember { mutableStateOf(LoginDraft.current ?: LoginDraft(null).takeIf { accounts.isEmpty() }) }
    val editing = remember { mutableStateOf<Account?>(null) }
    val pairing = remember { mutableStateOf(false) }
    // Starts from why the app signed out (a revoked session, a rejected background sign-in), taken once.
    val error = remember { mutableStateOf(Session.loginError.also { Session.loginError = null }) }
    // errorField marks the field the last failure points at. errorTick counts failed attempts, so
    // AccountForm can refocus even when the same text repeats. connecting holds the name shown
    // while a login runs.
    val errorField = remember { mutableStateOf<ErrorField?>(null) }
    val errorTick = remember { mutableIntStateOf(0) }
    val connecting = remember { mutableStateOf<String?>(null) }
    // Switches the screen between list, picker and form. The draft is also stored in
    // LoginDraft.current so it outlives this composition, and any old error and field mark are
    // dropped; open(null, null) returns to the list.
    fun open(draft: LoginDraft?, account: Account?) {
        LoginDraft.current = draft; form.value = draft; editing.value = account
        error.value = null; errorField.value = null
    }
    // The form saves over the account it edits; a list pick logs in as the account picked.
    fun connect(account: Account?) = AccountConnectCallback(account, scope, onLogin, context, error, errorField, errorTick, connecting)
    // Read once per composition, the draft drives the when below, which picks the view in priority
    // order: a running login, phone pairing, the account list, the method picker, then the form.
    // In the form, confirming connects with the account being edited (null for a new one), and
    // dismissing returns to the list when editing or to the picker otherwise.
    val draft = form.value
    Column(Modifier.fillMaxSize().background(Bg).padding(32.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(14.dp)) {
        when {
            connecting.value != null -> {
                Text(stringResource(R.string.login_connecting, connecting.value!!), color = Color.White, fontSize = 18.sp)
                LoadingBox(Modifier.fillMaxWidth())
            }
            pairing.value -> PhoneSignIn(
                LanLoginCallback(editing, pairing, scope, form, onLogin, context, error, errorField, errorTick, connecting),
            ) { pairing.value = false }
            draft == null -> {
                // A list pick passes the account itself to connect, so the login saves over that
                // account using its stored name and credentials.
                AccountList(accounts, stringResource(R.string.login_accounts), onSelect = { connect(it)(it.name, it.creds) },
                    onEdit = { open(LoginDraft(it), it) }, onDelete = { Library.deleteAccount(it.id) }, onAdd = { open(LoginDraft(null), null) })
                // The list has its own banner, since an error from a list pick or from
                // Session.loginError has no form to appear on.
                error.value?.let { LoginErrorBanner(it) }
            }
            // A null kind starts phone pairing and leaves the draft untouched; any other kind is
            // set on the draft and opens the form. Back is offered only when there are saved
            // accounts to return to.
            !draft.methodChosen -> MethodPicker(
                onPick = { kind ->
                    if (kind == null) pairing.value = true
                    else { setDraftKind(draft, kind, error); draft.methodChosen = true }
                },
                onBack = if (accounts.isEmpty()) null else ({ open(null, null) }),
            )
            else -> AccountForm(editing.value, draft, error.value, errorField.value, errorTick.intValue,
                onEdit = { error.value = null; errorField.value = null },
                onConfirm = { _, account -> account?.let { connect(editing.value)(it.name, it.creds) } },
                onDismiss = if (editing.value != null) ({ open(null, null) }) else ({ draft.methodChosen = false }),
                onRemove = { editing.value?.let { Library.deleteAccount(it.id) }; open(null, null) })
        }
        // Going back to the previous account is offered under every view except while a login is
        // running.
        if (onSaved != null && connecting.value == null) GhostButton(stringResource(R.string.login_back_to_account), onSaved)
    }
}

/** The kind picked for a draft: a local playlist address only stays for M3U (GuideScreenLambda2 branch 5). */
private fun setDraftKind(draft: LoginDraft, kind: AccountKind, error: MutableState<String?>) {
    draft.kind = kind
    error.value = null
    // A local playlist address has no use for a server login, so switching to LARATV or XTREAM
    // empties the field. A typed URL is kept, and choosing M3U leaves a local address in place.
    if (kind != AccountKind.M3U && LocalPlaylist.isLocal(draft.server)) draft.server = ""
}

/** The saved accounts: a click switches to one; each has Edit and Delete; Add opens a new form. */
@Composable
fun AccountList(
    accounts: List<Account?>, title: String?, onSelect: (Account) -> Unit, onEdit: (Account) -> Unit,
    onDelete: (Account) -> Unit, onAdd: () -> Unit,
) {
    ScreenTitle(title)
    // Null entries are dropped before drawing, so no empty card appears.
    accounts.filterNotNull().forEach { account ->
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // weight with fill = false lets the card shrink to its content, up to 520 dp, leaving
            // room for the Edit and Delete buttons beside it.
            FocusCard(onClick = AccountSelectAction(onSelect, account, 0), modifier = Modifier.widthIn(max = 520.dp).weight(1f, fill = false)) {
                AccountFormContentSlot(account, 1)()
            }
            GhostButton(stringResource(R.string.login_edit), { onEdit(account) })
            GhostButton(stringResource(R.string.login_delete), { onDelete(account) })
        }
    }
    // Add stays below the list even when it is empty, as the way to start a first account from
    // here.
    RedButton(stringResource(R.string.login_add_account), onAdd)
}

/** The sign-in methods; null stands for signing in from a phone. */
@Composable
private fun MethodPicker(onPick: (AccountKind?) -> Unit, onBack: (() -> Unit)?) {
    val focus = remember { FocusRequester() }
    ScreenTitle(stringResource(R.string.login_choose_method))
    listOf(
        Triple(AccountKind.LARATV, R.string.login_kind_lara, R.string.login_kind_lara_desc),
        Triple(AccountKind.XTREAM, R.string.login_kind_xtream, R.string.login_kind_xtream_desc),
        Triple(AccountKind.M3U, R.string.login_kind_m3u, R.string.login_kind_m3u_desc),
        Triple(null, R.string.login_phone, R.string.login_phone_desc),
    ).forEachIndexed { i, (kind, title, desc) ->
        FocusCard(onClick = { onPick(kind) }, modifier = (if (i == 0) Modifier.focusRequester(focus) else Modifier).fillMaxWidth().widthIn(max = 520.dp)) {
            MethodPickerContent(title, desc)
        }
    }
    if (onBack != null) GhostButton(stringResource(R.string.onb_back), onBack)
    LaunchedEffect(Unit) { accountFormFocus(focus) }
}

/**
 * The account form over [draft]: name, server or playlist URL (with a file browser for M3U), user
 * and password (or the EPG URL for M3U), the terms, and the sign-in button. [error] and
 * [errorField] come from the last login attempt, [errorTick] counts the attempts that failed.
 */
@Composable
fun AccountForm(
    account: Account?, draft: LoginDraft, error: String?, errorField: ErrorField?, errorTick: Int,
    onEdit: () -> Unit, onConfirm: (LoginDraft, Account?) -> Unit, onDismiss: () -> Unit, onRemove: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // For M3U, the user and password fields are replaced by the EPG field and Browse is added; the
    // check in submit follows the same flag.
    val m3u = draft.kind == AccountKind.M3U
    // This holds messages from this form's own check and from a playlist import. While set, it is
    // shown in place of the screen's error.
    val localError = remember { mutableStateOf<String?>(null) }
    val serverFocus = remember { FocusRequester() }
    val passwordFocus = remember { FocusRequester() }
    val eyeFocus = remember { FocusRequester() }
    val importing = remember { mutableStateOf(false) }
    val browsing = remember { mutableStateOf(false) }
    // The same draft fills every field parameter, so the check reads all values from one object.
    val submit = AccountFormSubmitReference(m3u, stringResource(R.string.login_fill_m3u), onConfirm, stringResource(R.string.login_fill_required),
        draft, draft, localError, draft, draft, draft, draft, draft)
    // The server updater is also the import's target, so an imported playlist's address reaches
    // the draft through the same path as typing.
    val setServer = LoginDraftFieldUpdater(draft, onEdit, localError, 1)
    val onImportError: (String) -> Unit = { localError.value = it }
    // The system picker's result goes to M3uImportCallback with the same error sink, flag and
    // updater that the in-app browser uses.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument(),
        M3uImportCallback(context, onImportError, scope, importing, setServer, 0))
    // The top card calls onDismiss, which LoginScreen points at the list when editing or at the
    // method picker for a new account.
    FocusCard(onClick = onDismiss) { AccountFormLambda(draft, 0)(this) }
    FormField(draft.name, LoginDraftFieldUpdater(draft, onEdit, localError, 4), R.string.login_name, "name")
    // A local playlist address is shown by its display name, not the stored address. The red mark
    // follows the field of the last failure.
    FormField(if (LocalPlaylist.isLocal(draft.server)) LocalPlaylist.displayName(draft.server) else draft.server, setServer,
        if (m3u) R.string.login_m3u_url else R.string.login_server, "server", errorField == ErrorField.SERVER, KeyboardType.Uri,
        Modifier.focusRequester(serverFocus))
    if (m3u) {
        GhostButton(stringResource(if (importing.value) R.string.login_importing else R.string.login_browse),
            BrowseClick(LocalTvLayout.current, true, importing, browsing, pick, onImportError, context))
        FormField(draft.epgUrl, LoginDraftFieldUpdater(draft, onEdit, localError, 0), R.string.login_epg_url, "epg")
    } else {
        FormField(draft.username, LoginDraftFieldUpdater(draft, onEdit, localError, 2), R.string.login_username, "username")
        FormField(draft.password, LoginDraftFieldUpdater(draft, onEdit, localError, 3), R.string.login_password, "password",
            errorField == ErrorField.PASSWORD, KeyboardType.Password,
            Modifier.focusRequester(passwordFocus).onPreviewKeyEvent(AccountFormEyeKeyHandler(eyeFocus, 0)), ImeAction.Done,
            LoginKeyboardActions(m3u, stringResource(R.string.login_fill_m3u), onConfirm, stringResource(R.string.login_fill_required),
                draft, draft, localError, draft, draft, draft, draft, draft, 0),
            if (isPasswordHidden(draft)) PasswordVisualTransformation() else VisualTransformation.None) {
            // Toggling showPassword flips isPasswordHidden, swapping the masking transformation
            // when the form is next composed.
            IconButton({ draft.showPassword = !draft.showPassword },
                Modifier.focusRequester(eyeFocus).onPreviewKeyEvent(AccountFormEyeKeyHandler(passwordFocus, 1))) { Column { AccountFormLambda(draft, 1)(this) } }
        }
    }
    (localError.value ?: error)?.let { LoginErrorBanner(it) }
    // Ticking or unticking the terms clears the form's message, since a missing consent may be
    // what that message reported.
    ConsentCheck(draft.consent, { draft.consent = it; localError.value = null })
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Button(submit, Modifier.testTag("submit"), colors = ButtonDefaults.buttonColors(containerColor = Red, contentColor = Color.White)) {
            AccountFormContentSlot(account, 0)()
        }
        // Delete appears only when an existing account is being edited; LoginScreen's onRemove
        // deletes it and returns to the list.
        if (account != null) GhostButton(stringResource(R.string.login_delete), onRemove)
    }
    // While browsing is set, the in-app browser is shown. A chosen file is imported through
    // LocalPlaylist.import, and onSystem leads to the system picker.
    if (browsing.value) DeviceFileBrowser(
        onPick = { file -> m3uSourceImportWith(onImportError, scope, importing, setServer, context) { LocalPlaylist.import(context, Uri.fromFile(file)) } },
        onDismiss = { browsing.value = false },
        onSystem = LoginScreenLambda48(browsing, pick, onImportError, context, 0),
    )
    // The server field takes focus on first entry.
    LaunchedEffect(Unit) { accountFormFocus(serverFocus) }
    // Keyed on errorTick, so the effect runs again after each failed attempt, even when the
    // message and field repeat, letting focus move back to the field at fault.
    LaunchedEffect(errorTick) { AccountFormErrorFocusEffect(errorTick, draft, error, errorField, m3u, passwordFocus, serverFocus)(this) }
}

/** The login screen's error (a failed sign-in or a form left incomplete) as a red-tinted banner. */
@Composable
fun LoginErrorBanner(text: String) {
    Row(Modifier.widthIn(max = 620.dp).background(Red.copy(alpha = 0.15f), RoundedCornerShape(8.dp)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Icon(Icons.Filled.Warning, null, tint = Red)
        Text(text, Modifier.testTag("error"), color = Color.White, fontSize = 14.sp)
    }
}

/** One outlined text field of the form, tagged [tag] for tests and key sequences. */
@Composable
private fun FormField(
    value: String, onChange: (String) -> Unit, label: Int, tag: String, isError: Boolean = false,
    type: KeyboardType = KeyboardType.Text, modifier: Modifier = Modifier, ime: ImeAction = ImeAction.Next,
    onDone: (KeyboardActionScope) -> Unit = {}, transformation: VisualTransformation = VisualTransformation.None,
    trailing: (@Composable () -> Unit)? = null,
) {
    // Each field is a single line, capped at 620 dp wide, with a red border and label when
    // focused. ime and onDone decide what the keyboard's action key does.
    OutlinedTextField(value, onChange, modifier.fillMaxWidth().widthIn(max = 620.dp).testTag(tag),
        label = { Text(stringResource(label)) },
        isError = isError, singleLine = true, trailingIcon = trailing, visualTransformation = transformation,
        keyboardOptions = KeyboardOptions(keyboardType = type, imeAction = ime), keyboardActions = KeyboardActions(onDone = onDone),
        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White,
            focusedBorderColor = Red, focusedLabelColor = Red, unfocusedLabelColor = TextDim))
}

/**
 * Sign in from a phone: a pairing code through the relay (WebLoginRelay) and the LAN login page
 * (LanLoginServer), both running while this is shown; either hands its credentials on.
 */
@Composable
private fun PhoneSignIn(onCredentials: (LanCredentials) -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    val code = remember { mutableStateOf<String?>(null) }
    val failed = remember { mutableStateOf(false) }
    val address = remember { mutableStateOf<String?>(null) }
    // Both listeners start once when this view appears and are stopped in onDispose when it
    // leaves, so going Back ends pairing and the LAN page.
    DisposableEffect(Unit) {
        // running is true before run is called, and onDispose sets it false again.
        val relay = WebLoginRelay(AppLocale.current(context), onCredentials).apply { running = true }
        // This runs on a daemon thread, so it cannot keep the process alive. The pairing code and
        // a failure come back through callbacks into state, and anything thrown is swallowed by
        // runCatching.
        thread(isDaemon = true) { runCatching { relay.run({ code.value = it }, { failed.value = true }) } }
        val server = LanLoginServer(context, lanLoginTexts(context), onCredentials)
        // start runs off the main thread; its result is the address shown below, and a thrown
        // error leaves it null, so no LAN line appears.
        thread(isDaemon = true) { address.value = runCatching { server.start() }.getOrNull() }
        onDispose { relay.running = false; server.stop() }
    }
    ScreenTitle(stringResource(R.string.login_phone))
    // A received code takes precedence over a failure, and the waiting text shows until either one
    // arrives.
    Text(when {
        code.value != null -> stringResource(R.string.login_pair_code, code.value!!)
        failed.value -> stringResource(R.string.login_pair_failed)
        else -> stringResource(R.string.login_pair_waiting)
    }, color = Color.White, fontSize = 18.sp)
    address.value?.let { Text(stringResource(R.string.login_lan_open, it), color = TextDim, fontSize = 16.sp) }
    GhostButton(stringResource(R.string.onb_back), onBack)
}
