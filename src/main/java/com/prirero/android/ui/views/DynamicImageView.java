/*
 * An image view whose measured height follows its drawable's aspect ratio at the width it is
 * given, with the picture fitted and centered.
 */
package com.prirero.android.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that takes the width it is given and a height that keeps its picture's proportions.
 */
public class DynamicImageView extends AppCompatImageView {
    public DynamicImageView(Context context) {
        this(context, null);
    }

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // For example, width 600 and a 400x200 picture give 600*200/400 = 300; resolveSize
            // then keeps that within an AT_MOST or EXACTLY height spec.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        } else {
            // With no drawable, a zero intrinsic size, or an unbounded width there is nothing to
            // scale from, so normal ImageView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
