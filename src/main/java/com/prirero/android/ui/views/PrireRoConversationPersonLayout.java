/*
 * Shows one conversation member as a row built from an inflated layout. The description and the
 * overflow button start hidden. Setting a description reveals it, and giving a popup menu reveals
 * the overflow button and makes a tap show that menu. Callers load the avatar themselves through
 * the exposed ImageView.
 */
package com.prirero.android.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.prirero.android.databinding.PersonLayoutBinding;

/**
 * One member of a conversation: avatar, name, optional description, a divider below, and an
 * overflow button that appears once a menu is given to it.
 */
public class PrireRoConversationPersonLayout extends FrameLayout {
    private final PersonLayoutBinding binding;

    public PrireRoConversationPersonLayout(Context context) {
        super(context);
        // The layout is inflated straight into this FrameLayout with attach set to true.
        binding = PersonLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        binding.description.setVisibility(GONE);
        binding.overflow.setImageResource(android.R.drawable.ic_menu_more);
        binding.overflow.setVisibility(GONE);
    }

    public void setName(String name) {
        binding.name.setText(name);
    }

    public void setDescription(String description) {
        binding.description.setText(description);
        binding.description.setVisibility(VISIBLE);
    }

    public ImageView getAvatarImageView() {
        return binding.avatar;
    }

    public void setDividerVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height.
        binding.divider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public View getOverflowView() {
        return binding.overflow;
    }

    public void setOverflowMenu(PopupMenu menu) {
        binding.overflow.setVisibility(VISIBLE);
        // Calling this again replaces the listener, so only the last menu shows.
        binding.overflow.setOnClickListener(v -> menu.show());
    }
}
