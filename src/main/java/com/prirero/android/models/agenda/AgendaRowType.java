/*
 * Maps each agenda row kind to a type string, a view holder class, a layout and an integer view
 * type. An adapter can use these to turn a row's type string, or a view type, back into a constant
 * and build the matching holder. Both lookups fall back to REGULAR, and createViewHolder inflates
 * the layout and builds the holder by reflection.
 */
package com.prirero.android.models.agenda;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.AgendaDayRecyclerAdapter;

import timber.log.Timber;

public enum AgendaRowType {
	REGULAR("regular", AgendaDayRecyclerAdapter.RegularAgendaViewHolder.class, R.layout.row_agenda_regular,1),
	MASTER("master", AgendaDayRecyclerAdapter.MasterAgendaViewHolder.class, R.layout.row_agenda_master,2),
	BANNER("banner", AgendaDayRecyclerAdapter.BannerAgendaViewHolder.class, R.layout.row_agenda_banner,3);

	private String typeString;
	private Class<? extends AgendaDayRecyclerAdapter.BaseAgendaRowViewHolder> viewHolderClass;
	private int layoutResource;
	private int viewType;

	AgendaRowType(String typeString, Class<? extends AgendaDayRecyclerAdapter.BaseAgendaRowViewHolder> viewHolderClass, int layoutResource, int viewType) {
		this.typeString = typeString;
		this.viewHolderClass = viewHolderClass;
		this.layoutResource = layoutResource;
		this.viewType = viewType;
	}

	public static AgendaRowType fromTypeString(String typeString){
		for (AgendaRowType rowType : AgendaRowType.values()){
			// Matching ignores case, so "BANNER" yields BANNER; a null or unmatched string falls
			// through to REGULAR.
			if(rowType.typeString.equalsIgnoreCase(typeString)){
				return rowType;
			}
		}
		return (REGULAR);
	}

	public static AgendaRowType fromViewType(int viewType){
		for (AgendaRowType rowType : AgendaRowType.values()){
			if(rowType.getViewType() == viewType){
				return rowType;
			}
		}
		return (REGULAR);
	}

	public AgendaDayRecyclerAdapter.BaseAgendaRowViewHolder createViewHolder(ViewGroup parent){
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false);
		try {
			// The holder class needs a public constructor taking a single View; if that is missing
			// or throws, the exception is logged and null is returned.
			return viewHolderClass.getConstructor(View.class).newInstance(view);
		} catch (Exception e) {
			Timber.e(e);
		}
		return null;
	}

	public int getViewType() {
		return viewType;
	}
}
