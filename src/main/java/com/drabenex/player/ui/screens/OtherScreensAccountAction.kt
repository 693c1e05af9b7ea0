/*
 * Account callback: action 0 logs out, and any other value opens the settings tab.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.Nav
import com.drabenex.player.Tab

internal class OtherScreensAccountAction(private val nav: Nav, private val action: Int) :
  () -> Unit {
  override fun invoke() {
    when (action) { 0 -> nav.logout(); else -> nav.goTab(Tab.SETTINGS) }
  }
}
