/*
 * Runs the sample event's feed against its real app scripts. bindFeedRow activates an event with a
 * device database and an empty appscripts manifest, and loads appscripts.json into
 * AppScripts.INSTANCE for the script executor. It then builds the feed blocks from
 * blocks_feed.json and binds one row into an attached parent. The two action tests click a button
 * and poll, sleeping and running the main looper, until the label leaves its starting text, then
 * assert the script's answer. The third test saves the state of an activity showing a full-screen
 * bitmap, checks its parcelled size, and recreates the activity to find the same image shown.
 */
package com.prirero.android.modules.feed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.helpers.FeedHelper;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A feed post's Like button runs its sample app script, and the post shows the button the script answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedActionTest {
    private static final File EVENT = new File("stubs/server/data/node/ev-demo-2026");
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        // The active event is shared app state, so it is cleared for the tests that follow.
        app.setActiveEvent(null);
    }

    /** Activates the sample event with its scripts and binds row {@code position} of its feed. */
    @SuppressWarnings("unchecked")
    private BlockCreator.BlockViewHolder bindFeedRow(int position) throws Exception {
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        // The local database is named by PrireRoApi from the event, after its id is set.
        event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
        event.setManifest(ObjectMapperFactory.getObjectMapper().convertValue(
                Collections.singletonMap("appscripts", Collections.emptyMap()), PrireRoEvent.EventManifest.class));
        app.setActiveEvent(event);
        Map<String, Object> scripts = ObjectMapperFactory.getObjectMapper().readValue(new File(EVENT, "appscripts.json"), Map.class);
        scripts.put("_rev", "1-sample");
        AppScripts.INSTANCE.setSources(scripts);
        // The sources are set on AppScripts before the executor is given that instance.
        AsExecutorProvider.get().setAppScripts(AppScripts.INSTANCE);

        Map<String, Object> feed = ObjectMapperFactory.getObjectMapper().readValue(new File(EVENT, "blocks_feed.json"), Map.class);
        List<BlockInfo> blocks = new ArrayList<>(BlockInfo.listFromRows(Collections.singletonList(feed)));
        BlocksListRecyclerAdapter adapter = new BlocksListRecyclerAdapter(blocks, null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The parent becomes the activity's content, so the row added to it below sits in an
        // attached view tree.
        activity.setContentView(parent);
        BlockCreator.BlockViewHolder topic = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(topic, position);
        parent.addView(topic.blockContentView);
        return topic;
    }

    @Test
    public void likeButtonRunsItsScriptAndShowsTheAnswer() throws Exception {
        BlockCreator.BlockViewHolder topic = bindFeedRow(0);

        // The first child of llLeftActions is the Like action's view.
        android.view.ViewGroup like = (android.view.ViewGroup) ((android.view.ViewGroup) topic.blockContentView.findViewById(R.id.llLeftActions)).getChildAt(0);
        TextView label = like.findViewById(R.id.tvActionLabel);
        assertEquals("Like", label.getText().toString());
        like.performClick();
        // Polls at most 100 times at 50 ms, about 5 seconds, while the label still reads "Like";
        // each round runs queued main-thread work so the answer can be applied.
        for (int i = 0; i < 100 && "Like".contentEquals(label.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Liked", label.getText().toString());
    }

    @Test
    public void footerBlockButtonShowsItsScriptsAnswer() throws Exception {
        // Row 1 of the feed is the post that has a footer block.
        BlockCreator.BlockViewHolder topic = bindFeedRow(1);

        // The footer block's "2 likes" runs feed/likes, which answers "3 likes" for that button.
        android.view.ViewGroup footer = topic.blockContentView.findViewById(R.id.llFooterBlock);
        footer.getChildAt(0).performClick();
        // Same polling as the Like test, for at most about 5 seconds while the label still reads
        // "2 likes".
        for (int i = 0; i < 100 && "2 likes".contentEquals(((TextView) footer.getChildAt(0).findViewById(R.id.tvActionLabel)).getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3 likes", ((TextView) footer.getChildAt(0).findViewById(R.id.tvActionLabel)).getText().toString());
    }

    /** A photo shown full screen stays out of the activity's saved state, and stays shown when the activity is recreated. */
    @Test
    public void fullscreenPhotoStaysOutOfTheSavedState() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // At 4 bytes per pixel this bitmap takes 1200 × 900 × 4 = 4,320,000 bytes, over four times
        // the 1 MB limit checked below, so it can only pass if the bitmap stays out of the saved
        // state.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        FeedHelper.showFullScreenImage(controller.get().getSupportFragmentManager(), photo);
        shadowOf(Looper.getMainLooper()).idle();

        Bundle state = new Bundle();
        // The state is written to a Parcel only to measure the size it would have.
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // A saved state goes to the system in one binder transaction, which takes at most 1 MB.
        assertTrue(parcel.dataSize() + " bytes", parcel.dataSize() < 1024 * 1024);
        parcel.recycle();

        // After recreation the dialog is looked up again by its tag in the new activity's fragment
        // manager.
        DialogFragment shown = (DialogFragment) controller.recreate().get().getSupportFragmentManager().findFragmentByTag("ExpandedImageDialog");
        shadowOf(Looper.getMainLooper()).idle();
        ImageView preview = shown.getDialog().findViewById(R.id.imagePreview);
        assertEquals(photo, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }
}
