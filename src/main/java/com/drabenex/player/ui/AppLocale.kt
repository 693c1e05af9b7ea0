/*
 * Resolves the app's UI language tag and applies it to contexts. current returns a stored choice
 * from the "library" preferences, or else derives a supported tag from the device locale. wrap
 * acts only on a stored choice: it replaces the process default locale and returns a context
 * configured with it. Both read the same "language" key, so a stored tag drives both.
 */
package com.drabenex.player.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * In-app language switching. Device languages that are not in [SUPPORTED] resolve to English.
 */
object AppLocale {
    /**
     * tag is parsed by Locale.forLanguageTag in wrap; nativeName is the language's name written in
     * that language.
     */
    class Language(val tag: String, val nativeName: String)

    /**
     * current matches these tags against a bare language code, so "sr-Latn" is reached only
     * through the Serbian branches.
     */
    val SUPPORTED = listOf(
        Language("sr-Latn", "Srpski (latinica)"), Language("sr", "Српски (ћирилица)"),
        Language("hr", "Hrvatski"), Language("bs", "Bosanski"), Language("sl", "Slovenščina"),
        Language("mk", "Македонски"), Language("sq", "Shqip"), Language("en", "English"),
        Language("de", "Deutsch"), Language("fr", "Français"), Language("it", "Italiano"),
        Language("es", "Español"), Language("pt", "Português"), Language("tr", "Türkçe"),
        Language("ru", "Русский"), Language("uk", "Українська"), Language("bg", "Български"),
        Language("pl", "Polski"), Language("ro", "Română"), Language("hu", "Magyar"),
        Language("el", "Ελληνικά"), Language("nl", "Nederlands"), Language("ar", "العربية"),
    )

    /** Explicit choice → map Serbian-family codes to the Latin/Cyrillic variant by script or
     *  Montenegro region → match the device's primary language → English. */
    fun current(ctx: Context): String {
        /**
         * A stored tag is returned as-is, even if it is not in SUPPORTED.
         */
        val stored = ctx.getSharedPreferences("library", Context.MODE_PRIVATE).getString("language", null)
        if (stored != null) return stored

        /**
         * Resources.getSystem gives the device configuration rather than a wrapped one, so an
         * in-app choice never feeds back into detection.
         */
        val configuration = Resources.getSystem().configuration
        val locale = if (Build.VERSION.SDK_INT >= 24) configuration.locales[0]
        else @Suppress("DEPRECATION") configuration.locale
        /**
         * Examples: sr-ME gives "sr-Latn", sr-RS without a script gives "sr", pt-BR gives "pt", ja
         * gives "en".
         */
        return when (locale.language) {
            "sr" -> if (locale.script == "Latn" || locale.country == "ME") "sr-Latn" else "sr"
            "cnr", "sh" -> "sr-Latn" // Montenegrin and Serbo-Croatian → Latin Serbian
            else -> SUPPORTED.firstOrNull { it.tag == locale.language }?.tag ?: "en"
        }
    }

    /** Wrap a context with the chosen locale; returns [base] unchanged when none is stored. */
    fun wrap(base: Context): Context {
        val stored = base.getSharedPreferences("library", Context.MODE_PRIVATE)
            .getString("language", null) ?: return base
        val locale = Locale.forLanguageTag(stored)
        // This changes the default for the whole process, not only for the returned context.
        Locale.setDefault(locale)
        val config = android.content.res.Configuration()
        if (Build.VERSION.SDK_INT >= 24) config.setLocales(LocaleList(locale))
        else config.setLocale(locale)
        return base.createConfigurationContext(config)
    }
}
