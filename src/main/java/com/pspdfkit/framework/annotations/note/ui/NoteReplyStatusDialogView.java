/*
 * A ListView that shows a list of author-state actions as rows with a title and a left-hand icon,
 * and reports a row click to one optional listener. setItems copies the actions into the view's
 * own list. The inner adapter reads that list directly instead of ArrayAdapter's internal storage,
 * so setItems is the way to change what is shown. Every constructor installs the adapter first, so
 * both setters can be called right after construction.
 */
package com.pspdfkit.framework.annotations.note.ui;

import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pspdfkit.R;
import com.pspdfkit.framework.AnnotationStates;

import java.util.ArrayList;
import java.util.List;

public class NoteReplyStatusDialogView extends ListView {

    public interface OnReviewStateSelectedListener {
        void onReviewStateSelected(@NonNull AnnotationStates.AuthorStateAction reviewState);
    }

    ReviewStateAdapter adapter;

    @NonNull
    List<AnnotationStates.AuthorStateAction> items = new ArrayList<>();

    @Nullable
    OnReviewStateSelectedListener listener = null;

    public NoteReplyStatusDialogView(Context context) {
        super(context);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new ReviewStateAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * The entries are copied, so later edits to the caller's list do not show until the next call.
     * The notify call makes the ListView ask getCount again and rebind its rows.
     */
    public void setItems(@NonNull List<AnnotationStates.AuthorStateAction> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Click handlers read this field when the click happens, so a new listener applies to rows
     * that are already on screen. Passing null makes clicks do nothing.
     */
    public void setOnReviewStateSelectedListener(@Nullable OnReviewStateSelectedListener listener) {
        this.listener = listener;

        adapter.notifyDataSetChanged();
    }

    public class ReviewStateAdapter extends ArrayAdapter<AnnotationStates.AuthorStateAction> {
        ReviewStateAdapter(@NonNull Context context) {
            // The layout resource is 0 because getView inflates its own row layout. The base
            // class's item storage is never filled.
            super(context, 0);
        }

        private void notifyListener(AnnotationStates.AuthorStateAction reviewState, View view) {
            // The listener is read into a local once, so the null check and the call use the same
            // reference.
            final OnReviewStateSelectedListener listener = NoteReplyStatusDialogView.this.listener;
            if (listener != null) {
                listener.onReviewStateSelected(reviewState);
            }
        }

        @Override
        public int getCount() {
            // The count comes from the outer view's items list. With an empty list, no rows are
            // shown.
            return items.size();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are reused without inflating again. The text, icon and click handler
            // are all set again below, so a reused row does not keep the previous item's data or
            // action.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.pspdf__note_editor_set_status_dialog_layout_item, parent, false);
            }

            final AnnotationStates.AuthorStateAction reviewStae = items.get(position);
            final TextView textView = (TextView) convertView.findViewById(R.id.pspdf__status_title);
            textView.setText(getContext().getString(reviewStae.getTitleResId()));
            // The icon goes on the start side of the text; the zeros leave the other sides without
            // a drawable.
            textView.setCompoundDrawablesWithIntrinsicBounds(reviewStae.getIconResId(), 0, 0, 0);

            final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.pspdf__status_layout);
            // The click is attached to the row's inner layout and captures this position's action.
            layout.setOnClickListener(view -> notifyListener(reviewStae, view));

            return convertView;
        }
    }

    public NoteReplyStatusDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public NoteReplyStatusDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter();
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public NoteReplyStatusDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAdapter();
    }
}
