// Stand-in for the PDF SDK's font entry (com.pspdfkit.ui.fonts.Font): a name and a typeface.
package com.pspdfkit.ui.fonts;

import android.graphics.Typeface;

public class Font {
    private final String name;
    private final Typeface defaultTypeface;

    public Font(String name, Typeface defaultTypeface) {
        this.name = name;
        this.defaultTypeface = defaultTypeface;
    }

    public String getName() { return name; }
    public Typeface getDefaultTypeface() { return defaultTypeface; }
}
