package com.prirero.android.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prirero.android.R;

/**
 * The splash picture over the whole screen (cropped to fill). It remembers whether it has already
 * been rendered, so the background is not set again until setAlreadyRendered(false); an Integer
 * tag under R.id.animate_image fades a new picture in over that many milliseconds.
 */
public class FullScreenSplashImage extends AppCompatImageView {
    private boolean alreadyRendered;

    public FullScreenSplashImage(Context context) {
        this(context, null);
    }

    public FullScreenSplashImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public boolean isAlreadyRendered() {
        return alreadyRendered;
    }

    public void setAlreadyRendered(boolean alreadyRendered) {
        this.alreadyRendered = alreadyRendered;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable == null) {
            return;
        }
        alreadyRendered = true;
        Object duration = getTag(R.id.animate_image);
        if (duration instanceof Integer) {
            setAlpha(0f);
            animate().alpha(1f).setDuration((Integer) duration).start();
        }
    }
}
