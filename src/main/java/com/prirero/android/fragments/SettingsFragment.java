/*
 * Builds the settings screen from its layout: one line shows the translated version label followed
 * by the app version from AppHelper, and the other carries the translated system-settings label
 * and, when tapped, asks PermissionHelper to open the app's page in the system settings. The
 * screen title is also taken from the translations.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirero.android.R;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.utils.PermissionHelper;

/**
 * The app's settings screen: the app version, and the way to the system settings of the app
 * (permissions, notifications).
 */
public class SettingsFragment extends CoreFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateFragmentView(inflater, container, R.layout.fragment_settings);
        ((TextView) view.findViewById(R.id.settings_version)).setText(
                getTrHelper().find("settings.version") + " " + AppHelper.INSTANCE.getAppVersion());
        TextView systemSettings = view.findViewById(R.id.settings_system);
        systemSettings.setText(getTrHelper().find("settings.system_settings"));
        // The click handler ignores the tapped view and waits for no result.
        systemSettings.setOnClickListener(v -> PermissionHelper.openAppSettings());
        return view;
    }

    @Override
    public void setTitle() {
        setTitle(getTrHelper().find("settings.title"));
    }
}
