// Stand-in for the PDF SDK's internal text selection callback (com.pspdfkit.framework.TextSelectionListener).
package com.pspdfkit.framework;

import com.pspdfkit.datastructures.TextSelection;

public interface TextSelectionListener {
    void onTextSelected(TextSelection selection);
}
