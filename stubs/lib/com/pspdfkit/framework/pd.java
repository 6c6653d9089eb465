// Stand-in for the PDF SDK's internal menu item source (com.pspdfkit.framework.pd, its obfuscated name kept):
// the ids, titles, icons and enabled states of the options menu.
package com.pspdfkit.framework;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface pd extends OptionsMenuController.MenuItemSource {
    List<Integer> a();

    Drawable a(int itemId);

    String b(int itemId);

    boolean c(int itemId);
}
