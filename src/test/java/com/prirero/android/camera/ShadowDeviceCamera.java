package com.prirero.android.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, taking a picture also through the form with a postview callback. */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, jpeg);
    }
}
