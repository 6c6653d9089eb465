/*
 * Shows the replication sync status in a row as a title and an image that can rotate. setupViews
 * registers a status listener under a fixed id, posts each change onto the main thread, and also
 * renders the current status at once. updateSyncStatus picks the syncing, synced or error set of
 * mustache templates for the status, renders the title, image URL and rotation flag, then updates
 * the title and loads the image. The row view is held only weakly, and the listener unregisters
 * itself on the first update after that view is gone.
 */
package com.prirero.android.ui.inflaters;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.couchbase.lite.replicator.Replication;
import com.prirero.android.R;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.listeners.ReplicatorsStatusListener;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Row showing the current sync status with a title and an optionally rotating image
 */
public class SyncRowInflater extends BaseRowInflater<BaseRowInflater.BaseRowViewHolder, BaseRowInfo> {
	/**
	 * Every sync row registers under this same id.
	 */
	public static final String REPLICATORS_LISTENER_ID = "syncrow_nav";

	protected final ReplicationManager replicationManager = ReplicationManager.INSTANCE;

	@Override
	public void setupViews(BaseRowViewHolder holder, BaseRowInfo data) {
		super.setupViews(holder, data);

		ReplicationManager.ReplicatorsStatus replicatorsStatus = replicationManager.getReplicatorsStatus();

		// Held weakly so the long-lived listener does not keep the row view alive.
		final WeakReference<View> weakView = new WeakReference<>(holder.itemView);
		replicatorsStatus.addListener(REPLICATORS_LISTENER_ID, new ReplicatorsStatusListener() {
			// Posting through a main-looper handler makes each view update run on the main thread,
			// whatever thread reports the change.
			private Handler handler = new Handler(Looper.getMainLooper());

			@Override
			public void onEventSyncStatusChanged(ReplicationManager.EventSyncStatus eventSyncStatus) {
				handler.post(() -> updateSyncStatus(eventSyncStatus, weakView, data.rawData));
			}

		});
		// Initial render with the current status, so the row is filled before any change arrives.
		updateSyncStatus(replicatorsStatus.getCurrentEventSyncStatus(), weakView, data.rawData);
	}

	protected void updateSyncStatus(ReplicationManager.EventSyncStatus eventSyncStatus, WeakReference<View> viewRef, RenderValues renderData) {
		Replication.ReplicationStatus status = eventSyncStatus.getReplicationStatus();

		String title,	imgUrl,	rotImg;

		// A collected view means the row is gone, so the listener is removed and nothing is drawn.
		if (viewRef.get() == null) {
			replicationManager.getReplicatorsStatus().removeListener(REPLICATORS_LISTENER_ID);
			return;
		}

		View itemView = viewRef.get();

		// Render the templates matching the sync status
		Map<String, Object> templates = getNavDoc().getMustacheTemplates();
		// Active maps to the syncing templates, idle and stopped both to synced, and offline to
		// error. Any other status returns and leaves the view as it was.
		if (status == Replication.ReplicationStatus.REPLICATION_ACTIVE) {
			title = MustacheHelper.execute((String)templates.get("syncing_title"), renderData);
			imgUrl = MustacheHelper.execute((String)templates.get("syncing_img"), renderData);
			rotImg = MustacheHelper.execute((String)templates.get("syncing_img_rotating"), renderData);
		} else if (status == Replication.ReplicationStatus.REPLICATION_IDLE || status == Replication.ReplicationStatus.REPLICATION_STOPPED) {
			title = MustacheHelper.execute((String)templates.get("synced_title"), renderData);
			imgUrl = MustacheHelper.execute((String)templates.get("synced_img"), renderData);
			rotImg = MustacheHelper.execute((String)templates.get("synced_img_rotating"), renderData);
		} else if (status == Replication.ReplicationStatus.REPLICATION_OFFLINE) {
			title = MustacheHelper.execute((String)templates.get("error_title"), renderData);
			imgUrl = MustacheHelper.execute((String)templates.get("error_img"), renderData);
			rotImg = MustacheHelper.execute((String)templates.get("error_img_rotating"), renderData);
		} else {
			return;
		}

		TextView titleTv = itemView.findViewById(R.id.title);
		if (titleTv != null) {
			// An empty title uses INVISIBLE rather than GONE, so the row keeps its layout space.
			if (!TextUtils.isEmpty(title)) {
				titleTv.setText(title);
				titleTv.setVisibility(View.VISIBLE);
			} else {
				titleTv.setVisibility(View.INVISIBLE);
			}
		}

		ImageView imgView = itemView.findViewById(R.id.image);
		if (imgView != null) {

			// Copied into a final local so the anonymous listener can capture it.
			final String rotateStr = rotImg;

			ImageLoader.displayImage(imgUrl, imgView, new ImageLoader.ImageLoadingListener() {
                @Override
                public void onLoadingComplete(@Nullable Drawable loadedDrawable) {
                    // The flag matches "true" in any case, e.g. "TRUE" rotates. Any other value
                    // clears an earlier animation.
                    if (rotateStr.equalsIgnoreCase("true")) {

                        // Create rotation animation
                        RotateAnimation rotateAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                        // One turn per second at constant speed, repeating until the animation is
                        // replaced or cleared.
                        rotateAnim.setDuration(1000);
                        rotateAnim.setInterpolator(new LinearInterpolator());
                        rotateAnim.setRepeatCount(Animation.INFINITE);
                        imgView.startAnimation(rotateAnim);
                    } else {
                        imgView.setAnimation(null);
                    }
                    // The image is shown only after loading completes.
                    imgView.setVisibility(View.VISIBLE);
                }
            });

		}
	}
}
