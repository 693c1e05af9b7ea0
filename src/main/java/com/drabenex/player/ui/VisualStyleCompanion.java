/*
 * An empty class; VisualStyle.Companion holds an instance of it, and it adds no behavior.
 */
package com.drabenex.player.ui;

public final class VisualStyleCompanion {

}
