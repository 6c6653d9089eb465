/*
 * Builds Android share intents for scripts and opens the system chooser, from the current activity
 * when the app is visible or as a new task otherwise. external takes a list of typed items, while
 * systemExport takes one map of text, url and binary links. Remote files pass through
 * cacheFileAndGetUri, which downloads them into a cache subdirectory and returns a URI; any failed
 * download aborts the share with an error. Both methods report {exported: "true"} once the chooser
 * is started, not once something was actually shared.
 */
package com.prirero.android.appscripts.core.context;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.prirero.android.api.UrlLoader;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

@SuppressWarnings("unused")
public class AsSharing extends JsAwareObject {

    private static final long serialVersionUID = 2947403194577852962L;
    /**
     * Cache subdirectory that receives every downloaded file before it is shared.
     */
    private static final String EXPORTED_FILES_DIR = "exported_files";

    //<editor-fold desc="Android Sharing">

    public void external(final Map params, @NonNull AsFunction callback) {
        executeAppScriptsWorkers(() -> {
            String title = CouchTyper.toString(params.get("title"));
            // Each element of data must be a map with type and content, plus optional mime_type
            // and filename. Text and non-image URLs are joined one per line into EXTRA_TEXT,
            // images and image URLs are downloaded into EXTRA_STREAM, and items of unknown type
            // contribute only their mime type.
            List data = CouchTyper.toList(params.get("data"));

            // An empty list is refused before any intent is built.
            if (data.isEmpty()) {
                return toArray("data cannot be empty.", null);
            }

            // More than one item, of any type, selects ACTION_SEND_MULTIPLE.
            boolean hasMultipleItems = data.size() > 1;

            Intent intent = new Intent(hasMultipleItems ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            StringBuilder shareText = new StringBuilder();
            ArrayList<Uri> uris = new ArrayList<>();
            Set<String> types = new HashSet<>();

            for (Object datum : data) {
                SharedItem item = new SharedItem(((Map<String, String>) datum));

                switch (item.typeEnum) {
                    case TEXT:
                        shareText.append(item.content).append("\n");
                        break;
                    case IMAGE:
                        uris.add(cacheFileAndGetUri(item.content, item.filename));
                        break;
                    case URL:
                        if (isUrlAnImage(item.content)) {
                            uris.add(cacheFileAndGetUri(item.content, item.filename));
                        } else {
                            shareText.append(item.content).append("\n");
                        }
                        break;
                }
                if (!item.mime_type.isEmpty()) {
                    types.add(item.mime_type);
                }
            }

            // A single failed download rejects the whole share, after every download has been
            // attempted.
            if (uris.contains(null)) {
                return toArray("Could not download a file to share.", null);
            }

            if (!shareText.toString().isEmpty()) {
                intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
            }

            if (!uris.isEmpty()) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.setFlags(FileHelper.getReadPermissionFlags());
            }

            if (types.size() > 1) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            } else {
                String[] typesArray = types.toArray(new String[0]);
                intent.setType(typesArray.length > 0 && typesArray[0] != null ? typesArray[0] : "*/*");
            }

            Intent chooserIntent = Intent.createChooser(intent, title);

            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only when no activity is visible; a visible activity starts the
            // chooser itself under request code 27083.
            if (getApp().isVisible()) {
                getApp().getCurrentActivity().startActivityForResult(chooserIntent, 27083);
            } else {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApp().startActivity(chooserIntent);
            }

            return toArray(null, Collections.singletonMap("exported", "true"));
        }, callback);
    }

    private static class SharedItem {
        private String type;
        private String mime_type;
        private String content;
        private Type typeEnum;
        private String filename;

        private enum Type {
            TEXT("text"),
            URL("url"),
            IMAGE("image"),
            UNKNOWN("");

            private String type;

            Type(String type) {
                this.type = type;
            }

            /**
             * Case-insensitive match on the type name; null or unrecognized names fall to UNKNOWN,
             * and so does an empty string, which matches UNKNOWN's own empty name.
             */
            public static Type fromString(String type) {
                for (Type value : Type.values()) {
                    if (value.type.equalsIgnoreCase(type)) {
                        return value;
                    }
                }
                return UNKNOWN;
            }
        }

        SharedItem(Map<String, String> map) {
            type = CouchTyper.toString(map.get("type"));
            // mime_type defaults to "", so the isEmpty check in external never meets null.
            mime_type = CouchTyper.toString(map.get("mime_type"), "");
            content = CouchTyper.toString(map.get("content"));
            filename = CouchTyper.toString(map.get("filename"));
            typeEnum = Type.fromString(type);
        }

    }

    /**
     * Downloads the URL into the cache directory and returns its URI, or null after an
     * IOException. Callers report an error when the result is null.
     */
    private Uri cacheFileAndGetUri(String url, String filename) {
        try {
            InputStream in = new UrlLoader(url).getInputStream();
            String lastPathSegment = Uri.parse(url).getLastPathSegment();
            // The given filename wins, otherwise the URL's last path segment; toFileName then
            // keeps only the final path component.
            File file = FileHelper.createCacheSubDirFile(in, toFileName(filename != null ? filename : lastPathSegment), EXPORTED_FILES_DIR);
            return FileHelper.getUriFromFile(file);
        } catch (IOException e) {
            Timber.e(e);
        }

        return null;
    }

    /**
     * Keeps only the last path component: "docs/a.pdf" and "../a.pdf" both become "a.pdf", "." or
     * ".." become an empty string, and null stays null.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        return "..".equals(base) || ".".equals(base) ? "" : base;
    }
    //</editor-fold>

    //<editor-fold desc="Ios Sharing">

    /**
     * @param params - map that might look this:
     *               { data: { binary_url: '...',
     *               binary_urls_array: [ '...'],
     *               text: 'useless',
     *               url: 'https://...' },
     *               metadata: {
     *               'filename': 'something.pdf' if data.binary_url is not null,
     *               'filenames': {'https://files.example/example.pdf': 'sample.pdf',
     *               ...}
     *               } ,
     *               export_dialog_title: ' resources.exportDialogTitle'}
     */
    public void systemExport(final Map params, @NonNull final AsFunction callback) {
        executeAppScriptsWorkers(() -> {
            boolean isShareMultipleAction = false;
            Intent intent;

            Map data = CouchTyper.toMap(params.get("data"));
            String text = CouchTyper.toString(data.get("text"), "");
            String url = CouchTyper.toString(data.get("url"), "");
            Map metadata = CouchTyper.toMap(params.get("metadata"));
            String mimeType = CouchTyper.toString(metadata.get("intent_mime_type"), "");
            String dialogTitle = CouchTyper.toString(params.get("export_dialog_title"));
            String binaryUrl = CouchTyper.toString(data.get("binary_url"), "");
            List binaryUrlArray = CouchTyper.toList(data.get("binary_urls_array"));
            String filename = CouchTyper.toString(metadata.get("filename"));
            Map filenames = CouchTyper.toMap(metadata.get("filenames"));

            // Any entry in binary_urls_array selects ACTION_SEND_MULTIPLE, and then binary_url is
            // ignored in favour of the array.
            isShareMultipleAction = binaryUrlArray.size() > 0;

            intent = new Intent(isShareMultipleAction ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

            // text and url default to "", so addTextAndUrlToIntent alone decides whether anything
            // is added.
            if (text != null || url != null) {
                addTextAndUrlToIntent(intent, text, url);
            }

            // An image URL is also attached directly as EXTRA_STREAM with image/jpeg, replacing
            // the text/plain type set just before.
            if (isUrlAnImage(url)) {
                addImageToIntent(intent, url);
            }

            if (!binaryUrl.isEmpty() || !binaryUrlArray.isEmpty()) {

                if (!isShareMultipleAction) {
                    Uri streamUri = cacheFileAndGetUri(binaryUrl, filename);
                    if (streamUri == null) {
                        return toArray("Could not download a file to share.", null);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, streamUri);
                } else {
                    ArrayList<Uri> uris = new ArrayList<>();

                    for (Object url1 : binaryUrlArray) {
                        // Each array entry must be a String; its filename comes from the filenames
                        // map keyed by that URL, falling back to the URL's last segment when
                        // absent.
                        Uri uri = cacheFileAndGetUri((String) url1, (String) filenames.get(url1));
                        uris.add(uri);
                    }

                    if (uris.contains(null)) {
                        return toArray("Could not download a file to share.", null);
                    }

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }

                intent.setType("image/*");
                intent.setFlags(FileHelper.getReadPermissionFlags());
            }

            if (!mimeType.isEmpty()) {
                intent.setType(mimeType);
            }

            Intent chooserIntent = Intent.createChooser(intent, dialogTitle);

            if (getApp().isVisible()) {
                getApp().getCurrentActivity().startActivityForResult(chooserIntent, 27083);
            } else {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApp().startActivity(chooserIntent);
            }

            return toArray(null, Collections.singletonMap("exported", "true"));

        }, callback);
    }

    @VisibleForTesting
    public boolean isUrlAnImage(String url) {
        // Suffix check only and case-sensitive: "a.jpg" matches, while "a.JPG" and "a.jpg?x=1" do
        // not; null or empty gives false.
        return url != null && !url.isEmpty() && (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg"));
    }

    @VisibleForTesting
    public void addImageToIntent(Intent intent, String imageUrl) {
        // The remote URL itself becomes the stream, without being downloaded.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        intent.setType("image/jpeg");
    }

    public void addTextAndUrlToIntent(Intent intent, @NonNull String text, @NonNull String url) {

        // text only gives the text; url only gives the url unless it looks like an image; both
        // give "text\nurl", e.g. "Hi" and "a.png" give "Hi\na.png". The type becomes text/plain
        // only when something was added.
        if (text.isEmpty() && url.isEmpty()) return;

        StringBuilder textAndUrl = new StringBuilder();

        if (text.isEmpty()) {
            if (!isUrlAnImage(url)) {
                textAndUrl.append(url);
            }
        } else {
            textAndUrl.append(text);
            if (!url.isEmpty()) {
                textAndUrl.append("\n").append(url);
            }
        }

        String s = textAndUrl.toString();

        if (!s.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, textAndUrl.toString());
            intent.setType("text/plain");
        }
    }

    //</editor-fold>
}
