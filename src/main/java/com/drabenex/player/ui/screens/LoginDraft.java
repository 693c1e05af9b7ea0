/*
 * Builds editable form state in which every field is its own snapshot state cell seeded from the
 * given account. Blank defaults are used wherever the account, its credentials or a single value
 * is null. The empty accountId produced for a null account or null id drives the methodChosen
 * decision, so the id must be resolved before that check runs.
 */
package com.drabenex.player.ui.screens;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

import com.drabenex.player.data.Account;
import com.drabenex.player.data.AccountKind;
import com.drabenex.player.data.Credentials;

public final class LoginDraft {
    public static LoginDraft current;
    public int focusedErrorTick;
    public final String accountId;
    public final ParcelableSnapshotMutableState consent$delegate;
    public final ParcelableSnapshotMutableState epgUrl$delegate;
    public final ParcelableSnapshotMutableState kind$delegate;
    public final ParcelableSnapshotMutableState methodChosen$delegate;
    public final ParcelableSnapshotMutableState name$delegate;
    public final ParcelableSnapshotMutableState password$delegate;
    public final ParcelableSnapshotMutableState server$delegate;
    public final ParcelableSnapshotMutableState showPassword$delegate;
    public final ParcelableSnapshotMutableState username$delegate;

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
        if (account == null || (id = account.id) == null) {
            id = "";
        }
        this.accountId = id;
        AccountKind kind = (account == null || (creds = account.creds) == null) ? null : creds.kind;
        NeverEqualPolicy policy = NeverEqualPolicy.INSTANCE$3;
        // Kind falls back to LARATV when there is no account or no credentials, so this state
        // never starts as null.
        this.kind$delegate = AnchoredGroupPath.mutableStateOf(kind == null ? AccountKind.LARATV : kind, policy);
        // A new account counts as having a chosen login method once a server is prefilled.
        if (id.length() <= 0) {
            // Example: with id empty and a non-empty server, methodChosen stays true; with id
            // empty and the server null or empty, it becomes false. With any non-empty id, the
            // check is skipped and the value stays true. Short-circuiting guarantees that account
            // and creds are non-null before server is read a second time.
            if (((account == null || (creds4 = account.creds) == null) ? null : creds4.server) == null || account.creds.server.length() == 0) {
                methodChosen = false;
            }
        }
        this.methodChosen$delegate = AnchoredGroupPath.mutableStateOf(methodChosen, policy);
        // Name, server, username and password each fall back to an empty string at whichever link
        // of the chain is null, so the form fields never start with null.
        this.name$delegate = AnchoredGroupPath.mutableStateOf((account == null || (name = account.name) == null) ? "" : name, policy);
        this.server$delegate = AnchoredGroupPath.mutableStateOf((account == null || (creds2 = account.creds) == null || (server = creds2.server) == null) ? "" : server, policy);
        this.username$delegate = AnchoredGroupPath.mutableStateOf((account == null || (creds3 = account.creds) == null || (username = creds3.username) == null) ? "" : username, policy);
        this.password$delegate = AnchoredGroupPath.mutableStateOf((account == null || (creds2 = account.creds) == null || (password = creds2.password) == null) ? "" : password, policy);
        if (account != null && (creds = account.creds) != null && creds.epgUrl != null) {
            epgUrl = creds.epgUrl;
        } else {
            epgUrl = "";
        }
        this.epgUrl$delegate = AnchoredGroupPath.mutableStateOf(epgUrl, policy);
        // Password visibility and consent always start as false, even when an existing account is
        // passed in.
        this.showPassword$delegate = AnchoredGroupPath.mutableStateOf(false, policy);
        this.consent$delegate = AnchoredGroupPath.mutableStateOf(false, policy);
    }
}
