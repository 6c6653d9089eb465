/*
 * Pushes a new SettingsFragment as the top fragment under the name "app_settings", ignoring the
 * calling fragment and any parameters.
 */
package com.prirero.android.functions;

import androidx.fragment.app.Fragment;

import com.prirero.android.fragments.SettingsFragment;
import com.prirero.android.helpers.FragmentHelper;

public class OpenAppSettingsFunction extends PrireRoFunction {
    protected static final String TAG = "OpenAppSettingsFunction";

    @Override
    public void execute(Fragment fragment) {
        FragmentHelper.addTopFragment(new SettingsFragment(), "app_settings", false);
    }
}
