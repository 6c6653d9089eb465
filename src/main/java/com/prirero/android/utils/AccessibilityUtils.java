package com.prirero.android.utils;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Keeps screen readers on the fragment on top: the one below it is hidden from them meanwhile.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    public static void disableAccessibilityOnPreviousFragment(FragmentManager fragmentManager) {
        setPreviousFragmentAccessibility(fragmentManager, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    public static void enableAccessibilityOnPreviousFragment(FragmentManager fragmentManager) {
        setPreviousFragmentAccessibility(fragmentManager, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    /**
     * The fragment with a view just below the top one.
     */
    private static void setPreviousFragmentAccessibility(FragmentManager fragmentManager, int importance) {
        if (fragmentManager == null) return;
        List<Fragment> fragments = fragmentManager.getFragments();
        int withViews = 0;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            View view = fragments.get(i).getView();
            if (view != null && ++withViews == 2) {
                view.setImportantForAccessibility(importance);
                return;
            }
        }
    }
}
