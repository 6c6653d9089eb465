/*
 * Lists every block kind that can be rendered, tying a type string and an integer view type to a
 * plain layout, an elevated layout, a view holder class and a default-elevation flag. Incoming
 * type strings or view types are resolved with fromTypeString and fromViewType, which both return
 * UNKNOWN when nothing matches. createBlockViewHolder then inflates the chosen layout and builds
 * the holder by reflection. UNKNOWN reuses the text block layouts and holder, so unrecognised
 * content still gets a holder.
 */
package com.prirero.android.models.block;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirero.android.R;
import com.prirero.android.cardblock.CardBlockCreator;
import com.prirero.android.models.block.common.AttachmentBlockCreator;
import com.prirero.android.models.block.common.HintEditTextBlockCreator;
import com.prirero.android.models.block.common.ListHeaderBlockCreator;
import com.prirero.android.models.block.common.SeparatorBlockCreator;
import com.prirero.android.models.block.common.ToggleBlockCreator;
import com.prirero.android.models.block.common.select.SelectBlockCreator;
import com.prirero.android.modules.feed.CommentBlockCreator;
import com.prirero.android.modules.feed.InlineBlockCreator;
import com.prirero.android.modules.feed.TopicBlockCreator;
import com.prirero.android.modules.meeting.MeetingBlockCreator;

import timber.log.Timber;

public enum BlockType {
	/**
	 * Each viewType is distinct (0 through 18), so fromViewType maps back to exactly one constant.
	 * Several constants pass the same layout twice, so elevation changes nothing for them.
	 * BANNER_IMAGE shares SLIDER's holder class while keeping its own layout and view type.
	 */
	TEXT(Constants.BLOCK_TEXT, R.layout.block_text, R.layout.block_text_elevated, 1, TextBlockCreator.TextBlockViewHolder.class, true),
	IMAGE(Constants.BLOCK_IMAGE, R.layout.block_image, R.layout.block_image_elevated, 2, ImageBlockCreator.ImageBlockViewHolder.class, true),
	BANNER_IMAGE(Constants.BLOCK_BANNER, R.layout.block_banner, R.layout.block_banner, 3, SliderBlockCreator.SliderBlockViewHolder.class, false),
	LIST(Constants.BLOCK_LIST, R.layout.block_list, R.layout.block_list_elevated, 4, ListBlockCreator.ListBlockViewHolder.class, true),
	LIST_ROW(Constants.BLOCK_LIST_ROW, R.layout.block_list_row, R.layout.block_list_row_elevated, 5, ListRowBlockCreator.ListRowBlockViewHolder.class, false),
	SLIDER(Constants.BLOCK_SLIDER, R.layout.block_slider, R.layout.block_slider_elevated, 6, SliderBlockCreator.SliderBlockViewHolder.class, true),
	FEED_TOPIC(Constants.BLOCK_FEED_TOPIC, R.layout.block_feed_topic, R.layout.block_feed_topic_elevated, 7, TopicBlockCreator.FeedTopicViewHolder.class, true),
	FEED_COMMENT(Constants.BLOCK_FEED_COMMENT, R.layout.block_feed_comment, R.layout.block_feed_comment_elevated, 8,CommentBlockCreator.FeedCommentViewHolder.class, true),
	EDIT_TEXT(Constants.BLOCK_COMMON_EDIT_TEXT, R.layout.block_hint_edit_text, R.layout.block_hint_edit_text_elevated, 9,HintEditTextBlockCreator.HintEditTextViewHolder.class, false),
	TOGGLE(Constants.BLOCK_TOGGLE,R.layout.block_toggle,R.layout.block_toggle_elevated,10,ToggleBlockCreator.ToggleViewHolder.class, false),
	ATTACHMENT(Constants.BLOCK_COMMON_ATTACH_IMAGE_PREVIEW,R.layout.block_attachment,R.layout.block_attachment_elevated, 11, AttachmentBlockCreator.AttachmentViewHolder.class, true),
	FEED_INLINE(Constants.BLOCK_FEED_INLINE, R.layout.block_feed_inline, R.layout.block_feed_inline, 12, InlineBlockCreator.InlineBlockViewHolder.class, false),
	EMPTY_STATE(Constants.BLOCK_EMPTY_STATE, R.layout.block_empty_state, R.layout.block_empty_state, 13, EmptyStateBlockCreator.EmptyStateBLockViewHolder.class, false),
	LIST_HEADER(Constants.BLOCK_LIST_HEADER, R.layout.block_list_header, R.layout.block_list_header, 14, ListHeaderBlockCreator.ListHeaderBlockViewHolder.class, false),
	SEPARATOR(Constants.BLOCK_SEPARATOR, R.layout.block_separator, R.layout.block_separator, 15, SeparatorBlockCreator.SeparatorBlockViewHolder.class, false),
	CARD(Constants.BLOCK_CARD, R.layout.block_card, R.layout.block_card_elevated, 16, CardBlockCreator.CardBlockViewHolder.class, false),
	MEETING(Constants.BLOCK_MEETING, R.layout.block_meeting, R.layout.block_meeting, 17, MeetingBlockCreator.MeetingViewHolder.class, false),
	SELECT(Constants.BLOCK_COMMON_EDIT_SELECT, R.layout.block_select, R.layout.block_select, 18, SelectBlockCreator.SelectBlockViewHolder.class, false),

