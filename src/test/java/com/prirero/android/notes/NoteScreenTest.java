package com.prirero.android.notes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.api.PrireRoDatabase;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the note editor saves what is typed on its own after the autosave interval, with an image
 * picked from the gallery; a pick that comes back without data adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteScreenTest {
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typedTextAndAPickedImageAreAutosaved() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_notes", true);
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-notes");
        event.setDeviceDatabase(db);
        app.setActiveEvent(event);
        Robolectric.buildActivity(PrireRoActivity.class).setup();
        NavDoc doc = ObjectMapperFactory.getObjectMapper().readValue("{\"_id\": \"nav_note\", \"navtype\": \"note_nav\","
                + " \"doc_id\": \"note-1\", \"autosave_interval\": 2, \"features\": {\"allow_rich_media_text\": true}}", NavDoc.class);
        Fragment screen = NavFragment.createNavFragment(doc);
        FragmentHelper.addTopFragment(screen, doc.getId(), false);
        await(() -> screen.getView() != null && screen.getView().findViewById(R.id.notes_edit_text_bottom) != null);

        ((EditText) screen.getView().findViewById(R.id.notes_edit_text_bottom)).setText("Slides on page 4");
        screen.onActivityResult(10101, Activity.RESULT_OK, null);
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        screen.onActivityResult(10101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> ((android.view.ViewGroup) screen.getView().findViewById(R.id.notesLayout)).getChildCount() > 1);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                return ((List<?>) db.get(Map.class, "note-1").get("elements")).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        Map<String, Object> text = (Map<String, Object>) ((List<?>) db.get(Map.class, "note-1").get("elements")).get(0);
        assertEquals("Slides on page 4", text.get("text"));
    }
}
