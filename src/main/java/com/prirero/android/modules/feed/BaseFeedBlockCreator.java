package com.prirero.android.modules.feed;

import android.view.View;
import android.view.ViewGroup;

import com.prirero.android.models.AppScriptButton;
import com.prirero.android.models.block.BlockContent;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.MultipleActionBlockData;
import com.prirero.android.models.block.NewBlockCreator;
import com.prirero.android.modules.feed.data.FeedToolbarActions;

import java.util.List;

/**
 * What feed posts and replies share: their toolbars of app-script buttons, and the replies they
 * show under them (createInnerBlocks).
 */
public abstract class BaseFeedBlockCreator<C extends BlockContent, H extends BlockCreator.BlockViewHolder> extends NewBlockCreator<C, H> {

    /** Shows the replies under the block. */
    protected abstract void createInnerBlocks();

    protected void cleanActionsContainer(ViewGroup actionsContainer) {
        actionsContainer.removeAllViews();
    }

    /** The container is shown only when there are actions to put in it. */
    protected void showOrHideActionContainer(List actions, ViewGroup actionsContainer) {
        actionsContainer.setVisibility(isActionListEmpty(actions) ? View.GONE : View.VISIBLE);
    }

    protected boolean isActionListEmpty(List actions) {
        return actions == null || actions.isEmpty();
    }

    /** The footer's actions ("footer_left") where the block has them, else its left actions. */
    protected List<AppScriptButton> getFooterActionList(MultipleActionBlockData.Actions actions) {
        FeedToolbarActions toolbarActions = actions.getFeedToolbarActions();
        return hasFooterActions(toolbarActions) ? toolbarActions.getFooterActions() : actions.getLeftActions();
    }

    protected boolean hasFooterActions(FeedToolbarActions toolbarActions) {
        return toolbarActions != null && !isActionListEmpty(toolbarActions.getFooterActions());
    }

    protected boolean hasBlockActions(FeedToolbarActions toolbarActions) {
        return toolbarActions != null && !isActionListEmpty(toolbarActions.getFooterBlock());
    }
}
