// Stand-in for the PDF SDK's internal bottom sheet content contract (com.pspdfkit.framework.BottomSheetContent).
package com.pspdfkit.framework;

public interface BottomSheetContent {
    int getMaximumHeight();

    int getSuggestedHeight();

    boolean isResizable();
}
