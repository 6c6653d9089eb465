package com.prirero.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * The app's button: a MaterialButton that keeps its label as given (no forced capitals).
 */
public class PrireRoButton extends MaterialButton {
    public PrireRoButton(Context context) {
        this(context, null);
    }

    public PrireRoButton(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.materialButtonStyle);
    }

    public PrireRoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAllCaps(false);
    }
}
