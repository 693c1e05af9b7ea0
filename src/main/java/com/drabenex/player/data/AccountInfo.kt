package com.drabenex.player.data

/** Datos de la cuenta devueltos por el proveedor. */
data class AccountInfo(
    val username: String,
    val status: String?,
    val expDate: Long?,           // epoch ms
    val createdAt: Long?,
    val maxConnections: String,
    val activeConnections: String,
    val isTrial: Boolean,
    val serverUrl: String,
    /** Zona horaria del proveedor; null si no la informa. */
    val timezone: String? = null,
)
