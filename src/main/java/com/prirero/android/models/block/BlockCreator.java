package com.prirero.android.models.block;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.appreload.AppReloadFilter;
import com.prirero.android.appreload.BaseAppReloadReceiver;
import com.prirero.android.appreload.receivers.delayed.SimpleDelayedAppReloadReceiver;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.ThemeHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.ds.SourceLoader;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.ReloadTriggers;
import com.prirero.player.controller.autoplay.AutoPlayableViewHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Shows one block: gets a view holder (a new view of the block's type, or a recycled one), binds
 * the block's content into it (setupBlockView), themes it (themeBlockView) and wires its tap
 * action. The fluent methods return the creator so screens can chain them.
 */
public abstract class BlockCreator<C extends BlockContent, H extends BlockCreator.BlockViewHolder> {
    protected static final String TAG = "BlockCreator";
    protected static final PrireRoApplication app = PrireRoApplication.getInstance();
    /** The height of one unit of UiInfo.Height, in dp. */
    private static final int HEIGHT_UNIT_DP = 64;

    protected H viewHolder;
    protected JsonNode navThemeDirectives = JsonNodeFactory.instance.objectNode();
    protected ThemeHelper themeHelper = ThemeHelper.getInstance();
    protected RenderValues rv = new RenderValues();

    private BlockInfo<C, ?> blockInfo;
    private BaseAppReloadReceiver reloadReceiver;

    /** Inflates a new view of the block's type into parent (not attached), elevated as the block asks. */
    public BlockCreator<C, H> createNewBlockView(ViewGroup parent, int viewId) {
        return createNewBlockView(parent, viewId, isElevated());
    }

    @SuppressWarnings("unchecked")
    public BlockCreator<C, H> createNewBlockView(ViewGroup parent, int viewId, boolean elevated) {
        return withViewHolder((H) getBlockInfo().getBlockType().createBlockViewHolder(parent, elevated))
                .withNewViewId(viewId);
    }

    public BlockCreator<C, H> withViewHolder(H viewHolder) {
        this.viewHolder = viewHolder;
        viewHolder.setBlockCreator(this);
        viewHolder.blockContentView.setTag(R.id.block_view_holder, viewHolder);
        return this;
    }

    @SuppressWarnings("unchecked")
    public BlockCreator<C, H> withUpdatedBlockInfo(BlockInfo blockInfo) {
        this.blockInfo = blockInfo;
        return this;
    }

    public BlockCreator<C, H> withNewViewId(int viewId) {
        getBlockView().setId(viewId);
        return this;
    }

    public BlockCreator<C, H> withNavThemeDirectives(JsonNode navThemeDirectives) {
        if (navThemeDirectives != null) {
            this.navThemeDirectives = navThemeDirectives;
        }
        return this;
    }

    /** Listens for the changes named by the block's data source, to reload the block on them. */
    public BlockCreator<C, H> registerReloadTriggers() {
        unregisterFromChanges();
        ReloadTriggers triggers = getBlockInfo().getDataSource() != null ? getBlockInfo().getDataSource().getReloadTriggers() : null;
        if (triggers != null && (!triggers.getDocIds().isEmpty() || !triggers.getTimersOrInAppNotices().isEmpty())) {
            reloadReceiver = new SimpleDelayedAppReloadReceiver() {
                @Override
                public void onReloadTriggered() {
                    BlockCreator.this.onReloadTriggered();
                }
            };
            LocalBroadcastManager.getInstance(PrireRoApplication.getInstance()).registerReceiver(reloadReceiver, new AppReloadFilter(triggers));
        }
        return this;
    }

    /**
     * A block that asks for a height is at least as tall as its height units; adjustable blocks and
     * blocks that ask for none follow their content.
     */
    public BlockCreator<C, H> adjustViewHeight() {
        if (!(getBlockInfo() instanceof AdjustableSizeBlockInfo) && getUiInfo().hasHeight()) {
            int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_UNIT_DP,
                    getBlockView().getResources().getDisplayMetrics());
            getBlockView().setMinimumHeight(unit * getUiInfo().getHeight().getHeightMultiplier());
        }
        return this;
    }

    /** Binds the common parts: the title (hidden when empty) and the tap action. */
    public BlockCreator<C, H> setupBlockView() {
        rv = new RenderValues();
        if (viewHolder.titleView != null && getBlockContent() != null) {
            String title = optionalRender(getBlockContent().getTitleText());
            viewHolder.titleView.setText(title);
            viewHolder.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        setupActions();
        return this;
    }

    /** Applies the block's background and title directives. */
    public BlockCreator<C, H> themeBlockView() {
        JsonNode directives = getBlockDirectives();
        Themer.themeBackgroundView(viewHolder.blockContentView, directives);
        if (viewHolder.titleView != null) {
            Themer.themeTextView("title", viewHolder.titleView, directives);
        }
        return this;
    }

    public BlockCreator<C, H> reThemeBlockView() {
        return themeBlockView();
    }

    public BlockCreator<C, H> reSetupBlockView() {
        return setupBlockView().themeBlockView();
    }

    /**
     * A tap on the block runs its "tap" action, given the values entered in the form blocks of the
     * same screen under "inputs" (by block id). Without an action the block gives no click feedback.
     */
    public BlockCreator<C, H> setupActions() {
        AppScriptInfo tap = getActions().getTap();
        if (tap != null) {
            TypedValue outValue = new TypedValue();
            getBlockView().getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            getBlockView().setForeground(getBlockView().getContext().getDrawable(outValue.resourceId));
            getBlockView().setOnClickListener(v -> {
                AppScriptInfo script = AppScriptInfo.clone(tap);
                Map<String, Object> inputs = new LinkedHashMap<>();
                collectInputs(getBlockView().getRootView(), inputs);
                if (!inputs.isEmpty()) {
                    script.getParams().put("inputs", inputs);
                }
                AsExecutorProvider.getExecutor().runScript(script);
            });
        } else {
            removeBlockClickFeedback();
        }
        return this;
    }

    /** The input values of the blocks under view, by block id. */
    static void collectInputs(View view, Map<String, Object> inputs) {
        Object holder = view.getTag(R.id.block_view_holder);
        if (holder instanceof BlockViewHolder && ((BlockViewHolder) holder).getBlockCreator() != null) {
            Object value = ((BlockViewHolder) holder).getInputValue();
            if (value != null) {
                inputs.put(((BlockViewHolder) holder).getBlockCreator().getId(), value);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectInputs(((ViewGroup) view).getChildAt(i), inputs);
            }
        }
    }

    protected void removeBlockClickFeedback() {
        getBlockView().setOnClickListener(null);
        getBlockView().setClickable(false);
        getBlockView().setForeground(null);
    }

    /** Runs whenDone once the block's data is there: at once when embedded, else after loading its data source. */
    public void loadLazyBlockData(Runnable whenDone) {
        if (!getBlockInfo().isDataLoadPending()) {
            whenDone.run();
            return;
        }
        loadBlockData(whenDone);
    }

    private void loadBlockData(Runnable whenDone) {
        BlockInfo<C, ?> info = getBlockInfo();
        SourceLoader.forDataSource(info.getDataSource(), info.getId())
                .load(new TypeReference<Map<String, Object>>() { })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(row -> {
                    info.setLoadedData(row);
                    whenDone.run();
                }, e -> Timber.e(e, "Unable to load the data of block %s", info.getId()));
    }

    public void onBlockVisible() {
        if (viewHolder instanceof AutoPlayableViewHolder && ((AutoPlayableViewHolder) viewHolder).isPlayable()) {
            ((AutoPlayableViewHolder) viewHolder).start();
        }
    }

    public void onBlockHidden() {
        if (viewHolder instanceof AutoPlayableViewHolder && !((AutoPlayableViewHolder) viewHolder).isStopped()) {
            ((AutoPlayableViewHolder) viewHolder).stop();
        }
    }

    public void unregisterFromChanges() {
        if (reloadReceiver != null) {
            LocalBroadcastManager.getInstance(PrireRoApplication.getInstance()).unregisterReceiver(reloadReceiver);
            reloadReceiver = null;
        }
    }

    /** Loads the block's data again and shows it. */
    public void onReloadTriggered() {
        if (getBlockInfo().getDataSource() != null) {
            loadBlockData(() -> setupBlockView().themeBlockView());
        }
    }

    public boolean isFromBlockInfo(BlockInfo blockInfo) {
        return this.blockInfo != null && this.blockInfo.equals(blockInfo);
    }

    public ViewGroup getBlockView() {
        return viewHolder.blockContentView;
    }

    public BlockInfo<C, ?> getBlockInfo() {
        return blockInfo;
    }

    public BlockInfo.UiInfo getUiInfo() {
        return getBlockInfo().getUiInfo();
    }

    public MultipleActionBlockData<C> getBlockData() {
        return getBlockInfo().getEmbeddedBlockData();
    }

    public C getBlockContent() {
        return getBlockData().getContent();
    }

    public MultipleActionBlockData.Actions getActions() {
        return getBlockData().getActions();
    }

    /** The block's theme over the nav document's directives for blocks of its type. */
    public JsonNode getBlockDirectives() {
        ObjectNode directives = JsonNodeFactory.instance.objectNode();
        JsonNode navDirectives = navThemeDirectives.path(getBlockInfo().getBlockType().getTypeString());
        if (navDirectives.isObject()) {
            directives.setAll((ObjectNode) navDirectives);
        }
        if (getBlockData().getBlockTheme().isObject()) {
            directives.setAll((ObjectNode) getBlockData().getBlockTheme());
        }
        return directives;
    }

    /** Renders a Mustache template with the render values; plain text (and null) is returned as is. */
    public String optionalRender(String text) {
        if (text == null || !text.contains("{{")) {
            return text;
        }
        return MustacheHelper.execute(text, rv);
    }

    public String getId() {
        return getBlockInfo().getId();
    }

    private boolean isElevated() {
        JsonNode card = getBlockData().getBlockTheme().path(BlockType.ELEVATION_THEME_KEY);
        return card.isBoolean() ? card.asBoolean() : getBlockInfo().getBlockType().isDefaultElevation();
    }

    /**
     * The views of one block. The root is the block's content view; the title, where the layout has
     * one, is found by getBlockTitleId.
     */
    public static class BlockViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup blockContentView;
        public final TextView titleView;
        private BlockCreator blockCreator;

        public BlockViewHolder(ViewGroup blockView) {
            super(blockView);
            blockContentView = blockView;
            int titleId = getBlockTitleId();
            titleView = titleId != 0 ? blockView.findViewById(titleId) : null;
        }

        /** The id of the title view; 0 for none. */
        protected int getBlockTitleId() {
            return R.id.block_title;
        }

        /** What the user entered in the block (form blocks); null for blocks that take no input. */
        public Object getInputValue() {
            return null;
        }

        public BlockCreator getBlockCreator() {
            return blockCreator;
        }

        public void setBlockCreator(BlockCreator blockCreator) {
            this.blockCreator = blockCreator;
        }

        /** A recycled holder stops what it plays. */
        public void onViewRecycled() {
            if (this instanceof AutoPlayableViewHolder) {
                ((AutoPlayableViewHolder) this).stop();
            }
        }
    }
}
