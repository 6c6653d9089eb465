package com.prirero.android.camera;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric's media recorder, which, as a device's does, leaves the clip in the output file the app
 * set once it stops: a blank clip whose header holds its metadata (length of the recording, frame size),
 * which {@link Retriever}, the device's media retriever, reads from the file wherever it was copied.
 */
@Implements(MediaRecorder.class)
public class ShadowDeviceMediaRecorder extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.nanoTime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) return;
        long length = (System.nanoTime() - startedAt) / 1_000_000;
        if (getMaxDuration() > 0) length = Math.min(length, getMaxDuration()); // it stops recording at the maximum
        String header = MediaMetadataRetriever.METADATA_KEY_DURATION + "=" + length + "\n"
                + MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH + "=" + getVideoWidth() + "\n"
                + MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT + "=" + getVideoHeight() + "\n";
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(header.getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[1024]); // the frames
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's media retriever: reads a recorded clip's metadata from its header. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            boolean file = uri.getScheme() == null || "file".equals(uri.getScheme());
            try (InputStream in = file ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri)) {
                byte[] head = new byte[128];
                int n = in == null ? -1 : in.read(head);
                for (String line : new String(head, 0, Math.max(n, 0), StandardCharsets.US_ASCII).split("\n")) {
                    if (line.matches("\\d+=\\d+")) {
                        addMetadata(DataSource.toDataSource(context, uri), Integer.parseInt(line.split("=")[0]), line.split("=")[1]);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // not a clip this device recorded
            }
            super.setDataSource(context, uri);
        }
    }
}
