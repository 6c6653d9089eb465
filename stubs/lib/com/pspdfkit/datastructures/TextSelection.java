// Stand-in for the PDF SDK's text selection (com.pspdfkit.datastructures.TextSelection): the selected text of a page.
package com.pspdfkit.datastructures;

public final class TextSelection {
    public final int pageIndex;
    public final String text;

    public TextSelection(int pageIndex, String text) {
        this.pageIndex = pageIndex;
        this.text = text;
    }
}
