// Stand-in for the PDF SDK's internal bottom sheet animator (com.pspdfkit.framework.SheetAnimator): a plain
// version that moves the sheet to its end state at once.
package com.pspdfkit.framework;

import android.view.ViewGroup;

public final class SheetAnimator {
    private final BottomSheetLayout<?> sheet;

    public SheetAnimator(BottomSheetLayout<?> sheet) { this.sheet = sheet; }

    public void start() { sheet.showImmediately(); }

    public void reset() { sheet.hideImmediately(); }

    public void cancel() { sheet.animate().cancel(); }

    public void animate(int fromHeight, int toHeight) { animate(fromHeight, toHeight, false); }

    public void animate(int fromHeight, int toHeight, boolean retainMaxHeight) {
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        if (params != null) {
            params.height = toHeight;
            sheet.setLayoutParams(params);
        }
    }
}
