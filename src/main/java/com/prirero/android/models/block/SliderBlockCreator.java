/*
 * Binds slider and banner blocks, since both JSON types are read as SliderBlockInfo. Setup stops
 * any running auto scroll, installs a new adapter over the content's slides and links the page
 * dots to the pager. Only with more than one slide does it show the dots and restart scrolling at
 * the content's interval. onBlockHidden stops scrolling; onBlockVisible resumes it when the
 * installed adapter has more than one page. The adapter builds each page as an ImageView and
 * removes it when the pager destroys it.
 */
package com.prirero.android.models.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.models.AppScriptButtonClickListener;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.ui.views.AutoScroll.AutoScrollViewPager;
import com.prirero.android.utils.image.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Slider and banner blocks: pictures in a pager that turns by itself, with page dots. A tap on a
 * picture runs its action.
 */
public class SliderBlockCreator extends OldBlockCreator<SliderBlockCreator.SliderContent, SliderBlockCreator.SliderBlockViewHolder> {

    SliderBlockCreator() {}

    @Override
    public SliderBlockCreator setupBlockView() {
        super.setupBlockView();
        List<Slide> slides = getBlockContent().slides;
        // Scrolling is stopped before anything else because it restarts only for more than one
        // slide. A setup that runs again with one slide therefore leaves no scroll running from an
        // earlier bind.
        viewHolder.pager.stopAutoScroll();
        viewHolder.pager.setAdapter(new SlidesAdapter(slides));
        viewHolder.indicator.setViewPager(viewHolder.pager);
        // With zero or one slide there are no dots and no scrolling. With three slides, the dots
        // show and the pager turns every "interval" milliseconds.
        viewHolder.indicator.setVisibility(slides.size() > 1 ? View.VISIBLE : View.GONE);
        if (slides.size() > 1) {
            // Uses AutoScrollViewPager.DEFAULT_INTERVAL when the JSON has no "interval".
            viewHolder.pager.setInterval(getBlockContent().interval);
            viewHolder.pager.startAutoScroll();
        }
        return this;
    }

    @Override
    public void onBlockHidden() {
        super.onBlockHidden();
        viewHolder.pager.stopAutoScroll();
    }

    @Override
    public void onBlockVisible() {
        super.onBlockVisible();
        // Checks the installed adapter rather than the content, so it matches what setup last
        // bound. A null adapter means setup has not run yet.
        if (viewHolder.pager.getAdapter() != null && viewHolder.pager.getAdapter().getCount() > 1) {
            viewHolder.pager.startAutoScroll();
        }
    }

    private class SlidesAdapter extends PagerAdapter {
        private final List<Slide> slides;

        SlidesAdapter(List<Slide> slides) {
            this.slides = slides;
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the very view it adds, so a page view and its key object are
            // the same instance.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Slide slide = slides.get(position);
            // Each page gets a new ImageView, center-cropped to fill the pager.
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.displayImage(optionalRender(slide.imageUrl), image);
            // A slide without an action gets no click listener, so tapping it does nothing.
            if (slide.action != null) {
                image.setOnClickListener(new AppScriptButtonClickListener(slide.action));
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the page's ImageView, so removing it takes that page out of the
            // pager.
            container.removeView((View) object);
        }
    }

    public static class Slide implements Serializable {
        private static final long serialVersionUID = 1630845040618911376L;
        @JsonProperty("image_url")
        String imageUrl;
        @JsonProperty("action")
        AppScriptInfo action;
    }

    public static class SliderContent extends BlockContent {
        private static final long serialVersionUID = -3014447190373604417L;
        @JsonProperty("slides")
        List<Slide> slides = new ArrayList<>();
        /** Time between pages, in ms. */
        @JsonProperty("interval")
        long interval = AutoScrollViewPager.DEFAULT_INTERVAL;
    }

    public static class SliderBlockViewHolder extends BlockCreator.BlockViewHolder {
        final AutoScrollViewPager pager;
        final CirclePageIndicator indicator;

        public SliderBlockViewHolder(ViewGroup blockView) {
            super(blockView);
            pager = blockView.findViewById(R.id.block_pager);
            indicator = blockView.findViewById(R.id.block_page_indicator);
        }
    }
}
