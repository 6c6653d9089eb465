/*
 * Builds and refreshes an Android options menu from two collaborators: an item source that
 * supplies a list of item IDs plus each ID's title, icon and enabled state, and a provider that
 * turns that list into the IDs actually added. populateMenu rebuilds the menu from scratch, while
 * updateMenu only refreshes icons, enabled flags and visibility of items already present. The flag
 * set by showMenuItems and hideMenuItems takes effect only on the next updateMenu call.
 */
package com.pspdfkit.framework;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.List;

public class OptionsMenuController {

    @NonNull
    private final MenuItemIdProvider idProvider;

    @NonNull
    private final MenuItemSource itemSource;
    private boolean menuVisible = true;

    public interface MenuItemSource {
    }

    public OptionsMenuController(@NonNull MenuItemSource menuItemSource, @NonNull MenuItemIdProvider menuItemIdProvider) {
        this.itemSource = menuItemSource;
        this.idProvider = menuItemIdProvider;
    }

    public boolean populateMenu(@NonNull Menu menu) {
        // Clearing first lets populateMenu run again without duplicating items.
        menu.clear();
        Iterator<Integer> it = this.idProvider.onGenerateMenuItemIds(((pd) this.itemSource).a()).iterator();
        while (it.hasNext()) {
            Integer itemId = it.next();
            // Null IDs from the provider are skipped instead of unboxed.
            if (itemId != null) {
                // Items start with an empty title; the loop below fills in title, icon and state.
                menu.add(0, itemId.intValue(), 0, "");
            }
        }
        // This walks the source's list, not the provider's, so an ID the provider added but the
        // source lacks keeps its empty title, and an ID the provider dropped is not found and is
        // skipped.
        for (Integer itemId : ((pd) this.itemSource).a()) {
            MenuItem menuItem = menu.findItem(itemId.intValue());
            if (menuItem != null) {
                menuItem.setTitle(((pd) this.itemSource).b(itemId.intValue()));
                menuItem.setIcon(((pd) this.itemSource).a(itemId.intValue()));
                menuItem.setEnabled(((pd) this.itemSource).c(itemId.intValue()));
                // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
                menuItem.setShowAsAction(2);
            }
        }
        return true;
    }

    public boolean updateMenu(@NonNull Menu menu) {
        for (Integer itemId : ((pd) this.itemSource).a()) {
            MenuItem menuItem = menu.findItem(itemId.intValue());
            if (menuItem != null) {
                menuItem.setIcon(((pd) this.itemSource).a(itemId.intValue()));
                menuItem.setEnabled(((pd) this.itemSource).c(itemId.intValue()));
            }
        }
        // Visibility is applied to every item in the menu, including ones not in the source's
        // list.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(this.menuVisible);
        }
        return true;
    }

    public void showMenuItems() {
        this.menuVisible = true;
    }

    public void hideMenuItems() {
        this.menuVisible = false;
    }

    public interface MenuItemIdProvider {
        @IdRes
        @NonNull
        List<Integer> onGenerateMenuItemIds(@IdRes @NonNull List<Integer> list);
    }
}
