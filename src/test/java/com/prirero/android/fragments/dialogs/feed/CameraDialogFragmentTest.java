/*
 * Runs CameraDialogFragment on PrireRoActivity under Robolectric with the project's shadows for
 * the device camera, surface view and media recorder. shown() prepares a device with a back and a
 * front camera, each with a high-quality camcorder profile, and grants the camera permission. It
 * installs callbacks that store delivered URIs in one-element arrays, shows the dialog and waits
 * until it is laid out. The photo test taps capture, waits for the accept button, taps it and
 * checks that the URI lies under the external images media-store URI. The video test long-presses
 * to start recording, waits for the countdown text, taps to stop and checks that the delivered
 * file is not empty.
 */
package com.prirero.android.fragments.dialogs.feed;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.camera.ShadowDeviceCamera;
import com.prirero.android.camera.ShadowDeviceMediaRecorder;
import com.prirero.android.camera.ShadowDeviceSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the feed camera takes a photo and, once accepted, hands its media-store entry to its host; a video
 * recorded with a long press and stopped with a tap reaches its host compressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceCamera.class, ShadowDeviceSurfaceView.class, ShadowDeviceMediaRecorder.class})
public class CameraDialogFragmentTest {
    // Each holds the URI passed to its callback and stays null until then, which is what the tests
    // poll for.
    private final Uri[] photo = new Uri[1];
    private final Uri[] video = new Uri[1];

    /** The dialog, shown with its preview running, on a device with two cameras. */
    private CameraDialogFragment shown() throws Exception {
        // Facing values 0 and 1 are Camera.CameraInfo's back and front constants; each camera id
        // gets matching info and a QUALITY_HIGH recording profile.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
            ShadowCamcorderProfile.addProfile(facing, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                    30, CamcorderProfile.QUALITY_HIGH, 2, 2, 4_000_000, 30, 1280, 720, 3, 128_000, 44_100, 1));
        }
        // The shadow camera's picture is an empty JPEG: decoded as a blank photo.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        // The permission is granted up front so the dialog can open the camera without a runtime
        // prompt.
        shadowOf(PrireRoApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        PrireRoActivity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        CameraDialogFragment dialog = new CameraDialogFragment();
        dialog.setCameraDialogCallbacks(new CameraDialogFragment.CameraDialogCallbacks() {
            @Override
            public void onImageAvailable(Uri imageUri) {
                photo[0] = imageUri;
            }

            @Override
            public void onVideoAvailable(Uri videoUri, @Nullable Bitmap videoThumbnail) {
                video[0] = videoUri;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "camera");
        // A positive width means the dialog has been laid out, so its preview surface has a size
        // before any button is pressed.
        await(() -> dialog.getView() != null && dialog.getView().getWidth() > 0);
        return dialog;
    }

    @Test
    public void anAcceptedPhotoReachesTheHostFromTheMediaStore() throws Exception {
        CameraDialogFragment dialog = shown();

        dialog.getView().findViewById(R.id.btnCapture).performClick();
        View accept = dialog.getView().findViewById(R.id.btnAcceptPreview);
        // The accept button only becomes visible once the picture has been taken.
        await(() -> accept.getVisibility() == View.VISIBLE);
        accept.performClick();
        await(() -> photo[0] != null);
        assertTrue(photo[0].toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void aVideoHeldThenStoppedReachesTheHostCompressed() throws Exception {
        // External storage is reported as mounted before the dialog is shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraDialogFragment dialog = shown();
        View capture = dialog.getView().findViewById(R.id.btnCapture);
        capture.performLongClick();
        await(() -> ((TextView) dialog.getView().findViewById(R.id.tvCountdown)).length() > 0); // recording
        // A tap while recording stops the recording.
        capture.performClick();
        await(() -> video[0] != null);
        // The delivered URI's path names the compressed output file, which must hold data.
        assertTrue(new File(video[0].getPath()).length() > 0);
    }
}
