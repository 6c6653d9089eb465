/*
 * Drives the screen shown while an event syncs. It binds the layout's views into a holder, styles
 * them from the event theme's "instantiation_nav" directives, places the loading box using the
 * display height, and applies the splash background. The constructor calls setupViews, which reads
 * the display and so needs the fragment attached to an activity. When the background image has
 * been applied, a callback restyles the views and shows the progress bar if an event is active. A
 * single background scheduler rotates sponsor images every two seconds and posts each one to the
 * main thread, until destroyView shuts it down.
 */
package com.prirero.android.fragments.sync;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.fragments.CoreFragment;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.ui.views.CoreFragmentView;
import com.prirero.android.ui.views.FullScreenSplashImage;
import com.prirero.android.ui.views.MaterialProgressBarDeterminate;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Presents the progress bar when loading or changing events.
 */
public class SyncFragmentView extends CoreFragmentView {
    /**
     * Default display, refreshed by updateDisplay; reOrderViews reads its height to place the
     * loading box.
     */
    private Display display;

    /**
     * Created once in setupViews and reused on later calls, so the view lookups happen only on the
     * first setup.
     */
    protected SyncViewHolder mViewHolder;

    /**
     * Holds the screen's views, looked up once by id from the fragment's root view; the casts
     * assume the layout declares each id with the matching widget type.
     */
    public class SyncViewHolder extends CoreFragmentView.FragmentViewHolder {
        protected final LinearLayout loadingLayout;
        protected final ProgressBar spinner;
        protected final TextView progressText;
        public final FullScreenSplashImage splash;
        public final ImageView sponsors;
        protected final MaterialProgressBarDeterminate progressBar;

        public SyncViewHolder(View view) {
            super(view);
            loadingLayout = (LinearLayout)view.findViewById(R.id.loading_view);
            splash = (FullScreenSplashImage)view.findViewById(R.id.splash);
            sponsors = (ImageView)view.findViewById(R.id.sponsors);
            spinner = (ProgressBar)view.findViewById(R.id.progress_loading);
            progressText = (TextView)view.findViewById(R.id.text_loading);
            progressBar = (MaterialProgressBarDeterminate) view.findViewById(R.id.activation_horizontal_progress);
        }
    }

    /**
     * Views are set up at once, so the fragment must already be attached to an activity when this
     * view is constructed.
     */
    public SyncFragmentView(CoreFragment fragment, View view) {
        super(fragment, view);
        setupViews();
    }

    /**
     * Stops the sponsor scheduler so no new ticks start; a tick already running still finishes and
     * may post one last image update.
     */
    public void destroyView() {
        if (sponsorsExecutor != null) {
            sponsorsExecutor.shutdown();
        }
    }

    public JsonNode getNavThemeDirectives() {
        return getThemeHelper().getEventTheme().getNav("instantiation_nav");
    }

    /**
     * Hands the "loading_view" directive and the display height in pixels to Themer to set the
     * loading box's top margin.
     */
    public void reOrderViews() {
        JsonNode n = getThemeHelper().getEventTheme().getNav("instantiation_nav");
        Point size = new Point(); display.getSize(size);

        // Dynamically position views
        Themer.themeViewTopMargin("loading_view", mViewHolder.loadingLayout, n, size.y);
    }

    @Override
    public void reThemeViews() {
        super.reThemeViews();
        // Tablets and phones get separate background assets from the event theme.
        String bgName = mApp.isTablet() ? "background_tablet.png" : "background_phone.png";
        mViewHolder.splash.setTag(R.id.animate_image, 200);
        // The callback runs once the background is applied. It returns early if the fragment has
        // lost its activity. Otherwise it removes the activity's loading background, restyles the
        // views, and shows the progress bar only when an event is active.
        getThemeHelper().setBackgroundImage(bgName, mViewHolder.splash, new Runnable() {
            @Override
            public void run() {
                if(getFragment().getActivity() == null)
                    return;
                getFragment().getPrireRoActivity().removeLoadingBackground();

                themeViews();

                if(mApp.getActiveEvent()!=null){
                    showProgressBar();
                }
            }
        });
    }

    public void setLoadingText(String text){
        mViewHolder.progressText.setText(text);
    }

    public void setProgress(int progress){
        mViewHolder.progressBar.setProgress(progress);
    }

    @Override
    public void setupViews() {
        updateDisplay();

        if (mViewHolder == null) {
            mViewHolder = new SyncViewHolder(fragmentView);
        }

        // The first text comes from the bundled translations, because event text may not be loaded
        // yet.
        mViewHolder.progressText.setText(getTrHelper().findBundled("general.loading_data"));

        themeViews();
    }

