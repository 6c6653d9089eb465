// Stand-in for the PDF SDK's form theme colours (com.pspdfkit.framework.FormThemeConfiguration).
package com.pspdfkit.framework;

import android.content.Context;

import android.graphics.Color;

public final class FormThemeConfiguration {
    private final int highlightColor;
    private final int requiredFieldBorderColor;
    private final int itemHighlightColor;

    public FormThemeConfiguration(Context context) {
        // No theme values are read without the SDK's themes: plain defaults.
        highlightColor = Color.TRANSPARENT;
        requiredFieldBorderColor = Color.RED;
        itemHighlightColor = 0;
    }

    public int getHighlightColor() { return highlightColor; }
    public int getRequiredFieldBorderColor() { return requiredFieldBorderColor; }
    public int getItemHighlightColor() { return itemHighlightColor; }
}
