// Stand-in for the PDF SDK's internal tap handler of a page layer (com.pspdfkit.framework.InteractionHandler).
package com.pspdfkit.framework;

import android.view.MotionEvent;

public interface InteractionHandler {
    /** Acts on a tap; true when the tap is used up. */
    default boolean handleTap(MotionEvent event) { return false; }

    /** Whether the last tap is to be kept from the layers below. */
    default boolean shouldConsumeTap(MotionEvent event) { return false; }
}
