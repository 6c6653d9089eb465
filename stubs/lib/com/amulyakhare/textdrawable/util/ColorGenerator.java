/*
 * Stand-in for TextDrawable's ColorGenerator (com.amulyakhare.textdrawable.util), which no registry
 * serves: picks one colour of a palette for a key, the same colour for the same key. Only the
 * members the app calls.
 */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {
    /** Mid-dark colours that white text stays readable on. */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF512DA8, 0xFF303F9F, 0xFF1976D2,
            0xFF0288D1, 0xFF00796B, 0xFF388E3C, 0xFF5D4037, 0xFF616161, 0xFFE64A19});

    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[Math.floorMod(key == null ? 0 : key.hashCode(), colors.length)];
    }
}
