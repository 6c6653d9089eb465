/*
 * Text view drawn as a rounded tag. One GradientDrawable, created with the view and set as its
 * background, carries both the fill and the outline, and the two setters change it in place. All
 * sizes scale with screen density. The outline's width is fixed at construction, so
 * setTagStrokeColor reuses it and changes only the colour.
 */
package com.prirero.android.cardblock.elements.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A short label in a rounded box with a coloured fill and outline (filters, tags). */
public class TagView extends AppCompatTextView {
    private final GradientDrawable tagBackground = new GradientDrawable();
    private final int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // One pixel per density unit, but never below 1: a density of 0.4 would otherwise round to
        // 0 and hide the outline.
        strokeWidth = Math.max(1, Math.round(density));
        tagBackground.setCornerRadius(12 * density);
        tagBackground.setStroke(strokeWidth, strokeColor);
        int horizontal = Math.round(12 * density), vertical = Math.round(4 * density);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setBackground(tagBackground);
    }

    public void setTagBackgroundColor(int color) {
        tagBackground.setColor(color);
        invalidate();
    }

    public void setTagStrokeColor(int color) {
        strokeColor = color;
        tagBackground.setStroke(strokeWidth, strokeColor);
        invalidate();
    }
}
