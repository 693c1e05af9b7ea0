/*
 * Plain data types for classifying a failure: the host category, the failure kind, and Info
 * pairing a kind with a message that may be null.
 */
package com.drabenex.player.ui

/**
 * Failure categories and the user-facing message attached to one.
 */
object ErrorText {
    enum class HostType {
        SELF,
        LAN,
        PUBLIC,
    }

    enum class Kind {
        CREDENTIALS,
        HOST,
        TIMEOUT,
        REFUSED,
        BAD_URL,
        TLS,
        OTHER,
        ACCESS,
        NOT_FOUND,
        SERVER,
        EMPTY,
        FILE_MISSING,
        TOO_LARGE,
        OFFLINE,
    }

    class Info(
        val kind: Kind,
        val message: String?,
    )
}
