// Stand-in for the PDF SDK's action menu entry (com.pspdfkit.ui.actionmenu.ActionMenuItem).
package com.pspdfkit.ui.actionmenu;

import android.graphics.drawable.Drawable;

public class ActionMenuItem {
    public enum MenuItemType { STANDARD, FIXED }

    private final MenuItemType itemType;
    private final Drawable icon;
    private final String label;
    private boolean enabled = true;

    public ActionMenuItem(MenuItemType itemType, Drawable icon, String label) {
        this.itemType = itemType;
        this.icon = icon;
        this.label = label;
    }

    public MenuItemType getItemType() { return itemType; }
    public Drawable getIcon() { return icon; }
    public String getLabel() { return label; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
