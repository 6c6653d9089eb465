/*
 * Checks both paths of PermissionHelper.ensurePermissions. A permission the app already holds
 * calls onGranted without asking. Camera, not held, is requested through a running
 * PrireRoActivity, and the refusal is reported sorted by whether Android would ask again. The
 * callback appends each result to a list, so the final assertion checks order as well as content.
 * The status strings and the parsing of permission names are checked at the end.
 */
package com.prirero.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.prirero.android.PrireRoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Filled in call order by the callback below.
     */
    private final List<String> outcome = new ArrayList<>();

    private final PermissionHelper.PermissionRequestCallback callback = new PermissionHelper.PermissionRequestCallback() {
        @Override
        public void onDeclined(HashMap<Boolean, List<String>> declined) {
            // Key true holds the permissions Android will not ask for again and key false those it
            // may ask for again; each list prints as "[...]".
            outcome.add("declined never-ask=" + declined.get(true) + " ask-again=" + declined.get(false));
        }

        @Override
        public void onGranted() {
            outcome.add("granted");
        }
    };

    @Test
    public void heldPermissionsAreGrantedAtOnceAndARefusalIsReportedWithItsKind() {
        // With RECORD_AUDIO granted through Robolectric's shadow, the first call reports "granted"
        // at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionHelper.ensurePermissions(callback, Manifest.permission.RECORD_AUDIO);
        // Camera has not been asked for yet, so its status is still "not_determined".
        assertEquals("not_determined", PermissionHelper.getPermissionStatus(PermissionHelper.PermissionType.CAMERA));

        Activity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        PermissionHelper.ensurePermissions(callback, Manifest.permission.CAMERA);
        // The request is made on the main looper, so it appears on the shadow activity only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // refused, and Android would not ask again (no rationale to show)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling lets the refusal reach the callback before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The ask-again list is empty because there is no rationale to show.
        assertEquals(List.of("granted", "declined never-ask=[android.permission.CAMERA] ask-again=[]"), outcome);
        assertEquals("declined", PermissionHelper.getPermissionStatus(PermissionHelper.PermissionType.CAMERA));
        assertEquals(PermissionHelper.PermissionType.CAMERA, PermissionHelper.PermissionType.fromPrireRoPermissionString("Camera"));
        // An unknown name gives UNDEFINED rather than throwing.
        assertEquals(PermissionHelper.PermissionType.UNDEFINED, PermissionHelper.PermissionType.fromPrireRoPermissionString("teleport"));
    }
}
