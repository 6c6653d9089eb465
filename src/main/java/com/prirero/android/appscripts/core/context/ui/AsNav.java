package com.prirero.android.appscripts.core.context.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.prirero.android.appscripts.core.context.JsAwareObject;
import com.prirero.android.fragments.NavFragment;

import java.util.Map;

/**
 * Script view of one nav screen, found by its tag (see AsUi.getNav). It may hold no screen, when
 * none with that tag was added.
 */
public class AsNav extends JsAwareObject {

    private static final long serialVersionUID = -7737226412016384520L;

    @Nullable
    private transient NavFragment navFragment;

    public void initialize(@Nullable NavFragment navFragment) {
        this.navFragment = navFragment;
    }

    public boolean getExists() {
        return navFragment != null;
    }

    /** The screen's parameters, or null without a screen. */
    @Nullable
    public Map<String, Object> getParameters() {
        return navFragment != null ? navFragment.getParameters() : null;
    }

    /** Sets the screen's title on the main thread; does nothing without a screen. */
    public void setTitle(String title) {
        final NavFragment fragment = navFragment;
        if (fragment != null) {
            new Handler(Looper.getMainLooper()).post(() -> fragment.setTitle(title));
        }
    }
}
