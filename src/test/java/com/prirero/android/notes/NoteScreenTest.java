/*
 * Runs the note editor against an on-device database. noteScreen makes a database the active
 * event, starts a PrireRoActivity, and puts a note_nav screen for a given note id on top. The
 * tests feed the screen gallery results through onActivityResult, long-press images to reach the
 * share and delete menu, and drive the camera dialog under shadowed camera classes. Saves happen
 * later on their own, so the checks poll with await while moving the looper's clock until the
 * stored note document shows the change. tearDown resets the shared application state.
 */
package com.prirero.android.notes;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.View;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.camera.ShadowDeviceCamera;
import com.prirero.android.camera.ShadowDeviceSurfaceView;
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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import com.prirero.android.notes.ui.NoteImageView;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the note editor saves what is typed on its own after the autosave interval, with an image
 * picked from the gallery; a pick that comes back without data adds nothing. A held image is shared
 * through the chooser, or deleted from the note. A photo taken with the camera is added too.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteScreenTest {
    /**
     * The application is a process-wide singleton shared by every test, so tearDown must undo the
     * active event and close the database manager.
     */
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
    }

    /** The note screen of the given note, on the active event of the given database, once shown. */
    private Fragment noteScreen(PrireRoDatabase db, String noteId) throws Exception {
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-notes");
        event.setDeviceDatabase(db);
        app.setActiveEvent(event);
        Robolectric.buildActivity(PrireRoActivity.class).setup();
        NavDoc doc = ObjectMapperFactory.getObjectMapper().readValue("{\"_id\": \"nav_note\", \"navtype\": \"note_nav\","
                + " \"doc_id\": \"" + noteId + "\", \"autosave_interval\": 2, \"features\": {\"allow_rich_media_text\": true}}", NavDoc.class);
        Fragment screen = NavFragment.createNavFragment(doc);
        FragmentHelper.addTopFragment(screen, doc.getId(), false);
        return screen;
    }

    /** The gallery answers with a picture. */
    private void pickImage(Fragment screen) throws Exception {
        // Writes a small three-byte file into the cache directory and returns its file Uri as the
        // data of an OK result. This uses the same request code as the null-data case in the first
        // test.
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        screen.onActivityResult(10101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typedTextAndAPickedImageAreAutosaved() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_notes", true);
        Fragment screen = noteScreen(db, "note-1");
        // The view is built on a later pass of the main looper, so the test waits for the bottom
        // text field before typing into it.
        await(() -> screen.getView() != null && screen.getView().findViewById(R.id.notes_edit_text_bottom) != null);

        ((EditText) screen.getView().findViewById(R.id.notes_edit_text_bottom)).setText("Slides on page 4");
        // An OK result with a null Intent must be ignored and add no element. The second assertion
        // below counts on this.
        screen.onActivityResult(10101, Activity.RESULT_OK, null);
        pickImage(screen);
        // The layout has more than one child once the picked image view has been added after the
        // text.
        await(() -> ((android.view.ViewGroup) screen.getView().findViewById(R.id.notesLayout)).getChildCount() > 1);
        await(() -> {
            // Each poll advances the main looper one second until the autosave interval has
            // passed. Reading the note throws while it has not been saved yet, and that counts as
            // not done. The loop ends when the note holds exactly 2 elements: the typed text and
            // the one picked image.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                return ((List<?>) db.get(Map.class, "note-1").get("elements")).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        // The typed text is stored first, as the "text" of element 0.
        Map<String, Object> text = (Map<String, Object>) ((List<?>) db.get(Map.class, "note-1").get("elements")).get(0);
        assertEquals("Slides on page 4", text.get("text"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aHeldImageIsSharedThenDeleted() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_notes", true);
        Fragment screen = noteScreen(db, "note-2");
        await(() -> screen.getView() != null && screen.getView().findViewById(R.id.notesLayout) != null);
        pickImage(screen);
        ViewGroup notes = screen.getView().findViewById(R.id.notesLayout);
        // A one-slot array lets the await lambda hand the found NoteImageView back to the test.
        NoteImageView[] image = new NoteImageView[1];
        await(() -> {
            for (int i = 0; i < notes.getChildCount(); i++) {
                if (notes.getChildAt(i) instanceof NoteImageView) image[0] = (NoteImageView) notes.getChildAt(i);
            }
            return image[0] != null && image[0].getImage().getDrawable() != null; // the picked file is shown
        });

        image[0].performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 of the long-press menu shares the image. The next started activity must be a
        // chooser whose wrapped Intent carries the image as EXTRA_STREAM.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        image[0].performLongClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 deletes the image. The view leaves the layout at once, and the stored note then
        // loses its "image" element once the autosave runs as the looper advances.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals(null, image[0].getParent());
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                return ((List<Map<String, Object>>) db.get(Map.class, "note-2").get("elements")).stream().noneMatch(e -> "image".equals(e.get("type")));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    @Config(shadows = {ShadowDeviceCamera.class, ShadowDeviceSurfaceView.class})
    public void aPhotoTakenWithTheCameraIsAdded() throws Exception {
        // Registers one camera and a high-quality camcorder profile with the shadows, and grants
        // the camera and storage permissions. The custom shadows in @Config take the place of the
        // real device camera and its surface.
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 4_000_000, 30, 1280, 720, 3, 128_000, 44_100, 1));
        ShadowBitmapFactory.setAllowInvalidImageData(true); // the camera's picture: an empty JPEG
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment screen = noteScreen(app.getDeviceServer().openDatabase("ev_notes", true), "note-3");
        await(() -> screen.getView() != null && screen.getView().findViewById(R.id.ivCamera) != null);

        screen.getView().findViewById(R.id.ivCamera).performClick();
        Fragment[] dialog = new Fragment[1];
        // Waits until the dialog fragment has been added under the "FeedCameraDialog" tag and its
        // view has been laid out with a width. Only then is the capture button pressed.
        await(() -> (dialog[0] = screen.getParentFragmentManager().findFragmentByTag("FeedCameraDialog")) != null
                && dialog[0].getView() != null && dialog[0].getView().getWidth() > 0);
        View camera = dialog[0].getView();
        camera.findViewById(R.id.btnCapture).performClick();
        // After capture, the accept button appears. Accepting the preview adds the photo as the
        // first child of the notes layout.
        await(() -> camera.findViewById(R.id.btnAcceptPreview).getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.btnAcceptPreview).performClick();
        ViewGroup notes = screen.getView().findViewById(R.id.notesLayout);
        await(() -> notes.getChildCount() > 0 && notes.getChildAt(0) instanceof NoteImageView);
    }
}
