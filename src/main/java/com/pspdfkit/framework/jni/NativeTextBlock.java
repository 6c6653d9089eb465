/*
 * Immutable pairing of a piece of text with the RectF that bounds it, both set once in the
 * constructor and read back unchanged.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import androidx.annotation.NonNull;

final public class NativeTextBlock {
    @NonNull
    final String mText;
    @NonNull
    final RectF mRect;

    public NativeTextBlock(@NonNull final String text, @NonNull final RectF rect) {
        mText = text;
        mRect = rect;
    }

    /**
     * Returns the stored RectF instance itself, so any change a caller makes to it also changes
     * this block.
     */
    @NonNull
    public RectF getRect() {
        return mRect;
    }

    @NonNull
    public String getText() {
        return mText;
    }

    @Override
    public String toString() {
        return new StringBuilder("NativeTextBlock{")
            .append("mText=").append(mText)
            .append(",")
            .append("mRect=").append(mRect)
            .append("}")
            .toString();
    }
}
