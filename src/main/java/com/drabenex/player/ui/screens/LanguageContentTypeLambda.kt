/*
 * Content-type callback for a lazy list of languages that always returns null, so every item
 * shares one type.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.ui.AppLocale.Language

class LanguageContentTypeLambda(
    val items: List<Language>
) : (Int) -> Any? {

    override fun invoke(i: Int): Any? {
        // Reading the item throws if i is out of range.
        items[i]
        return null
    }

}
