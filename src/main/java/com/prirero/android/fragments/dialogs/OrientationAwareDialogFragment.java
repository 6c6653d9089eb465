package com.prirero.android.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.helpers.CameraCaptureHelper;

/**
 * A dialog that follows how the device is held while its screen orientation stays locked: each
 * time the device turns to another quarter, onRotation gets the new offset (0, 90, 180 or 270).
 */
public abstract class OrientationAwareDialogFragment extends DialogFragment {

    protected CameraCaptureHelper.DeviceOrientationListener orientationListener;
    protected Display display;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        orientationListener = new CameraCaptureHelper.DeviceOrientationListener(requireContext()) {
            @Override
            public void orientationChanged(int orientation) {
                onRotation(orientation);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationListener.disable();
    }

    /**
     * Called when the device turns to another quarter, with the new rotation offset.
     */
    public abstract void onRotation(int degrees);

    /**
     * The rotation that undoes the given one: 90 gives 270, 0 gives 0.
     */
    protected int getRotationCompensation(int degrees) {
        return (360 - degrees) % 360;
    }
}
