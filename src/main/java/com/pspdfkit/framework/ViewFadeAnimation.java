/*
 * Runs a slide-and-fade transition on a view as an RxJava Completable source. Each subscription
 * sets the start translation and alpha for the chosen TransitionType, animates to the end values
 * with a decelerating interpolator over transitionDuration, and completes the emitter when the
 * animation ends. The two NONE types apply their final state at once and complete without
 * animating, and exit transitions leave the view GONE when done.
 */
package com.pspdfkit.framework;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public class ViewFadeAnimation implements CompletableOnSubscribe {
    /**
     * Magnitude of the horizontal slide; the direction of the transition supplies the sign.
     */
    private final float distance;
    @NonNull
    private final Interpolator interpolator = new DecelerateInterpolator();
    private final long transitionDuration;
    @NonNull
    private final TransitionType transitionType;
    @NonNull
    private final View view;

    public enum TransitionType {
        ENTER_NONE,
        EXIT_NONE,
        ENTER_FROM_RIGHT,
        ENTER_FROM_LEFT,
        EXIT_TO_LEFT,
        EXIT_TO_RIGHT
    }

    public ViewFadeAnimation(@NonNull View view, @NonNull TransitionType transitionType, long transitionDuration, float distance) {
        this.view = view;
        this.transitionType = transitionType;
        this.transitionDuration = transitionDuration;
        this.distance = distance;
    }

    /**
     * animate is true only for entering transitions, so false means an exit has finished and the
     * view is hidden before completion.
     */
    private void onAnimationEnd(boolean animate, CompletableEmitter emitter) {
        if (!animate) {
            this.view.setVisibility(View.GONE);
        }
        emitter.onComplete();
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) throws Exception {
        float fromAlpha;
        float toTranslationX = 0.0f;
        if (this.transitionType == TransitionType.ENTER_NONE) {
            this.view.setVisibility(View.VISIBLE);
            this.view.setTranslationX(0.0f);
            this.view.setAlpha(1.0f);
            emitter.onComplete();
        } else if (this.transitionType == TransitionType.EXIT_NONE) {
            this.view.setVisibility(View.GONE);
            emitter.onComplete();
        } else {
            float fromTranslationX = 0.0f;
            // Entering slides start offset by distance and fully transparent, e.g. ENTER_FROM_LEFT
            // with distance 200 starts at -200 with alpha 0; exits start in place and opaque.
            switch (this.transitionType) {
                case ENTER_FROM_RIGHT:
                    fromTranslationX = this.distance;
                    fromAlpha = 0.0f;
                    break;
                case ENTER_FROM_LEFT:
                    float fromTranslationX2 = -this.distance;
                    fromAlpha = 0.0f;
                    fromTranslationX = fromTranslationX2;
                    break;
                default:
                    fromAlpha = 1.0f;
                    break;
            }
            this.view.setTranslationX(fromTranslationX);
            this.view.setAlpha(fromAlpha);
            float toAlpha = 1.0f;
            // Entering types keep the end values of translation 0 and alpha 1; exits move to plus
            // or minus distance and fade to 0.
            switch (this.transitionType) {
                case EXIT_TO_LEFT:
                    float toTranslationX2 = -this.distance;
                    toAlpha = 0.0f;
                    toTranslationX = toTranslationX2;
                    break;
                case EXIT_TO_RIGHT:
                    toAlpha = 0.0f;
                    toTranslationX = this.distance;
                    break;
            }
            final boolean animate = this.transitionType == TransitionType.ENTER_FROM_LEFT || this.transitionType == TransitionType.ENTER_FROM_RIGHT;
            // Entering views are shown before animating so the fade-in can be seen; exiting views
            // stay visible until the end action hides them.
            if (animate) {
                this.view.setVisibility(View.VISIBLE);
            }
            // The emitter completes from the end action, so subscribers continue only after the
            // animation has finished.
            ViewCompat.animate(this.view).translationX(toTranslationX).alpha(toAlpha).setInterpolator(this.interpolator).setDuration(this.transitionDuration).withEndAction(new Runnable() {
                @Override
                public final void run() {
                    ViewFadeAnimation.this.onAnimationEnd(animate, emitter);
                }
            });
        }
    }
}
