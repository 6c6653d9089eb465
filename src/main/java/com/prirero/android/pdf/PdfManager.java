/*
 * Copies the nav doc's attachment on a background task from the active event's database to a cache
 * file, then adds a ShowPdfFragment on top with the file's Uri; failures are logged and shown as a
 * translated toast. One eagerly built instance serves every caller.
 */
package com.prirero.android.pdf;

import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.concurrent.AsyncTask;
import com.prirero.android.helpers.FileHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.navdoc.DocumentNavDoc;
import com.prirero.android.pdf.showpdf.ShowPdfFragment;
import com.prirero.android.utils.PrireRoLog;

import java.io.File;
import java.io.InputStream;

/**
 * Opens a document nav doc: its PDF attachment is copied from the event database into the cache
 * ("pdf" folder), then shown by a ShowPdfFragment tagged with the nav doc's id.
 */
public final class PdfManager {

    private static final String TAG = "PdfManager";
    private static final String CACHE_SUBDIR = "pdf";
    /**
     * Built when the class loads, so getInstance needs no lock.
     */
    private static final PdfManager INSTANCE = new PdfManager();

    private PdfManager() {
    }

    public static PdfManager getInstance() {
        return INSTANCE;
    }

    /**
     * With a null manager the duplicate check is skipped and the PDF is always loaded.
     */
    public void showPdfFragment(FragmentManager manager, @NonNull final DocumentNavDoc navDoc, final boolean fullScreen) {
        // The same document is not opened twice on top of itself.
        if (manager != null && manager.findFragmentByTag(navDoc.getId()) != null) {
            return;
        }
        new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... voids) throws Exception {
                // The database is that of the event active when the task runs, not when it was
                // started.
                PrireRoDatabase database = PrireRoApplication.getInstance().getActiveEvent().getEventDatabase();
                InputStream in = database.getAttachment(navDoc.getId(), navDoc.getFileName());
                // The file name depends only on the id, so one document always maps to the same
                // name under the pdf folder.
                File file = FileHelper.createCacheSubDirFile(in, navDoc.getId() + ".pdf", CACHE_SUBDIR);
                return FileHelper.getUriFromFile(file);
            }

            @Override
            protected void onSuccess(Uri uri) {
                // The id is also the fragment's tag, which is what the check at the top looks up.
                FragmentHelper.addTopFragment(ShowPdfFragment.newInstanceWithPdfFileUriAndNavDoc(uri, navDoc), navDoc.getId(), fullScreen);
            }

            @Override
            protected void onError(Throwable e) {
                PrireRoLog.e(TAG, "Unable to open the PDF '" + navDoc.getFileName() + "' of " + navDoc.getId(), e);
                Toast.makeText(PrireRoApplication.getInstance(), TrHelper.getInstance().find("general.operation_failed"), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}
