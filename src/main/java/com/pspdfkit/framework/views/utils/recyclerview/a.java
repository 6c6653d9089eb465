/*
 * Inflates a grid item layout into this frame and binds its icon background, icon and label views,
 * which the setters then update directly. The constructor must finish before any setter runs,
 * since it binds every field. Disabling the item dims the current icon drawable to half opacity.
 */
package com.pspdfkit.framework.views.utils.recyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;

/**
 * Grid list item with an icon, an icon background and a label, hosted in a FrameLayout.
 */
public class a extends FrameLayout {

  private @NonNull View iconBackground;
  private @NonNull ImageView icon;
  private @NonNull TextView label;

  public a(Context context) {
    super(context);

    // Because attachToRoot is true, the returned root is this view, so the lookups below search
    // the inflated children.
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__grid_list_item, this, true);

    label = rootView.findViewById(R.id.pspdf__label);
    icon = rootView.findViewById(R.id.pspdf__icon);
    iconBackground = rootView.findViewById(R.id.pspdf_icon_background);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
    // Equal weight within a parent LinearLayout.
    params.weight = 1.f;
    setLayoutParams(params);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // This assumes setIcon has already supplied a drawable. 128 of 255 gives roughly 50% opacity,
    // and 255 restores full opacity.
    icon.getDrawable().setAlpha(enabled ? 255 : 128);
  }

  public void setIcon(@NonNull Drawable iconDrawable) {
    icon.setImageDrawable(iconDrawable);
  }

  public void setIconBackground(@Nullable Drawable drawable) {
    iconBackground.setBackground(drawable);
  }

  public void setIconPadding(int padding) {
    // One value applies to all four sides, so a padding of 8 shrinks the drawn icon by 16 pixels
    // in each dimension.
    icon.setPadding(padding, padding, padding, padding);
  }

  public void setLabel(@NonNull String title) {
    label.setText(title);
  }

  public void setLabelTextColor(@ColorInt int color) {
    label.setTextColor(color);
  }
}