    @Override
    public void showProgressBar(){
        mViewHolder.progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Single-thread scheduler owned by this view; startSponsors schedules on it and destroyView
     * shuts it down.
     */
    private ScheduledExecutorService sponsorsExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Every two seconds, shows the next sponsor image from the event theme, sized and positioned for the display.
     */
    public void startSponsors() {
        // Runs at once and then every two seconds on the scheduler thread. All the state below
        // belongs to this one task, so calling startSponsors a second time would start a separate
        // rotation.
        sponsorsExecutor.scheduleAtFixedRate(new Runnable() {
            // Rotation counter; starting at -1 makes the first tick show image 0. It advances
            // before the activity check and the theme fetch, so a tick that returns early after
            // that point skips one image.
            private int cpt = -1;
            // Decoded images keyed by rotation index, so each attachment is read and decoded only
            // once.
            private Map<Integer, BitmapDrawable> sponsorImages  = new HashMap<>();
            private JsonNode doc;

            @Override
            public void run() {
                if (mApp.getActiveEvent() == null) {
                    return;
                }
                PrireRoDatabase db = mApp.getActiveEvent().getEventDatabase();

                if (db != null) {
                    cpt++;

                    android.app.Activity activity = getFragment().getActivity();
                    if (activity == null) {
                        return;
                    }
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    Point displaySize = new Point(); display.getSize(displaySize);
                    int displayW = displaySize.x, displayH = displaySize.y;

                    // Fetch the theme doc once
                    if (doc == null) {
                        try {
                            doc = db.get(JsonNode.class, "theme");
                        }
                        // Ignore, we'll retry anyway
                        catch (IOException e) { return; }
                    }

                    // A missing margin_top gives an empty string, which leaves the factor at 1 and
                    // puts the image at the bottom of the remaining height.
                    String marginTopPercentStr = doc.path("sponsors").path("margin_top").asText();
                    Float marginTopPercent = 1f;
                    if (marginTopPercentStr != null && !marginTopPercentStr.isEmpty()) {
                        marginTopPercent = CouchTyper.toFloat(marginTopPercentStr, 1f);
                    }

                    // Swaps the values so displayW is always the shorter side, which keeps the
                    // sponsor size the same in portrait and landscape.
                    if (displayW > displayH) {
                        int temp = displayW;
                        displayW = displayH;
                        displayH = temp;
                    }

                    // Width is 60% of the short side on tablets and 80% on phones, height follows
                    // a 16:10 ratio, and the top margin is the chosen fraction of the height left
                    // over. For example, a 1080x1920 phone gives 864x540, and with margin_top 0.5
                    // the margin is (1920-540)*0.5 = 690.
                    final int imageWidth = (int) (mApp.isTablet() ? Math.round(displayW * 0.6) : Math.round(displayW * 0.8));
                    final int imageHeight = Math.round(imageWidth * 10f / 16f);
                    final int marginTop = Math.round((displayH - imageHeight) * marginTopPercent);

                    JsonNode sponsors = doc.path("sponsors").path("images");


                    // Returning when there are no images also keeps the modulo below from dividing
                    // by zero.
                    if (null == sponsors || sponsors.size() == 0) {
                        return;
                    }
                    final BitmapDrawable result;
                    // The counter wraps over the list; with 3 images, counter 4 selects image 1.
                    JsonNode sponsor = sponsors.path(cpt % sponsors.size());

                    try {
                        if (null != sponsorImages.get(cpt % sponsors.size())) {
                            result = sponsorImages.get(cpt % sponsors.size());
                        } else {
                            // Image bytes come from the theme document's attachment named by the
                            // sponsor's name field. An IOException skips this tick, and the next
                            // tick moves on to the following image.
                            InputStream inputStream = db.getAttachment("theme", sponsor.path("name").asText() );
                            result = new BitmapDrawable(mApp.getResources(), BitmapFactory.decodeStream(inputStream));
                            sponsorImages.put(cpt % sponsors.size(), result);
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                Timber.e(e);
                            }
                        }
                    } catch (IOException ex) {
                        Timber.e(ex);
                        return;
                    }
                    result.setDither(true);

                    // Run on UI thread
                    Handler refresh = new Handler(Looper.getMainLooper());
                    // Layout changes must happen on the main thread, so sizing and showing the
                    // image is posted there.
                    refresh.post(new Runnable() {
                        public void run() {
                            // Set image size
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.width = imageWidth;
                            lp.height = imageHeight;
                            lp.setMargins(0, marginTop, 0, 0);
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                            mViewHolder.sponsors.setLayoutParams(lp);
                            mViewHolder.sponsors.setImageDrawable(result);
                            mViewHolder.sponsors.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 0, 2, TimeUnit.SECONDS);
    }

    @Override
    protected void themeViews() {
        JsonNode n = getNavThemeDirectives();

        mViewHolder.splash.setAlreadyRendered(false);

        Themer.themeTextView("title", mViewHolder.progressText, n);
        Themer.themeMaterialProgressBar("progress_view", mViewHolder.progressBar, n);
        // 10 is the corner radius passed to Themer for the loading box background.
        Themer.themeBackgroundRoundedCorners("loading_view", mViewHolder.loadingLayout, n, 10);
        Themer.themeEndlessProgressWheel("activity_indicator", mViewHolder.spinner, n);

        // Positioning runs after styling and before the box is made visible, so the box appears
        // already in place.
        reOrderViews();
        mViewHolder.loadingLayout.setVisibility(View.VISIBLE);

        if(getFragment().getPrireRoActivity()!= null)
            getFragment().getPrireRoActivity().setNavBackground();
    }

    public void updateDisplay() {
        // Throws if the fragment has no activity, so call this only while the fragment is
        // attached.
        display = getFragment().getActivity().getWindowManager().getDefaultDisplay();
    }

    @Override public SyncViewHolder getViewHolder() {
        return mViewHolder;
    }
}
