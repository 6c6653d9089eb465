/*
 * Shows a card popup that lists digital signers in a vertical RecyclerView and reports a chosen or
 * cleared signer through the click listener. setSigners copies the map entries into a list, and
 * setSelectedSignerIdentifier records the current choice. Both then call sortSigners, which puts
 * the selected entry first, orders the rest by display name and refreshes the adapter. The adapter
 * reads the shared signers list and selection: position 0 becomes a SelectedSignerView with a
 * delete button when a selection exists. onMeasure widens the card to a multiple of a fixed
 * dimension when the parent's constraint allows it.
 */
package com.pspdfkit.framework.ui.dialog.signatures;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.framework.UiUtils;
import com.pspdfkit.signatures.signers.Signer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Popup view with all available digital signers. */
public class SignerListPopupView extends CardView {

    /** Callback for when a signer is selected or deselected. */
    public interface OnSignerClickedListener {}

    // Popup adapter.
    private SignerListAdapter adapter;

    // The currently selected signer, if any.
    @Nullable
    private String selectedSignerIdentifier;

    // All signers to display.
    private List<Map.Entry<String, Signer>> signers;

    // Callback for signer list items.
    @Nullable
    private OnSignerClickedListener onSignerClickedListener;

    /**
     * Inflates the popup layout into this card and wires the signer RecyclerView to a private
     * adapter. The adapter shows nothing until setSigners is called.
     */
    public SignerListPopupView(Context context) {
        super(context);

        // Inflate all the views.
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__signer_list_view_popup, this, true);

        // Get all the subviews.
        RecyclerView recyclerView = findViewById(R.id.pspdf__signerRecyclerList);

        // Set up the adapter.
        adapter = new SignerListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We snap popup view width to a multiple of a fixed dimension, so we need to measure ourself here to snap the width.
        int size;
        // Keep the parent's width mode and size, because the first super.onMeasure call below
        // records its own measured width.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Measure the child exactly once to get the size it wants to be.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();

