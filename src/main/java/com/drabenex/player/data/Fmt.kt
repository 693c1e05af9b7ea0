/*
 * Formats durations, times and dates for display, caching date patterns per thread because
 * SimpleDateFormat keeps mutable state. Every helper gets its patterns through f, which rebuilds
 * them when the default locale changes.
 */
package com.drabenex.player.data

import com.drabenex.player.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Time/date helpers. All thread-local-cached: SimpleDateFormat is not thread-safe.
object Fmt {
    class Formats(val locale: Locale) {
        val day = SimpleDateFormat("EEE", locale)
        val time = SimpleDateFormat("HH:mm", locale)
        val date = SimpleDateFormat("dd.MM.yyyy", locale)
        val dayTime = SimpleDateFormat("dd.MM. HH:mm", locale)
        val dayMonth = SimpleDateFormat("dd.MM.", locale)
    }

    val formats = ThreadLocal<Formats>()

    fun f(): Formats {
        val locale = Locale.getDefault()
        // Reuses this thread's cached patterns only while their locale still matches the current
        // default. Otherwise new patterns replace the cache.
        return formats.get()?.takeIf { it.locale == locale }
            ?: Formats(locale).also { formats.set(it) }
    }

    /** Duration in ms as H:MM:SS / M:SS. */
    fun clock(ms: Long): String {
        val total = ms / 1000
        // For example, 3,725,000 ms gives a total of 3725 and prints 1:02:05, while 65,000 ms
        // prints 1:05.
        return if (total >= 3600)
            String.format("%d:%02d:%02d", total / 3600, (total / 60) % 60, total % 60)
        else String.format("%d:%02d", total / 60, total % 60)
    }

    /** Start of the day (0:00) as epoch-ms; [dayOffset] days from today. */
    fun startOfDay(dayOffset: Int): Long = Calendar.getInstance().apply {
        // The day is shifted first and the time fields are zeroed afterwards, so offset 1 yields
        // the next midnight in the default time zone.
        add(Calendar.DAY_OF_YEAR, dayOffset)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** Label for a day offset: yesterday / today / tomorrow / weekday with date. */
    fun dayLabel(dayOffset: Int): String = when (dayOffset) {
        -1 -> res.getString(R.string.core_yesterday)
        0 -> res.getString(R.string.core_today)
        1 -> res.getString(R.string.core_tomorrow)
        else -> {
            val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, dayOffset) }
            "${day(cal.timeInMillis)} ${f().dayMonth.format(cal.time)}"
        }
    }

    fun time(epochMs: Long): String = f().time.format(Date(epochMs))

    fun dayTime(epochMs: Long): String = "${day(epochMs)} ${f().dayTime.format(Date(epochMs))}"

    /**
     * Strips trailing periods from the abbreviated weekday and capitalizes its first letter in the
     * default locale.
     */
    fun day(epochMs: Long): String =
        f().day.format(Date(epochMs)).trimEnd('.')
            .replaceFirstChar { it.titlecase(Locale.getDefault()) }

    fun date(epochMs: Long): String = f().date.format(Date(epochMs))
}
