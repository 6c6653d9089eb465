/*
 * Opens a navigation screen described by a nav document. execute picks a fragment manager, then
 * resolves the document from the "_id" parameter. The home ids reset navigation to the root. Ids
 * found in the app's nav map are merged with the call parameters synchronously, and other ids are
 * read from the active event database on a background task; with no id, the parameters themselves
 * are the document. loadNavDocument converts the map to a NavDoc and ignores a repeat of an equal
 * doc within one second. It then routes the doc to the PDF viewer, to the virtual session screen,
 * or to a new NavFragment pushed on top.
 */
package com.prirero.android.functions;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.NavFragmentType;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoUri;
import com.prirero.android.api.exceptions.DatabaseOperationException;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.bottombar.BottomNavigationNavFragment;
import com.prirero.android.concurrent.AsyncTask;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.navdoc.DocumentNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.models.navdoc.WebViewNavDoc;
import com.prirero.android.pdf.PdfManager;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.ui.virtualsessions.VirtualSessionNavFragment;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class OpenNavFunction extends UIPrireRoFunction {
    protected static final String TAG = "OpenNavFunction";
    private static final boolean HAS_OWN_TOOLBAR = true;
    private PrireRoApplication prireRoApplication = PrireRoApplication.getInstance();
    /**
     * Static, so the debounce state is shared by every instance of this class and its subclasses.
     */
    private static NavDoc lastNavDoc;
    private static long lastExecutionTime;
    private static final int TIME_BETWEEN_EXECUTION = 1000;

    @Override
    public void execute(Fragment fragment) {
        FragmentManager fragmentManager;
        // Without a calling fragment, the application's JS fragment manager is used instead.
        if (fragment != null) {
            fragmentManager = fragment.getFragmentManager();
        } else {
            fragmentManager = prireRoApplication.getJsFragmentManager();
        }

        final Map<String, Object> queryParams = getParameters();
        final String navDocId = (String) queryParams.get("_id");

        Map<String, Map<String, Object>> allNavs = prireRoApplication.getAllNavs();
        if (TextUtils.isEmpty(navDocId)) {
            loadNavDocument(queryParams, fragmentManager);
        } else {
            // Either home id clears the back stack and bottom-nav history and returns; if any step
            // throws, the error is logged and the id continues through the normal lookup below.
            if (navDocId.equals("nav_home1") || navDocId.equals("nav_home")) {
                try {
                    FragmentHelper.clearFragmentsBackStack(fragmentManager, "shownav 'home'");
                    BottomNavigationNavFragment.navBackstack.clear();
                    LocalBroadcastManager.getInstance(prireRoApplication).sendBroadcast(new Intent("BottomNavigationNavFragment#navEvent"));
                    BottomNavUtils.onNavigationUpdated(fragmentManager);
                    return;
                } catch (Exception e) {
                    PrireRoLog.w(TAG, "Unable to pop backstack to " + navDocId, e);
                }
            }
            if (allNavs.containsKey(navDocId)) { // check nav.json store
                Map<String, Object> navDocument = allNavs.get(navDocId);
                // Call parameters are copied last, so they override nav-map fields with the same
                // key.
                final Map<String, Object> dataWithParameters = new HashMap<>();
                dataWithParameters.putAll(navDocument);
                dataWithParameters.putAll(queryParams);
                loadNavDocument(dataWithParameters, fragmentManager);
            } else {
                final FragmentManager manager = fragmentManager;
                // Reads the nav document off the main thread and opens it in onSuccess; other
                // failures reach onError and are only logged.
                new AsyncTask<Void, Void, Map<String, Object>>() {

                    @Override
                    protected void onError(Throwable e) {
                        PrireRoLog.e(TAG, "Unable to load nav with the id: " + navDocId, e);
                    }

                    @Override
                    protected Map<String, Object> doInBackground(Void... voids) throws Exception {
                        PrireRoDatabase database = prireRoApplication.getActiveEvent().getEventDatabase();
                        Map<String, Object> navDocument = new HashMap<>();
                        try {
                            navDocument = database.get(Map.class, navDocId);
                        } catch (DatabaseOperationException e) {
                            Timber.w(e, "DatabaseOperationException during loading of home-launcher");
                        }
                        navDocument.putAll(queryParams);
                        return navDocument;
                    }

                    @Override
                    protected void onSuccess(Map<String, Object> navDocument) {
                        loadNavDocument(navDocument, manager);
                    }

                }.execute();
            }
        }

    }

    @VisibleForTesting
    public void loadNavDocument(Map<String, Object> document, FragmentManager mgr) {
        try {
            NavDoc navDoc = ObjectMapperFactory.getObjectMapper().convertValue(document, NavDoc.class);
            // Debounce: opening an equal NavDoc at 5000 ms and again at 5600 ms elapsed ignores
            // the second, while at 6100 ms it opens; a different doc is not held back.
            if (navDoc.equals(lastNavDoc) && (SystemClock.elapsedRealtime() - lastExecutionTime) < TIME_BETWEEN_EXECUTION) {
                return;
            }

            // The timestamp and last doc are updated before routing, so even a doc that then fails
            // to open suppresses an equal one for the next second.
            lastExecutionTime = SystemClock.elapsedRealtime();
            lastNavDoc = navDoc;

            NavFragment fragment;
            // Fullscreen is honoured only on tablets.
            boolean fullScreen = prireRoApplication.isTablet() && navDoc.isFullscreen();
            ReportingUtils.leaveBreadcrumb("opening screen " + navDoc.getBreadcrumbName());

            // DocumentNav goes to the PDF manager, a WebViewNav with a live stream id goes to the
            // virtual session screen, and every other type becomes a NavFragment.
            if (navDoc.getNavType() == NavFragmentType.DocumentNav) {
                PdfManager.getInstance().showPdfFragment(mgr, (DocumentNavDoc) navDoc, fullScreen);
            } else if (navDoc.getNavType() == NavFragmentType.WebViewNav && ((WebViewNavDoc) navDoc).getLiveStreamId() != null) {
                openVirtualSessionFragment((WebViewNavDoc) navDoc);
            } else {
                try {
                    // isBeforeStart comes from the uri set on this function; if creation throws,
                    // the error is logged and nothing is pushed.
                    fragment = NavFragment.createNavFragment(navDoc, mUri.isBeforeStart(), HAS_OWN_TOOLBAR);
                } catch (IllegalStateException e) {
                    PrireRoLog.e(TAG, "Unable to create fragment", e);
                    return;
                }

                addTopFragment(fragment, navDoc.getId(), fullScreen);
            }
        } catch (Exception e) {
            PrireRoLog.e(TAG, "Unable to execute fragment transaction!", e);
        }
    }

    /**
     * Lets tests preset or clear the shared debounce doc.
     */
    @VisibleForTesting
    public void setLastNavDoc(NavDoc lastNavDoc) {
        OpenNavFunction.lastNavDoc = lastNavDoc;
    }

    /**
     * Public instance method, so a subclass or test can replace the virtual-session route.
     */
    @VisibleForTesting
    public void openVirtualSessionFragment(WebViewNavDoc doc) {
        VirtualSessionNavFragment.show(doc);
    }

    @VisibleForTesting
    public void setPrireRoUri(PrireRoUri uri) {
        super.setUri(uri);
    }
}