        // The upper bound for the snapped width depends on the mode. EXACTLY uses the measured
        // width. AT_MOST uses the parent's maximum. UNSPECIFIED has no bound.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                size = measuredWidth;
                break;
            case MeasureSpec.AT_MOST:
                size = maxWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                size = Integer.MAX_VALUE;
        }

        // Snap the width to a multiple of the snap dimension.
        int snapWidth = getResources().getDimensionPixelSize(R.dimen.pspdf__signature_signer_list_width_multiple);
        // Rounds the measured width up to the next multiple of the snap dimension. For example,
        // with a 48px multiple and a measured width of 100, ceil(100/48)=3 gives 144. Under
        // AT_MOST 130, 144 exceeds the bound, so the measured 100 is kept. Under EXACTLY, the
        // width only stays the same when it is already a multiple.
        int snappedWidth = snapWidth * (int) Math.ceil((float) measuredWidth / snapWidth);

        // Measure exactly.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(snappedWidth <= size ? snappedWidth : measuredWidth, MeasureSpec.EXACTLY);
        // A second measure pass with an EXACTLY spec fixes the chosen width, so children lay out
        // against the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSignerClickedListener(@Nullable OnSignerClickedListener onSignerClickedListener) {
        this.onSignerClickedListener = onSignerClickedListener;
    }

    /**
     * Exits early when the old and new identifiers are both null or equal, which avoids a re-sort
     * and a full adapter refresh.
     */
    public void setSelectedSignerIdentifier(@Nullable String selectedSignerIdentifier) {
        // If the selected identifier is already equal then do nothing.
        if ((this.selectedSignerIdentifier == null && selectedSignerIdentifier == null) ||
                (this.selectedSignerIdentifier != null && this.selectedSignerIdentifier.equals(selectedSignerIdentifier))) {
            return;
        }

        this.selectedSignerIdentifier = selectedSignerIdentifier;
        sortSigners();
    }

    /**
     * Copies the map's entries into a list, so sorting reorders the list without touching the
     * caller's map. Any previously set selection is applied in the sort.
     */
    public void setSigners(@NonNull Map<String, Signer> signers) {
        this.signers = new ArrayList<>(signers.entrySet());
        sortSigners();
    }

    /**
     * Returns early while no signers have been set, which allows a selection to be stored before
     * the list arrives.
     */
    private void sortSigners() {
        if (signers == null) {
            return;
        }
        // Copies the selection into a final local so the anonymous comparator can read it. With a
        // null selection, no key matches and the order is purely by display name.
        final String selectedIdentifier = selectedSignerIdentifier;
        Collections.sort(signers, new Comparator<Map.Entry<String, Signer>>() {
            private Collator collator = Collator.getInstance();

            @Override
            public int compare(Map.Entry<String, Signer> a, Map.Entry<String, Signer> b) {
                // Always pin the selected signer to the top.
                if (a.getKey().equals(selectedIdentifier)) {
                    return -1;
                }
                if (b.getKey().equals(selectedIdentifier)) {
                    return 1;
                }
                // Collator compares display names using the default locale's collation rules, not
                // raw character codes.
                return collator.compare(a.getValue().getDisplayName(), b.getValue().getDisplayName());
            }
        });
        // Positions can change after any sort, so every item is rebound rather than only the moved
        // ones.
        adapter.notifyDataSetChanged();
    }

    private class SignerListAdapter extends RecyclerView.Adapter {

        /**
         * Casts the listener to SignerListClickListener, passes the clicked identifier to its
         * signerChooser and dismisses its popup. Nothing happens when no listener is set.
         */
        private void onSignerClicked(String signerIdentifier, Signer signer, View view) {
            if (onSignerClickedListener != null) {
                SignerListClickListener listener = (SignerListClickListener) onSignerClickedListener;
                listener.signerChooser.setSignerIdentifier(signerIdentifier);
                listener.popup.dismiss();
            }
        }

        /**
         * Works like onSignerClicked but passes null to the chooser, then dismisses the popup.
         */
        private void clearSelection() {
            if (onSignerClickedListener != null) {
                SignerListClickListener listener = (SignerListClickListener) onSignerClickedListener;
                listener.signerChooser.setSignerIdentifier(null);
                listener.popup.dismiss();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is the selected signer view.
            View view;
            // Type 0 is a SelectedSignerView sized to the full width with wrapped height. Every
            // other row is inflated from the signer item layout, which must have a TextView as its
            // root.
            if (viewType == 0) {
                view = new SelectedSignerView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pspdf__signer_list_item, parent, false);
                TextView textView = (TextView) view;

                // Convert all drawables to gray.
                int color = ContextCompat.getColor(getContext(), R.color.pspdf__color_gray);
                Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(textView);
                // The array holds the relative compound drawables in the order start, top, end,
                // bottom. Only non-null slots are tinted gray before all four are set back.
                for (int i = 0; i < 4; i++) {
                    if (drawables[i] != null) {
                        drawables[i] = UiUtils.tintDrawable(drawables[i], color);
                    }
                }
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawables[0], drawables[1], drawables[2], drawables[3]);
            }

            return new SignerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The adapter is a raw RecyclerView.Adapter, so the base holder is cast and passed to
            // the typed overload.
            onBindViewHolder((SignerViewHolder) holder, position);
        }

        /**
         * Listeners are reassigned on every bind, so a recycled holder never keeps the click
         * target of the entry it showed before.
         */
        public void onBindViewHolder(@NonNull final SignerViewHolder holder, int position) {
            final Map.Entry<String, Signer> entry = signers.get(position);
            final Signer signer = entry.getValue();
            final String signerIdentifier = entry.getKey();

            // Clicking an item selects its signer; the delete button of the selected signer view clears the selection.
            holder.titleTextView.setText(signer.getDisplayName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSignerClicked(signerIdentifier, signer, v);
                }
            });

            SelectedSignerView.OnDeleteButtonClickedListener clearListener = new SelectedSignerView.OnDeleteButtonClickedListener() {
                @Override
                public void onDeleteButtonClicked() {
                    clearSelection();
                }
            };
            // Only the selected-signer row has a delete button, so the clear listener is attached
            // just to that view type.
            if (holder.itemView instanceof SelectedSignerView) {
                ((SelectedSignerView) holder.itemView).setOnDeleteButtonClickedListener(clearListener);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gets the selected view type only while an identifier is set, matching the
            // sort that pins that entry first.
            return selectedSignerIdentifier != null && position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setSigners has supplied a list.
            return signers != null ? signers.size() : 0;
        }
    }

    private static class SignerViewHolder extends RecyclerView.ViewHolder {
        // Title text view.
        @NonNull
        final TextView titleTextView;

        // View holder for signers.
        SignerViewHolder(@NonNull View itemView) {
            // The title TextView is looked up by id for both view types, so both the item layout
            // and SelectedSignerView must contain that id.
            super(itemView);
            titleTextView = itemView.findViewById(R.id.pspdf__signature_list_signer_item_textview);
        }
    }
}
