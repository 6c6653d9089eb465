/*
 * Shows the event list by passing the calling fragment's activity fragment manager and this
 * function's parameters to FragmentHelper; the fragment must be attached to an activity.
 */
package com.prirero.android.functions;

import androidx.fragment.app.Fragment;

import com.prirero.android.helpers.FragmentHelper;

public class OpenEventsListFunction extends PrireRoFunction {
    protected static final String TAG = "OpenEventsListFunction";

    @Override
    public void execute(Fragment fragment) {
        FragmentHelper.addEventListFragment(
                fragment.getActivity().getSupportFragmentManager(),
                getParameters());
    }
}
