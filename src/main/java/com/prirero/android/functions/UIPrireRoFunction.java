package com.prirero.android.functions;

import androidx.fragment.app.Fragment;

import com.prirero.android.helpers.FragmentHelper;

/**
 * A function that shows a screen: it is done only when the screen is, so before the event starts
 * the screen reports it ("before_start_executed").
 */
public abstract class UIPrireRoFunction extends PrireRoFunction {

    public void addTopFragment(Fragment fragment, String tag, boolean fullscreen) {
        FragmentHelper.addTopFragment(fragment, tag, fullscreen);
    }

    @Override
    public boolean isBeforeStartFunctionWithoutUi() {
        return false;
    }
}
