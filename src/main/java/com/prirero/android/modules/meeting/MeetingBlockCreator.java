/*
 * Fills a meeting block's view from its content once the base setup has run. The date, time and
 * location lines each show their rendered text, or collapse when that text is empty. The status
 * icon loads from its rendered URL, or is hidden. MeetingContent carries the four values read from
 * JSON. MeetingViewHolder finds the views once in the block layout and names the title view for
 * the base class.
 */
package com.prirero.android.modules.meeting;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.models.block.BlockContent;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.NewBlockCreator;
import com.prirero.android.utils.image.ImageLoader;

/** A meeting: title, date, time and place, each line hidden when empty, and a status icon. */
public class MeetingBlockCreator extends NewBlockCreator<MeetingBlockCreator.MeetingContent, MeetingBlockCreator.MeetingViewHolder> {

    /**
     * Package-private, so code outside this package gets a creator from
     * MeetingBlockInfo.createBlockCreator.
     */
    MeetingBlockCreator() {}

    @Override
    public MeetingBlockCreator setupBlockView() {
        super.setupBlockView();
        showLine(viewHolder.dateLine, viewHolder.date, getBlockContent().date);
        showLine(viewHolder.timeLine, viewHolder.time, getBlockContent().time);
        showLine(viewHolder.locationLine, viewHolder.location, getBlockContent().location);
        // The icon URL goes through optionalRender like the text lines; an empty result hides the
        // view and starts no image load.
        String statusIcon = optionalRender(getBlockContent().statusIconUrl);
        viewHolder.status.setVisibility(TextUtils.isEmpty(statusIcon) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(statusIcon)) {
            ImageLoader.displayImage(statusIcon, viewHolder.status);
        }
        return this;
    }

    /**
     * The text is set even when empty, so a reused view never keeps an older value. The whole line
     * view collapses, not just its text, when the rendered value is empty or null.
     */
    private void showLine(View line, TextView text, String value) {
        String shown = optionalRender(value);
        text.setText(shown);
        line.setVisibility(TextUtils.isEmpty(shown) ? View.GONE : View.VISIBLE);
    }

    public static class MeetingContent extends BlockContent {
        private static final long serialVersionUID = -5190807591771590045L;
        @JsonProperty("date")
        String date;
        @JsonProperty("time")
        String time;
        @JsonProperty("location")
        String location;
        @JsonProperty("status_icon_url")
        String statusIconUrl;
    }

    public static class MeetingViewHolder extends BlockCreator.BlockViewHolder {
        final View dateLine, timeLine, locationLine;
        final TextView date, time, location;
        final ImageView status;

        public MeetingViewHolder(ViewGroup blockView) {
            super(blockView);
            dateLine = blockView.findViewById(R.id.dateLinearLayout);
            timeLine = blockView.findViewById(R.id.timeLinearLayout);
            locationLine = blockView.findViewById(R.id.locationLinearLayout);
            date = blockView.findViewById(R.id.dateTextView);
            time = blockView.findViewById(R.id.timeTextView);
            location = blockView.findViewById(R.id.locationTextView);
            status = blockView.findViewById(R.id.statusImageView);
        }

        /**
         * Tells the base holder which view in the meeting layout holds the block title.
         */
        @Override
        protected int getBlockTitleId() {
            return R.id.titleTextView;
        }
    }
}
