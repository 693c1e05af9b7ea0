/*
 * A ring with a fixed hue that starts at radius 0 and alpha 0.9; radius and alpha can be changed
 * later.
 */
package com.drabenex.player.ui;

public final class Ring {
    public float radius = 0f;
    public float alpha = 0.9f;
    public final float hue;

    public Ring(float hue) {
        this.hue = hue;
    }
}
