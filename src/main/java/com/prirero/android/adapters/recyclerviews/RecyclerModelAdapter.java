package com.prirero.android.adapters.recyclerviews;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters whose rows show models (M: the model type, I: the precalculated row info)
 * in holders of type VH.
 */
public abstract class RecyclerModelAdapter<M, VH extends RecyclerModelAdapter.ViewHolder, I> extends RecyclerView.Adapter<VH> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
