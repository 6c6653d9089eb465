/*
 * Opens a nav like OpenNavFunction, but before pushing the new fragment it requests a back-stack
 * clear through onActivityVisible, so the screen is presented as the new root.
 */
package com.prirero.android.functions;

import androidx.fragment.app.Fragment;

import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.FragmentHelper;

public class PresentNavFunction extends OpenNavFunction {
    @Override
    public void addTopFragment(Fragment fragment, String id, boolean fullscreen) {
        AppHelper.INSTANCE.onActivityVisible(manager -> FragmentHelper.clearFragmentsBackStack(manager, "presentnav"));
        super.addTopFragment(fragment, id, fullscreen);
    }
}
