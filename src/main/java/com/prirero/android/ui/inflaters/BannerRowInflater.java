/*
 * Renders a row of flipping image banners. setupViews takes the holder's item view as the
 * ViewFlipper and asks the nav doc's source loader to load data through a BannerImagesConsumer, so
 * drawing waits for that callback. renderBanners then turns the first source entry's images into
 * URLs via the "images" mustache template, pairs each image key with its URL and on_tap context in
 * bannerInfo, and adds one ImageView per banner to the flipper. viewFlipper and bannerInfo are
 * shared between these steps, so setupViews must run before renderBanners, and each render
 * rebuilds both.
 */
package com.prirero.android.ui.inflaters;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.models.NavEvent;
import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.navdoc.RowNavDoc;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.PrireRoLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *  Image banner with optional nav events on each banner action
 *
 */
@Deprecated
public class BannerRowInflater extends BaseRowInflater {
	
	protected static final String TAG = "BannerRowInflater";
	private ViewFlipper viewFlipper;

	/**
	 * Per-banner entry; a null tapContext means the banner gets no click listener.
	 */
	private class BannerInfo {
		public String url;
		private Map<String, Object> tapContext;
	}

	/**
	 * Insertion order sets the flipper order. A repeated key replaces the earlier entry but keeps
	 * its original position.
	 */
	private Map<String, BannerInfo> bannerInfo = new LinkedHashMap<String, BannerInfo>();

	/**
	 * Maps each image key to its url and optional tap context
	 * @param imageKeys
	 * @param imageUrls
	 * @param sourceData
	 */
	@SuppressWarnings("unchecked")
	private void setupBannerInfo(List<String> imageKeys, List<String> imageUrls, Map<String, Object> sourceData) {
		// With either list null the map stays empty, because renderBanners has already cleared it,
		// so no banners are shown.
		if (imageKeys == null || imageUrls == null) {
			return;
		}

		List<Map<String, Object>> onTap = (List<Map<String, Object>>) sourceData.get("on_tap");

		// Lists are matched by index, e.g. keys [a,b,c] with urls [u1,u2] gives a→u1 and b→u2,
		// while c has no URL and is dropped.
		for (int k = 0; k < imageKeys.size(); k++) {

			BannerInfo bi = new BannerInfo();

			if (k < imageUrls.size()) {
				bi.url = imageUrls.get(k);
			}

			// A shorter or missing on_tap list leaves the remaining banners without a tap context.
			if (onTap != null && k < onTap.size()) {
				bi.tapContext = onTap.get(k);
			}

			if (bi.url != null) {
				bannerInfo.put(imageKeys.get(k), bi);
			}
		}
	}
	
	@Override
	public BaseRowViewHolder createViewHolder(View view) {
		return super.createViewHolder(view);
	}
	
	/**
	 * First get the value of the 'images' key from the source data
	 * Next apply the mustache engine using the images template to convert the images into urls
	 * Also setup an onclick listener using the matching 'on_tap' context if any
	 * Finally show the images in a ViewFlipper
	 */
	public void renderBanners(BaseRowInfo rowData, BaseRowViewHolder holder, List sourceData) {
		// Expects a non-empty list whose first element is a map holding "images" and, optionally,
		// "on_tap".
		Map sourceMap = (Map) sourceData.get(0);
		Map<String, Object> template = navDoc.getMustacheTemplates();

		List images = (List) sourceMap.get("images");
		// Exposes the raw images to the template through the row's render data.
		rowData.rawData.put("images", images);

		List<String> imageUrls;
		try {
			// The rendered template must be a JSON array of URL strings. Any render or parse
			// failure logs and returns before the map and views are cleared, so the previous
			// banners stay on screen.
			String renderedUrls = MustacheHelper.execute((String) template.get("images"), rowData.rawData);
			imageUrls = ObjectMapperFactory.getObjectMapper().readValue(renderedUrls, List.class);
		} catch (Exception e) {
			PrireRoLog.e(SourceConsumer.TAG, "Failed to parse urls", e);
			return;
		}

		bannerInfo.clear();
		viewFlipper.removeAllViews();
		setupBannerInfo(images, imageUrls, sourceMap);

		// Row height is converted to pixels. Zero or a negative value makes the banner fill its
		// parent.
		int bannerHeight = (int) DeviceHelper.toDensity(getNavDoc().getRowHeight());

		if (bannerHeight <= 0) {
			bannerHeight = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		}

		// Add the images to the banner
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, bannerHeight);

		for (String key : bannerInfo.keySet()) {
			BannerInfo bi = bannerInfo.get(key);
			if (bi.url == null) {
				continue;
			}

			ImageView iv = new ImageView(holder.itemView.getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(params);

			// Every banner is added to the flipper with the shared flp size, whatever its image's
			// scale.
			loadAndScaleImage(bi.url, iv, viewFlipper, rowData, "");
			viewFlipper.addView(iv, flp);

			if (bi.tapContext != null) {
				// The key is stored in the tag so the listener looks the banner up at tap time.
				// The null checks cover a key that is no longer in the rebuilt map.
				iv.setTag(key);
				iv.setOnClickListener(v -> {
					String key1 = (String)v.getTag();
					BannerInfo bi1 = bannerInfo.get(key1);
					if (bi1 != null && bi1.tapContext != null) {
						RenderValues rv = new RenderValues(bi1.tapContext);
						List<NavEvent> navEvents = getNavDoc().getNavEventSpecs();
						// Each nav event target is rendered against this banner's tap context and
						// sent as its own local broadcast, so one tap can trigger several
						// functions.
						for (NavEvent n : navEvents) {
							String target = MustacheHelper.execute(n.getTarget(), rv);
							Intent intent = new Intent("com.prirero.android.EXECUTE_PRIRERO_FUNCTION");
							intent.putExtra("target", target);
							LocalBroadcastManager.getInstance(mApp).sendBroadcast(intent);
						}
					}
				});
			}
		}
	}

	/**
	 * Setup initial rendering
	 */
	@Override
	public void setupViews(BaseRowViewHolder holder, BaseRowInfo rowData) {
		super.setupViews(holder, rowData);

		viewFlipper = (ViewFlipper) holder.itemView;

		// Only the loader request happens here; views are filled when the consumer is called back.
		navDoc.getSourceLoader().loadSource(new BannerImagesConsumer(this, rowData, holder));
	}

	@Override
	public RowNavDoc getNavDoc() {
		// Assumes this inflater is always configured with a RowNavDoc.
		return (RowNavDoc)super.getNavDoc();
	}

}
