/*
 * Shows a list of slide maps as a swipeable pager of CarouselPageFragment pages with a circle
 * indicator. The constructor finds the views and calls setupViews, which builds the PagerAdapter,
 * wires the indicator and applies the theme. displaySlides hands new data to the adapter and jumps
 * to a saved position. setPosition, also run on each page selection, stores the position in the
 * fragment, moves the pager and tells the adapter to show data only on the current page. The
 * adapter renders each page's texts from NavDoc Mustache templates and tracks live page fragments
 * by position.
 */
package com.prirero.android.ui.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.fragments.CarouselNavFragment;
import com.prirero.android.fragments.CarouselPageFragment;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.utils.RenderValues;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CarouselFragmentView extends NavFragmentView<NavDoc, CarouselNavFragment>  {

    /**
     * Created by setupViews from the constructor and reused for every displaySlides call.
     */
    private PagerAdapter mPagerAdapter;

    protected CarouselViewHolder mHolder;


    public CarouselFragmentView(CarouselNavFragment carouselNavFragment, NavDoc navDoc, View v) {
        super(carouselNavFragment, navDoc, v);

        mHolder = new CarouselViewHolder(v);

        setupViews();
    }



    public void displaySlides(List<Map<String, Object>> information, int savePosition) {
        // hands the slides data to the pager adapter
        mPagerAdapter.addAll(information);
        setPosition(savePosition);
    }

    /**
     * showData runs after setCurrentItem and reaches only pages the pager has already created
     * through getItem.
     */
    public void setPosition(int position) {
        ((CarouselNavFragment) this.getFragment()).setPosition(position);
        mHolder.pager.setCurrentItem(position);
        ((PagerAdapter) mHolder.pager.getAdapter()).showData(position);

    }

    @Override
    public void setupViews() {
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());

        // setup PageAdapter
        mHolder.pager.setSaveEnabled(false);
        mHolder.pager.setClipToPadding(false);
        mHolder.pager.setAdapter(mPagerAdapter);
        // Replaced by a 20 dp margin in themeViews, which runs at the end of this method.
        mHolder.pager.setPageMargin(15);
        mHolder.pager.setClipChildren(false);

        mHolder.circlePageIndicator.setViewPager(mHolder.pager);
        mHolder.circlePageIndicator.setRadius(DeviceHelper.fromDensity(5));
        // Swipes go through setPosition, so a swiped page is stored and shown exactly like a page
        // chosen in code.
        mHolder.circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupToolBar();

        // apply theme directives
        themeViews();
    }



    @Override
    protected void themeViews() {
        super.themeViews();
        JsonNode directives = getNavThemeDirectives();

        themeToolBar();

        Themer.themeBackgroundView("view", this.getView(), directives);
        // apply directives
        mHolder.pager.setPageMargin((int) DeviceHelper.fromDensity(20));

        // The screen width is passed in so the theme can size the pager images to it.
        int screenWidth = DeviceHelper.getScreenWidth(this.getFragment().getActivity());
        Themer.themeImagePagerSize("image_view", mHolder.pager, directives, screenWidth);
        Themer.themeCirclePagerIndicator("page_control", mHolder.circlePageIndicator, directives);
    }

    @Override
    public NavFragmentView.NavFragmentViewHolder getViewHolder() {
        return mHolder;
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Replaced as a whole by addAll; getCount and getItem read from it.
         */
        protected List<Map<String, Object>> items = new ArrayList<>();
        /**
         * Maps each pager position to the fragment getItem made for it; destroyItem removes the
         * entry, so it holds only pages the pager still keeps.
         */
        protected Map<Integer, CarouselPageFragment> screens = new HashMap<>();

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addAll(List<Map<String, Object>> root) {
            // The caller's list is kept by reference, and the notification makes the pager ask
            // getItemPosition about every live page.
            items = root;
            this.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            screens.remove(position);
            super.destroyItem(container, position, object);
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * As a side effect, all live pages are re-created on each notifyDataSetChanged, even pages
         * whose slide did not change.
         */
        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the slide list is replaced.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(final int position) {

            Bundle arguments = new Bundle();

            // Each of the five template keys is rendered against this slide's map and passed to
            // the page fragment as a string argument of the same name.
            Map<String, Object> data = items.get(position);
            // each page fragment gets the rendered Mustache template values
            RenderValues values = new RenderValues(data);
            arguments.putString("title", MustacheHelper.execute(getNavDoc().getMustacheTemplate("title"), values));
            arguments.putString("caption_top", MustacheHelper.execute(getNavDoc().getMustacheTemplate("caption_top"), values));
            arguments.putString("caption_golden", MustacheHelper.execute(getNavDoc().getMustacheTemplate("caption_golden"), values));
            arguments.putString("caption_bottom", MustacheHelper.execute(getNavDoc().getMustacheTemplate("caption_bottom"), values));
            arguments.putString("img", MustacheHelper.execute(getNavDoc().getMustacheTemplate("img"), values));

            CarouselPageFragment fragment = new CarouselPageFragment();

            fragment.setArguments(arguments);
            // applies theme directives to fragment
            fragment.setDirectives(getNavThemeDirectives());
            screens.put(position, fragment);

            return fragment;
        }

        /**
         * Hides the data on every live page first, logging failures one by one so a single page
         * cannot stop the rest, then shows data on the page at the given position if it exists.
         */
        public void showData(int position) {
            for (Map.Entry<Integer, CarouselPageFragment> integerCarouselPageFragmentEntry : screens.entrySet()) {
                try {
                    integerCarouselPageFragmentEntry.getValue().hideData();
                } catch (Exception e) {
                    Timber.e(e);
                }

            }
            if (screens != null && screens.get(position) != null) {
                screens.get(position).showData();
                // the last page gets the tap action
                if ((position + 1) == mPagerAdapter.getCount()) {
                    screens.get(position).addOnTapAction(getNavFragment(), getNavDoc());
                }
            }
        }
    }

    /**
     * Holds the pager, toolbar, button container and indicator, found once by id in the carousel
     * layout.
     */
    public class CarouselViewHolder extends NavFragmentView.NavFragmentViewHolder {

        protected final ViewPager pager;
        protected final ViewGroup toolbar;
        protected final ViewGroup buttonContainer;
        protected final CirclePageIndicator circlePageIndicator;

        public CarouselViewHolder(View v) {
            super(v);
            pager             = (ViewPager) v.findViewById(R.id.pager);
            toolbar = (ViewGroup) v.findViewById(R.id.toolbar);
            buttonContainer   = (ViewGroup) v.findViewById(R.id.button_container);
            circlePageIndicator = (CirclePageIndicator) v.findViewById(R.id.circles_indicator);

        }
    }

}
