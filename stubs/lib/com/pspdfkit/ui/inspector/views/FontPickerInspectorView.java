// Stand-in for the PDF SDK's font picker inspector (com.pspdfkit.ui.inspector.views.FontPickerInspectorView): only its
// listener, told of the font picked in the font list.
package com.pspdfkit.ui.inspector.views;

import com.pspdfkit.ui.fonts.Font;

public final class FontPickerInspectorView {
    private FontPickerInspectorView() {}

    public interface FontPickerListener {
        void onFontSelected(Font font);
    }
}
