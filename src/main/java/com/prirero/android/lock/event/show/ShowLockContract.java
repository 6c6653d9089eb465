package com.prirero.android.lock.event.show;

import com.prirero.android.PrireRoActivity;

/**
 * The screen that asks for the lock code.
 */
public interface ShowLockContract {

    interface View {
        /** Closes the lock screen, then hands its activity on. */
        void dismiss(OnDismissed onDismissed);
    }

    interface OnDismissed {
        void onDismissed(PrireRoActivity activity);
    }
}