	//Default for unknown types
	UNKNOWN("", R.layout.block_text, R.layout.block_text_elevated, 0, TextBlockCreator.TextBlockViewHolder.class, false);


	public static final int ELEVATION_MAGIC_NUMBER = 1000;
	public static final String ELEVATION_THEME_KEY = "card";

	private final String typeString;
	private final int blockLayout;
	private final int elevatedBlockLayout;
	/**
	 * Returned by getViewType and matched by fromViewType; it must stay unique across constants,
	 * since the first match in declaration order wins.
	 */
	private final int viewType;
	private final Class<? extends BlockCreator.BlockViewHolder> viewHolderClass;
	/**
	 * Exposed only through isDefaultElevation; createBlockViewHolder takes elevation as an
	 * argument rather than reading this flag.
	 */
	private final boolean defaultElevation;

	BlockType(String typeString, int blockLayout, int elevatedBlockLayout, int viewType, Class<? extends BlockCreator.BlockViewHolder> viewHolderClass,
			boolean defaultElevation) {
		this.typeString = typeString;
		this.blockLayout = blockLayout;
		this.elevatedBlockLayout = elevatedBlockLayout;
		this.viewType = viewType;
		this.viewHolderClass = viewHolderClass;
		this.defaultElevation = defaultElevation;
	}

	public static BlockType fromTypeString(String typeString){
		for (BlockType blockType : BlockType.values()){
			// Matching is exact and case sensitive, and a null argument never matches and yields
			// UNKNOWN; for example "block_feed_reply" resolves to FEED_INLINE.
			if(blockType.typeString.equals(typeString)){
				return blockType;
			}
		}
		return (UNKNOWN);
	}

	public static BlockType fromViewType(int viewType){
		for (BlockType blockType : BlockType.values()){
			// An unlisted view type such as 42 yields UNKNOWN, whose own view type is 0.
			if(blockType.viewType == viewType){
				return blockType;
			}
		}
		return (UNKNOWN);
	}

	/**
	 * Inflates the layout for this block type, and creates a matching {@link BlockCreator.BlockViewHolder} for this block type
	 * @param parent Parent for the viewholder
	 * @return A viewholder for this block, containing the appropriate layout
	 */
	public BlockCreator.BlockViewHolder createBlockViewHolder(ViewGroup parent, boolean withElevation){
		// The root is cast to ViewGroup outside the try, so a layout whose root is not a ViewGroup
		// throws ClassCastException to the caller instead of being logged. With withElevation
		// true, TEXT inflates block_text_elevated, while SEPARATOR inflates block_separator either
		// way.
		ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate((withElevation ? elevatedBlockLayout : blockLayout), parent, false);
		try {
			// Requires a public constructor taking one ViewGroup. Any reflective failure,
			// including an exception thrown inside the constructor, is logged and turns into a
			// null return that callers must handle.
			return viewHolderClass.getConstructor(ViewGroup.class).newInstance(view);
		} catch (Exception e) {
			Timber.e(e);
		}
		return null;
	}

	public String getTypeString() {
		return typeString;
	}

	public int getViewType() {
		return viewType;
	}

	public boolean isDefaultElevation(){
		return defaultElevation;
	}

	/**
	 * Type strings matched exactly by fromTypeString; the fields are package-private, so code
	 * outside this package reads them through getTypeString.
	 */
	public static class Constants {
		static final String BLOCK_TEXT = "block_text";
		static final String BLOCK_IMAGE = "block_image";
		static final String BLOCK_BANNER = "block_banner";
		static final String BLOCK_LIST = "block_list";
		static final String BLOCK_LIST_ROW = "block_list_row";
		static final String BLOCK_SLIDER = "block_slider";
		static final String BLOCK_FEED_TOPIC = "block_feed_topic";
		static final String BLOCK_FEED_COMMENT = "block_feed_comment";
		static final String BLOCK_COMMON_EDIT_TEXT = "block_common_edit_text";
		static final String BLOCK_TOGGLE = "block_toggle";
		static final String BLOCK_COMMON_ATTACH_IMAGE_PREVIEW = "block_common_attach_image_preview";
		/**
		 * FEED_INLINE is keyed by this reply string rather than one echoing its own name.
		 */
		static final String BLOCK_FEED_INLINE = "block_feed_reply";
		static final String BLOCK_EMPTY_STATE = "block_empty_state";
		static final String BLOCK_LIST_HEADER = "block_list_header";
		static final String BLOCK_SEPARATOR = "block_separator";
		static final String BLOCK_CARD = "block_card";
		static final String BLOCK_MEETING = "block_meeting";
		static final String BLOCK_COMMON_EDIT_SELECT = "block_common_edit_select";
	}
}
