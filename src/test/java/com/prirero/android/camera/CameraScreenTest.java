/*
 * Drives a camera_nav screen under Robolectric with two cameras registered and camera permission
 * granted. It switches camera, takes a picture, retakes it, takes another and presses done. The
 * nav doc maps the photo_edited event to a savePhoto target with a preferred size of 20x20. The
 * test then waits for savedphoto.jpg in the activity's external pictures directory and checks that
 * profile_photo.jpg exists too. Waits use the shared await helper from ReplicationTest, and
 * tearDown clears the active event so the next test starts without one.
 */
package com.prirero.android.camera;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.function.BooleanSupplier;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the camera screen takes a picture, retakes it, switches camera, and on done saves it, which
 * raises PhotoEdited and runs SavePhotoFunction (a resized copy next to it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class CameraScreenTest {
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
    }

    @Test
    public void takeRetakeSwitchAndDone() throws Exception {
        // Ids 0 and 1 get facing 0 (back) and 1 (front), so the screen has a second camera to
        // switch to.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // The shadow camera's picture is an empty JPEG: decoded as a blank photo.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-camera");
        app.setActiveEvent(event);
        Activity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        NavDoc doc = ObjectMapperFactory.getObjectMapper().readValue("{\"_id\": \"nav_camera\", \"navtype\": \"camera_nav\","
                + " \"on\": [{\"type\": \"photo_edited\", \"target\": \"prirero://savePhoto?preferred_size=20x20&mode=fit\"}]}", NavDoc.class);
        Fragment screen = NavFragment.createNavFragment(doc);
        FragmentHelper.addTopFragment(screen, doc.getId(), false);
        // The camera select button must be enabled before it is clicked; clicking earlier would
        // act on a screen that has not finished starting.
        await(() -> screen.getView() != null && shown(screen, R.id.shutter_button) && screen.getView().findViewById(R.id.select_camera_button).isEnabled());

        screen.getView().findViewById(R.id.select_camera_button).performClick();
        // One switch is expected to have opened camera id 1, the second camera registered above.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        BooleanSupplier photoShown = () -> shown(screen, R.id.tmp_photo);
        screen.getView().findViewById(R.id.shutter_button).performClick();
        await(photoShown);
        screen.getView().findViewById(R.id.retake_button).performClick();
        // Retake hides the temporary photo right away, so this is checked without waiting.
        assertTrue(!photoShown.getAsBoolean());
        screen.getView().findViewById(R.id.shutter_button).performClick();
        await(photoShown);

        screen.getView().findViewById(R.id.done_button).performClick();
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The saved file appears only after the done click's work finishes, hence the wait rather
        // than a direct check.
        await(() -> new File(pictures, "savedphoto.jpg").isFile());
        assertTrue(new File(pictures, "profile_photo.jpg").isFile());
    }

    /**
     * Reports true only when a view with this id exists and is VISIBLE; a missing view counts as
     * not shown. The fragment's view must already exist.
     */
    private static boolean shown(Fragment screen, int id) {
        View view = screen.getView().findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
