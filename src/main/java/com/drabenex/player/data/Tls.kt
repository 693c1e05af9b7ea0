/*
 * Builds X509 trust managers and keeps a shared socket factory and combined manager for
 * connections. systemTrustManager yields either the platform's default checks or a manager
 * trusting only the given certificates. CombinedTrustManager chains two of these, so a server
 * chain passes if either accepts it. The volatile fields let one thread publish these objects and
 * others read them.
 */
package com.drabenex.player.data

import android.os.Build
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object Tls {
    /** True below API 25. */
    val needed: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1

    @Volatile var socketFactory: SSLSocketFactory? = null
    @Volatile var trustManager: CombinedTrustManager? = null

    // No extras: the platform's default anchors. With extras: an in-memory store
    // holding only those certificates.
    fun systemTrustManager(extras: ArrayList<X509Certificate>?): X509TrustManager {
        val store = extras?.let { certs ->
            KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                // An empty store must be loaded before entries can be added.
                load(null, null)
                // Index-based aliases keep every certificate, since a repeated alias would replace
                // the earlier entry.
                certs.forEachIndexed { i, cert -> setCertificateEntry("laratv-extra-$i", cert) }
            }
        }
        val factory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                init(store)
            }
        // first() throws if the factory returns no X509TrustManager.
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    // Extras are consulted only when the system chain check fails.
    class CombinedTrustManager(
        val system: X509TrustManager,
        val extra: X509TrustManager,
    ) : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            system.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            try {
                system.checkServerTrusted(chain, authType)
            } catch (e: CertificateException) {
                try {
                    extra.checkServerTrusted(chain, authType)
                } catch (_: CertificateException) {
                    // Report the system's rejection, not the extras'.
                    throw e
                }
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> =
            system.acceptedIssuers + extra.acceptedIssuers
    }
}
