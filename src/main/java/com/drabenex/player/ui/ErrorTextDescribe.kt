/*
 * Classifies a failure for the login and import screens: describe maps an exception to an
 * ErrorText.Info (kind and a readable message), hostType tells a typed host that is this device or
 * on the local network apart from a public one, for the login form's hints.
 */
package com.drabenex.player.ui

import com.drabenex.player.R
import com.drabenex.player.data.EmptyPlaylist
import com.drabenex.player.data.HttpError
import com.drabenex.player.data.LoginRejected
import com.drabenex.player.data.PlaylistFileMissing
import com.drabenex.player.data.PlaylistOutOfMemory
import com.drabenex.player.data.PlaylistTooLarge
import com.drabenex.player.data.res
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/** The kind of this failure and the message to show for it. */
fun Throwable.describe(): ErrorText.Info {
    val kind = when (this) {
        is LoginRejected -> ErrorText.Kind.CREDENTIALS
        is EmptyPlaylist -> ErrorText.Kind.EMPTY
        is PlaylistTooLarge, is PlaylistOutOfMemory -> ErrorText.Kind.TOO_LARGE
        is PlaylistFileMissing -> ErrorText.Kind.FILE_MISSING
        is UnknownHostException -> ErrorText.Kind.HOST
        is SocketTimeoutException -> ErrorText.Kind.TIMEOUT
        is ConnectException -> ErrorText.Kind.REFUSED
        is SSLException -> ErrorText.Kind.TLS
        is IllegalArgumentException -> ErrorText.Kind.BAD_URL
        is HttpError -> when (code) { 401, 403 -> ErrorText.Kind.ACCESS; 404 -> ErrorText.Kind.NOT_FOUND; else -> ErrorText.Kind.SERVER }
        else -> ErrorText.Kind.OTHER
    }
    val own = when (kind) {
        ErrorText.Kind.HOST -> R.string.lerr_host
        ErrorText.Kind.TIMEOUT -> R.string.lerr_timeout
        ErrorText.Kind.REFUSED -> R.string.lerr_refused
        ErrorText.Kind.BAD_URL -> R.string.lerr_bad_url
        else -> null
    }
    return ErrorText.Info(kind, own?.let { res.getString(it) } ?: message ?: javaClass.simpleName)
}

fun ErrorText.describe(e: Throwable): ErrorText.Info = e.describe()

/** SELF for this device (localhost, 127.x), LAN for private ranges and .local names, else PUBLIC. */
fun ErrorText.hostType(host: String): ErrorText.HostType {
    val h = host.substringBefore(':').lowercase()
    val ip = h.split('.').mapNotNull { it.toIntOrNull() }.takeIf { it.size == 4 }
    return when {
        h == "localhost" || h == "0.0.0.0" || ip?.first() == 127 -> ErrorText.HostType.SELF
        h.endsWith(".local") || ip != null && (ip[0] == 10 || ip[0] == 192 && ip[1] == 168 || ip[0] == 172 && ip[1] in 16..31) -> ErrorText.HostType.LAN
        else -> ErrorText.HostType.PUBLIC
    }
}
