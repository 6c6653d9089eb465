package com.prirero.android;

import android.view.animation.Animation;
import android.widget.ImageView;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's image view, told when its view animation starts and ends, as a device's drawing
 * pass tells it (Robolectric runs view animations without drawing, so View.onAnimationStart and
 * onAnimationEnd are never called: e.g. a pull to refresh's spinner never reports its refresh).
 * Animations with their own listener are left as they are.
 */
@Implements(ImageView.class)
public class ShadowDeviceImageView extends ShadowView {
    @RealObject
    private ImageView view;

    @Override
    protected void setAnimation(Animation animation) {
        super.setAnimation(animation);
        if (animation == null || ReflectionHelpers.getField(animation, "mListener") != null) return;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                ReflectionHelpers.callInstanceMethod(view, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation a) {
                ReflectionHelpers.callInstanceMethod(view, "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
    }
}
