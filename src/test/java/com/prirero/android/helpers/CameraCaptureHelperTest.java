package com.prirero.android.helpers;

import android.Manifest;
import android.content.Intent;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/** ctx.ui.cameraCapture's library prompt asks the gallery for the media types of its supported_types list. */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureHelperTest {

    @Test
    public void libraryPromptAsksForTheSupportedTypes() {
        PrireRoApplication app = PrireRoApplication.getInstance();
        // The permissions are granted on the application before the activity is built and the
        // prompt is called.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrireRoActivity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();

        // Each call takes the next started intent, so every prompt must start exactly one for
        // these reads to stay paired with their calls.
        assertArrayEquals(new String[] {"video/*"}, typesAsked(activity, Collections.singletonList("video")));
        assertArrayEquals(new String[] {"image/*", "video/*"}, typesAsked(activity, Arrays.asList("image", "video")));
        assertArrayEquals(new String[] {"image/*"}, typesAsked(activity, null));
    }

    private static String[] typesAsked(PrireRoActivity activity, Object supportedTypes) {
        Map<String, Object> params = new HashMap<>();
        // A `HashMap` accepts the null value that the third case passes under `supported_types`.
        params.put("supported_types", supportedTypes);
        CameraCaptureHelper.INSTANCE.promptUserLibrary(params);
        // Work the prompt posts to the main thread runs here, before the started intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
    }
}
