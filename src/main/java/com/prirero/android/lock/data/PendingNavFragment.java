package com.prirero.android.lock.data;

import androidx.fragment.app.Fragment;

/**
 * A screen held back while a lock is shown, added once the lock is dismissed.
 */
public class PendingNavFragment {
    private final Fragment fragment;
    private final String tag;
    private final boolean fullScreen;

    public PendingNavFragment(Fragment fragment, String tag, boolean fullScreen) {
        this.fragment = fragment;
        this.tag = tag;
        this.fullScreen = fullScreen;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
