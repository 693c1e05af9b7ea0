/*
 * An immutable bundle of the display strings for a login page, so a screen takes all its wording
 * from a single object. The constructor copies its 25 arguments into the matching final fields, in
 * the same order, and checks nothing, so null entries are stored as given. The groups cover server
 * credentials, a choice of methods with M3U and EPG addresses, and a file upload with its progress
 * and error messages.
 */
package com.drabenex.player.ui;

import java.util.List;

/** Textes de la page. */
public final class LanLoginTexts {
    public final String title, listName, server, username, password, submit, sent, sentHint, missing;
    public final String chooseMethod;
    /**
     * methods is a raw List, and this class does not fix the type of its elements.
     */
    public final List methods;
    public final String m3uUrl;
    public final String epgUrl;
    public final String missingM3u;
    public final String back;
    public final String consent;
    public final String showPassword;
    public final String fileOr;
    public final String fileLabel;
    public final String fileSend;
    public final String fileSending;
    public final String fileFailed;
    public final String fileChoose;
    public final String fileTooBig;
    public final String fileInvalid;

    /**
     * Almost every argument is a String passed by position, so swapping two of them at a call site
     * still compiles and simply shows the wrong text.
     */
    public LanLoginTexts(String title, String listName, String server, String username, String password,
                         String submit, String sent, String sentHint, String missing,
                         String chooseMethod, List methods, String m3uUrl, String epgUrl, String missingM3u,
                         String back, String consent, String showPassword,
                         String fileOr, String fileLabel, String fileSend, String fileSending, String fileFailed,
                         String fileChoose, String fileTooBig, String fileInvalid) {
        this.title = title; this.listName = listName; this.server = server; this.username = username;
        this.password = password; this.submit = submit; this.sent = sent;
        this.sentHint = sentHint; this.missing = missing;
        this.chooseMethod = chooseMethod;
        this.methods = methods; this.m3uUrl = m3uUrl; this.epgUrl = epgUrl; this.missingM3u = missingM3u;
        this.back = back; this.consent = consent; this.showPassword = showPassword;
        this.fileOr = fileOr; this.fileLabel = fileLabel; this.fileSend = fileSend; this.fileSending = fileSending;
        this.fileFailed = fileFailed; this.fileChoose = fileChoose; this.fileTooBig = fileTooBig;
        this.fileInvalid = fileInvalid;
    }
}
