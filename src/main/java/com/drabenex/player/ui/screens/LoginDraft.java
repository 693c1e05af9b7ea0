/*
 * Builds editable form state in which every field is its own snapshot state cell seeded from the
 * given account. Blank defaults are used wherever the account, its credentials or a single value
 * is null. The empty accountId produced for a null account or null id drives the methodChosen
 * decision, so the id must be resolved before that check runs.
 */
package com.drabenex.player.ui.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

import com.drabenex.player.data.Account;
import com.drabenex.player.data.AccountKind;
import com.drabenex.player.data.Credentials;

public final class LoginDraft {
    public static LoginDraft current;
    public int focusedErrorTick;
    public final String accountId;
    public final MutableState consent$delegate;
    public final MutableState epgUrl$delegate;
    public final MutableState kind$delegate;
    public final MutableState methodChosen$delegate;
    public final MutableState name$delegate;
    public final MutableState password$delegate;
    public final MutableState server$delegate;
    public final MutableState showPassword$delegate;
    public final MutableState username$delegate;

    public LoginDraft(Account account) {
        String id;

        Credentials creds;
        String name;

        Credentials creds2;
        String server;

        Credentials creds3;
        String username;

        Credentials creds4;
        String password;

        String epgUrl;

        boolean methodChosen = true;
        // A null account or a null id both give an empty accountId.
        if (account == null || (id = account.getId()) == null) {
            id = "";
        }
        this.accountId = id;
        AccountKind kind = (account == null || (creds = account.getCreds()) == null) ? null : creds.getKind();
        SnapshotMutationPolicy policy = SnapshotStateKt.structuralEqualityPolicy();
        // Kind falls back to LARATV when there is no account or no credentials, so this state
        // never starts as null.
        this.kind$delegate = SnapshotStateKt.mutableStateOf(kind == null ? AccountKind.LARATV : kind, policy);
        // A new account counts as having a chosen login method once a server is prefilled.
        if (id.length() <= 0) {
            // Example: with id empty and a non-empty server, methodChosen stays true; with id
            // empty and the server null or empty, it becomes false. With any non-empty id, the
            // check is skipped and the value stays true. Short-circuiting guarantees that account
            // and creds are non-null before server is read a second time.
            if (((account == null || (creds4 = account.getCreds()) == null) ? null : creds4.getServer()) == null || account.getCreds().getServer().length() == 0) {
                methodChosen = false;
            }
        }
        this.methodChosen$delegate = SnapshotStateKt.mutableStateOf(methodChosen, policy);
        // Name, server, username and password each fall back to an empty string at whichever link
        // of the chain is null, so the form fields never start with null.
        this.name$delegate = SnapshotStateKt.mutableStateOf((account == null || (name = account.getName()) == null) ? "" : name, policy);
        this.server$delegate = SnapshotStateKt.mutableStateOf((account == null || (creds2 = account.getCreds()) == null || (server = creds2.getServer()) == null) ? "" : server, policy);
        this.username$delegate = SnapshotStateKt.mutableStateOf((account == null || (creds3 = account.getCreds()) == null || (username = creds3.getUsername()) == null) ? "" : username, policy);
        this.password$delegate = SnapshotStateKt.mutableStateOf((account == null || (creds2 = account.getCreds()) == null || (password = creds2.getPassword()) == null) ? "" : password, policy);
        if (account != null && (creds = account.getCreds()) != null && creds.getEpgUrl() != null) {
            epgUrl = creds.getEpgUrl();
        } else {
            epgUrl = "";
        }
        this.epgUrl$delegate = SnapshotStateKt.mutableStateOf(epgUrl, policy);
        // Password visibility and consent always start as false, even when an existing account is
        // passed in.
        this.showPassword$delegate = SnapshotStateKt.mutableStateOf(false, policy);
        this.consent$delegate = SnapshotStateKt.mutableStateOf(false, policy);
    }

    // Kotlin reads and writes the fields as properties (draft.kind, draft.server, ...).
    public AccountKind getKind() { return (AccountKind) kind$delegate.getValue(); }
    public void setKind(AccountKind v) { kind$delegate.setValue(v); }
    public String getName() { return (String) name$delegate.getValue(); }
    public void setName(String v) { name$delegate.setValue(v); }
    public String getServer() { return (String) server$delegate.getValue(); }
    public void setServer(String v) { server$delegate.setValue(v); }
    public String getUsername() { return (String) username$delegate.getValue(); }
    public void setUsername(String v) { username$delegate.setValue(v); }
    public String getPassword() { return (String) password$delegate.getValue(); }
    public void setPassword(String v) { password$delegate.setValue(v); }
    public String getEpgUrl() { return (String) epgUrl$delegate.getValue(); }
    public void setEpgUrl(String v) { epgUrl$delegate.setValue(v); }
    public boolean getShowPassword() { return (Boolean) showPassword$delegate.getValue(); }
    public void setShowPassword(boolean v) { showPassword$delegate.setValue(v); }
    public boolean getConsent() { return (Boolean) consent$delegate.getValue(); }
    public void setConsent(boolean v) { consent$delegate.setValue(v); }
    public boolean getMethodChosen() { return (Boolean) methodChosen$delegate.getValue(); }
    public void setMethodChosen(boolean v) { methodChosen$delegate.setValue(v); }
}
