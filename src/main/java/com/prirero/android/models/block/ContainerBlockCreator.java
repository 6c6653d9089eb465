/*
 * Base for blocks that host child blocks, keeping the child creators in one list that is reused
 * across rebuilds. buildNestedBlockCreators walks the incoming child infos, reusing a cached
 * creator built from the same info or creating a new one, then lazily loads, sets up and themes
 * each. Creators that drop out are unregistered. Unregistering or re-theming the container is
 * forwarded to every child after its own handling.
 */
package com.prirero.android.models.block;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainerBlockCreator<C extends BlockContent, H extends BlockCreator.BlockViewHolder> extends OldBlockCreator<C, H> {

	List<BlockCreator> nestedBlockCreators;

	public ContainerBlockCreator() {
		super();
		nestedBlockCreators = new ArrayList<>();
	}

	protected List<BlockCreator> buildNestedBlockCreators(List<? extends BlockInfo> listRowBlockInfos, ViewGroup rootViewGroup) {
		List<BlockCreator> newListRowBlockCreatorList = new ArrayList<>();
		// Children get view ids 1, 2, 3 in info order on every rebuild, so a reused creator may
		// receive a different id than before.
		int i = 1; //Id of the first nested view
		for (BlockInfo listRowBlockInfo : listRowBlockInfos){
			// Declared final so the lazy-load lambda below can capture it.
			final BlockCreator newListRowBlockCreator;

			// The lookup scans the previous children, since the list is not touched until after
			// the loop.
			BlockCreator existingBlockCreator = getCachedBlockCreator(listRowBlockInfo);
			if(existingBlockCreator == null) {
				newListRowBlockCreator = listRowBlockInfo.getNewBlockCreator()
						.createNewBlockView(rootViewGroup, i, false)
						.withNavThemeDirectives(navThemeDirectives)
						.registerReloadTriggers();
			} else {
				newListRowBlockCreator = existingBlockCreator.withUpdatedBlockInfo(listRowBlockInfo).withNewViewId(i);
			}
			newListRowBlockCreator.loadLazyBlockData(() -> newListRowBlockCreator.setupBlockView().themeBlockView());


			newListRowBlockCreatorList.add(newListRowBlockCreator);
			i++;
		}

		List<BlockCreator> oldListRowBlockCreatorList = getNestedBlockCreators();
		// Example: old [A, B, C] and infos matching A and C plus a new D give new [A, C, D];
		// removeAll leaves [B] (compared by equals), and B is unregistered.
		oldListRowBlockCreatorList.removeAll(newListRowBlockCreatorList);
		for(BlockCreator oldBlockCreator : oldListRowBlockCreatorList){
			oldBlockCreator.unregisterFromChanges();
		}
		// The same list object is cleared and refilled, so the returned list is the
		// nestedBlockCreators field itself.
		oldListRowBlockCreatorList.clear();
		oldListRowBlockCreatorList.addAll(newListRowBlockCreatorList);
		return oldListRowBlockCreatorList;
	}

	public BlockCreator getCachedBlockCreator(BlockInfo info){
		for (BlockCreator nestedBlockCreator : getNestedBlockCreators()){
			if(nestedBlockCreator.isFromBlockInfo(info)){
				return nestedBlockCreator;
			}
		}
		return null;
	}

	public List<BlockCreator> getNestedBlockCreators() {
		return nestedBlockCreators;
	}

	@Override
	public void unregisterFromChanges() {
		super.unregisterFromChanges();
		for (BlockCreator nestedBlockCreator : getNestedBlockCreators()){
			nestedBlockCreator.unregisterFromChanges();
		}
	}

	@Override
	public ContainerBlockCreator<C, H> reThemeBlockView() {
		super.reThemeBlockView();
		for (BlockCreator nestedBlockCreator : getNestedBlockCreators()){
			// Each child is handed this container's current nav theme directives before
			// re-theming, so children follow a theme change on the parent.
			nestedBlockCreator.withNavThemeDirectives(navThemeDirectives).reThemeBlockView();
		}
		return this;
	}
}
