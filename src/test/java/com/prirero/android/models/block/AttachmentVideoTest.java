/*
 * Drives one attachment block inside a running PrireRoActivity. The block comes from a row with
 * video_max_length 20, is bound by BlocksListRecyclerAdapter, and then receives two gallery picks
 * of the same small file through pick(). pick() gives the file's uri a fake duration in
 * Robolectric's metadata shadow, taps the gallery view, delivers the chosen uri as a local
 * broadcast and runs the main looper. The first pick must end with a toast and no compress dialog.
 * The second must end with the video view visible and a compressed file of the same length.
 */
package com.prirero.android.models.block;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A video picked in an attachment block: one over its maximum length is refused, another compressed and played. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentVideoTest {
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @Test
    public void aPickedVideoIsCheckedForLengthThenCompressedAndShown() throws Exception {
        // Storage permissions are granted first so the pick flow does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every source the media player shadow sees reports a 10000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        PrireRoActivity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        List<BlockInfo> blocks = new ArrayList<>(BlockInfo.listFromRows(ObjectMapperFactory.getObjectMapper().readValue(
                "[{\"id\":\"a\",\"type\":\"block_common_attach_image_preview\",\"data\":{\"content\":{\"video_max_length\":20}}}]", List.class)));
        BlocksListRecyclerAdapter adapter = new BlocksListRecyclerAdapter(blocks, null);
        // The view type of position 0 selects the attachment block's creator.
        BlockCreator.BlockViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only needs to exist with a known length for the final length comparison.
            out.write(new byte[] {0, 0, 0, 24});
        }

        // 21 seconds is one over the limit of 20 read from video_max_length.
        pick(holder, Uri.fromFile(video), 21);
        assertEquals("Video cannot last more than 20 sec", ShadowToast.getTextOfLatestToast());
        // A refused video must not open the compress dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FeedCompressVideoDialog"));

        // Exactly 20 seconds is accepted, so the limit is inclusive.
        pick(holder, Uri.fromFile(video), 20);
        // The compressed output is expected at this path under the app's movies directory.
        File compressed = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "PrireRo/Videos/file.mp4");
        await(() -> holder.blockContentView.findViewById(R.id.pvVideo).getVisibility() == View.VISIBLE);
        assertEquals(video.length(), compressed.length());
    }

    private void pick(BlockCreator.BlockViewHolder holder, Uri uri, int seconds) {
        // The duration is registered for this uri's data source in milliseconds, so 21 seconds
        // becomes "21000".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        holder.blockContentView.findViewById(R.id.rlGallery).performClick();
        // The chosen uri arrives as a local broadcast with these action and extra names, after the
        // tap on the gallery view.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PrireRoActivity#PickFromGalleryResult")
                .putExtra("PrireRoActivity#videoUri", uri));
        // Runs queued main-thread work so the toast or the dialog exists before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }
}
