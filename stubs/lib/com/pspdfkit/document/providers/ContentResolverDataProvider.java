// Stand-in for the PDF SDK's data provider over a content uri (com.pspdfkit.document.providers.ContentResolverDataProvider):
// reads the document's bytes through the application's content resolver.
package com.pspdfkit.document.providers;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContentResolverDataProvider implements DataProvider {
    private final Uri uri;
    private byte[] data;

    public ContentResolverDataProvider(Uri uri) { this.uri = uri; }

    /** The whole document, read once through the running application's content resolver. */
    private synchronized byte[] data() {
        if (data == null) {
            ContentResolver resolver = android.app.ActivityThread.currentApplication().getContentResolver();
            try (InputStream in = resolver.openInputStream(uri); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                data = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException("Unable to read " + uri, e);
            }
        }
        return data;
    }

    @Override public long getSize() { return data().length; }

    @Override
    public byte[] read(long size, long offset) {
        byte[] all = data();
        int from = (int) Math.min(offset, all.length);
        int to = (int) Math.min(all.length, from + size);
        return java.util.Arrays.copyOfRange(all, from, to);
    }

    @Override public String getTitle() { return uri.getLastPathSegment(); }
}
