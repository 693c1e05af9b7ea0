package com.drabenex.player.data

/** حلقة داخل مسلسل (مرقّمة بالموسم/الرقم). */
data class Episode(
    val id: String, val season: Int, val num: Int, val title: String,
    val ext: String, val image: String?, val plot: String?,
    val duration: String?, val url: String?,
)
