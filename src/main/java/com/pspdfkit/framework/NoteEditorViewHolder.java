/*
 * Binds one note or reply of a note editor list to its row views: author, date, editable content,
 * an options menu, and a summary of review states with per-state counts and author names. Because
 * the holder is reused across rows, bind() resets every view it touches before filling it. A new
 * reply gets only a bare comment field, while a full note gets the header, the review summary and
 * a text watcher. User input goes back through the listener, cast to NoteEditorPresenterImpl: text
 * edits go to updateText, focusing a new reply calls startEditing, tapping the review list toggles
 * status, and menu choices become note actions. bindWithFocus sets a one-shot flag that the next
 * full-note bind uses to open the keyboard.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.annotations.note.AuthorState;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View holder for a single note item in the note editor.
 */
public class NoteEditorViewHolder extends BaseNoteViewHolder<AnnotationStateProvider> {

    // The name of the notes author.
    @NonNull final private TextView authorNameView;

    // The date of the note's creation.
    @NonNull final private TextView createdDateView;

    // The menu options button.
    @NonNull final private ImageView optionsButton;

    // The content edittext of the note.
    @NonNull final private EditText contentEditText;

    /**
     * reviewsLayout wraps the whole review section, reviewStateListLayout is the tappable row of
     * per-state counts, and statusDetailsLayout appears only when the note reports status details.
     */
    @NonNull final private LinearLayout reviewsLayout;
    @NonNull final private LinearLayout reviewStateListLayout;
    @NonNull final private LinearLayout statusDetailsLayout;

    /**
     * Per-state count badges; a badge is marked selected only when it matches the current user's
     * own review state.
     */
    @NonNull final private TextView acceptedStatusText;
    @NonNull final private TextView completedStatusText;
    @NonNull final private TextView cancelledStatusText;
    @NonNull final private TextView rejectedStatusText;

    /**
     * Each state's label and author text box are shown only when that state has at least one
     * author.
     */
    @NonNull final private TextView acceptedAuthorsLabel;
    @NonNull final private TextView completedAuthorsLabel;
    @NonNull final private TextView cancelledAuthorsLabel;
    @NonNull final private TextView rejectedAuthorsLabel;

    @NonNull final private TextView acceptedAuthorsTextBox;
    @NonNull final private TextView completedAuthorsTextBox;
    @NonNull final private TextView cancelledAuthorsTextBox;
    @NonNull final private TextView rejectedAuthorsTextBox;

    /**
     * One-shot request set by bindWithFocus. Only the full-note branch of bind clears it, so it
     * stays set across binds of new replies.
     */
    private boolean requestFocusOnBind = false;

    // The text watcher added by the last bind, removed again before the next bind.
    @Nullable private NoteTextWatcher textWatcher;

    /**
     * Holds a recycler view item view.
     *
     * @param itemView The UI element representing the note item.
     */
    public NoteEditorViewHolder(@NonNull View itemView) {
        // Views are looked up once here, so each bind only updates existing views.
        super(itemView);

        authorNameView = itemView.findViewById(R.id.pspdf__note_editor_item_author_name);
        createdDateView = itemView.findViewById(R.id.pspdf__note_editor_item_created_date);
        optionsButton = itemView.findViewById(R.id.pspdf__note_editor_item_options_item);
        contentEditText = itemView.findViewById(R.id.pspdf__note_editor_item_content);
        reviewsLayout = itemView.findViewById(R.id.pspdf__note_item_reviews_layout);
        reviewStateListLayout = itemView.findViewById(R.id.pspdf__note_item_review_state_list_layout);

        statusDetailsLayout = itemView.findViewById(R.id.pspdf__note_item_status_details);

        acceptedStatusText = itemView.findViewById(R.id.pspdf__note_status_accepted_text_view);
        completedStatusText = itemView.findViewById(R.id.pspdf__note_status_completed_text_view);
        cancelledStatusText = itemView.findViewById(R.id.pspdf__note_status_cancelled_text_view);
        rejectedStatusText = itemView.findViewById(R.id.pspdf__note_status_rejected_text_view);

        acceptedAuthorsLabel = itemView.findViewById(R.id.pspdf__accepted_authors_label);
        completedAuthorsLabel = itemView.findViewById(R.id.pspdf__completed_authors_label);
        cancelledAuthorsLabel = itemView.findViewById(R.id.pspdf__cancelled_authors_label);
        rejectedAuthorsLabel = itemView.findViewById(R.id.pspdf__rejected_authors_label);

        acceptedAuthorsTextBox = itemView.findViewById(R.id.pspdf__accepted_authors_text_box);
        completedAuthorsTextBox = itemView.findViewById(R.id.pspdf__completed_authors_text_box);
        cancelledAuthorsTextBox = itemView.findViewById(R.id.pspdf__cancelled_authors_text_box);
        rejectedAuthorsTextBox = itemView.findViewById(R.id.pspdf__rejected_authors_text_box);

    }

    /**
     * Focus is requested first so the input method attaches to this field before the keyboard is
     * forced open.
     */
    private void showKeyboard() {
        contentEditText.requestFocus();
        KeyboardUtils.showKeyboard(contentEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Fills item views with data from the given {@link AnnotationStateProvider}.
     *
     * @param note The shared content to display.
     * @param listener The current editor listener.
     * @param requestKeyboardFocus Whether or not to request edittext focus.
     */
    public void bindWithFocus(@NonNull AnnotationStateProvider note, @Nullable final NoteEditorListener listener, boolean requestKeyboardFocus) {
        // Stored before bind() so the full-note branch can read and then clear it.
        this.requestFocusOnBind = requestKeyboardFocus;
        bind(note, listener);
    }

    /**
     * Fills item views with data from the given {@link AnnotationStateProvider}.
     *
     * @param note The shared content to display.
     * @param listener The current editor listener.
     */
    @SuppressLint("SetTextI18n")
    public void bind(@NonNull AnnotationStateProvider note, @Nullable final NoteEditorListener listener) {
        // New replies only show the content field.
        final boolean noteIsNewReply = note.isNewReply();
        // The old watcher must be removed before setText below. Otherwise the previous row's
        // watcher would report the new note's text as an edit to the previous note.
        if (textWatcher != null) {
            contentEditText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        // New replies hide the header and options button; full notes show them again on a reused
        // row.
        authorNameView.setVisibility(noteIsNewReply ? View.GONE : View.VISIBLE);
        createdDateView.setVisibility(noteIsNewReply ? View.GONE : View.VISIBLE);
        optionsButton.setVisibility(noteIsNewReply ? View.GONE : View.VISIBLE);
        contentEditText.setEnabled(note.isEditable());
        if (noteIsNewReply) {
            contentEditText.setHint(UiUtils.getLocalizedString(contentEditText.getContext(), R.string.pspdf__hint_add_your_comment));
        } else {
            contentEditText.setHint("");
        }
        // setText runs while no watcher is attached. The watcher is added afterwards, so filling
        // the field does not call updateText.
        contentEditText.setText(noteIsNewReply ? "" : note.getContents());
        // Clears a tap handler left by a previous bind; it is set again only when a review summary
        // exists.
        reviewStateListLayout.setOnClickListener(null);
        if (noteIsNewReply) {
            reviewsLayout.setVisibility(View.GONE);
            // For a new reply, gaining focus hands off to startEditing and then drops focus again.
            contentEditText.setOnFocusChangeListener((v, hasFocus) -> onContentFocusChanged(listener, v, hasFocus));
            optionsButton.setVisibility(View.GONE);
        } else {
            final AnnotationReviewSummary reviewSummary = note.getReviewSummary();
            final boolean reviewsHidden;
            if (reviewSummary == null) {
                reviewsLayout.setVisibility(View.GONE);
            } else {

                // Every badge, label and text box is reset to hidden and unselected. Only states
                // that have authors are turned back on below, so a reused row keeps no stale
                // counts.
                acceptedStatusText.setVisibility(View.GONE);
                completedStatusText.setVisibility(View.GONE);
                cancelledStatusText.setVisibility(View.GONE);
                rejectedStatusText.setVisibility(View.GONE);

                acceptedStatusText.setSelected(false);
                completedStatusText.setSelected(false);
                cancelledStatusText.setSelected(false);
                rejectedStatusText.setSelected(false);

                acceptedAuthorsLabel.setVisibility(View.GONE);
                completedAuthorsLabel.setVisibility(View.GONE);
                cancelledAuthorsLabel.setVisibility(View.GONE);
                rejectedAuthorsLabel.setVisibility(View.GONE);

                acceptedAuthorsTextBox.setVisibility(View.GONE);
                completedAuthorsTextBox.setVisibility(View.GONE);
                cancelledAuthorsTextBox.setVisibility(View.GONE);
                rejectedAuthorsTextBox.setVisibility(View.GONE);

                reviewsLayout.setVisibility(View.VISIBLE);

                reviewStateListLayout.setClickable(true);
                reviewStateListLayout.setOnClickListener(view -> onReviewsClicked(listener, note, view));

                final Map<AuthorState, List<String>> reviewNames = reviewSummary.getReviewNames();

                // The section is hidden when the map is empty or holds only NONE. For example,
                // {NONE: [x]} hides it, while {ACCEPTED: [x], NONE: [y]} shows it.
                reviewsHidden = reviewNames.isEmpty() || (reviewNames.size() == 1 && reviewNames.containsKey(AuthorState.NONE));


                reviewsLayout.setVisibility(reviewsHidden ? View.GONE : View.VISIBLE);

                // Example: ACCEPTED mapped to [x, y] shows the badge "2" and the text box "x, y",
                // and the badge is selected if getCurrentUserState() is ACCEPTED. A null or empty
                // list leaves all three views hidden.
                List<String> authors = reviewNames.get(AuthorState.ACCEPTED);
                if (authors != null && !authors.isEmpty()) {
                    acceptedStatusText.setVisibility(View.VISIBLE);
                    acceptedStatusText.setText(Integer.toString(authors.size()));
                    acceptedStatusText.setSelected(reviewSummary.getCurrentUserState() == AuthorState.ACCEPTED);

                    acceptedAuthorsTextBox.setVisibility(View.VISIBLE);
                    acceptedAuthorsTextBox.setText(joinNames(authors));

                    acceptedAuthorsLabel.setVisibility(View.VISIBLE);

                }

                // The same pattern applies to the completed, cancelled and rejected states.
                authors = reviewNames.get(AuthorState.COMPLETED);
                if (authors != null && !authors.isEmpty()) {
                    completedStatusText.setVisibility(View.VISIBLE);
                    completedStatusText.setText(Integer.toString(authors.size()));
                    completedStatusText.setSelected(reviewSummary.getCurrentUserState() == AuthorState.COMPLETED);

                    completedAuthorsTextBox.setVisibility(View.VISIBLE);
                    completedAuthorsTextBox.setText(joinNames(authors));

                    completedAuthorsLabel.setVisibility(View.VISIBLE);
                }

                authors = reviewNames.get(AuthorState.CANCELLED);
                if (authors != null && !authors.isEmpty()) {
                    cancelledStatusText.setVisibility(View.VISIBLE);
                    cancelledStatusText.setText(Integer.toString(authors.size()));
                    cancelledStatusText.setSelected(reviewSummary.getCurrentUserState() == AuthorState.CANCELLED);

                    cancelledAuthorsTextBox.setVisibility(View.VISIBLE);
                    cancelledAuthorsTextBox.setText(joinNames(authors));

                    cancelledAuthorsLabel.setVisibility(View.VISIBLE);
                }

                authors = reviewNames.get(AuthorState.REJECTED);
                if (authors != null && !authors.isEmpty()) {
                    rejectedStatusText.setVisibility(View.VISIBLE);
                    rejectedStatusText.setText(Integer.toString(authors.size()));
                    rejectedStatusText.setSelected(reviewSummary.getCurrentUserState() == AuthorState.REJECTED);

                    rejectedAuthorsTextBox.setVisibility(View.VISIBLE);
                    rejectedAuthorsTextBox.setText(joinNames(authors));

                    rejectedAuthorsLabel.setVisibility(View.VISIBLE);
                }

                // Only evaluated when a review summary exists; with no summary the details layout
                // keeps its previous visibility.
                statusDetailsLayout.setVisibility(note.hasStatusDetails() ? View.VISIBLE : View.GONE);
            }
            authorNameView.setText(note.getAuthorName());
            createdDateView.setText(note.getCreatedDate());
            // Drops the focus handler that a new-reply bind may have left on this reused field.
            contentEditText.setOnFocusChangeListener(null);
            // The watcher captures this note and listener, so later edits are reported against the
            // note bound here.
            textWatcher = new NoteTextWatcher(note, listener);
            contentEditText.addTextChangedListener(textWatcher);

            final Set<AnnotationStates.AnnotationStateType> actions = note.getAvailableActions();

            // With actions present the button stays visible from the reset above, and the click
            // handler is replaced on each bind so it uses the current action set.
            if (actions.isEmpty()) {
                optionsButton.setVisibility(View.GONE);
            } else {
                optionsButton.setOnClickListener(v -> showOptionsMenu(actions, listener, note, v));
            }
            // post() defers showing the keyboard until the view is laid out. The flag is cleared
            // even for a read-only note, so the request never carries over to a later bind.
            if (requestFocusOnBind) {
                if (note.isEditable()) {
                    // Only show the keyboard if the note can be edited.
                    contentEditText.post(this::showKeyboard);
                }
                requestFocusOnBind = false;
            }
        }
    }

    /**
     * Focus is only redirected when a listener exists. Clearing focus afterwards leaves typing to
     * whatever startEditing sets up.
     */
    private void onContentFocusChanged(NoteEditorListener listener, View v, boolean hasFocus) {
        if (listener != null && hasFocus) {
            ((NoteEditorPresenterImpl) listener).startEditing();
            contentEditText.clearFocus();
        }
    }

    /**
     * Toggles the review status of the tapped note; with no listener the tap does nothing.
     */
    private static void onReviewsClicked(NoteEditorListener listener, AnnotationStateProvider annotationStateProvider, View view) {
        if (listener != null) {
            ((NoteEditorPresenterImpl) listener).toggleStatus(annotationStateProvider);
        }
    }

    /**
     * Only menu items whose IDs match an available action are made visible here; actions without a
     * matching item are skipped.
     */
    private void showOptionsMenu(final Set<AnnotationStates.AnnotationStateType> actions, final NoteEditorListener listener, final AnnotationStateProvider note, final View anchor) {
        PopupMenu popupMenu = new PopupMenu(itemView.getContext(), optionsButton);
        popupMenu.getMenuInflater().inflate(R.menu.pspdf__menu_note_annotation_editor_options, popupMenu.getMenu());
        for (AnnotationStates.AnnotationStateType action : actions) {
            MenuItem menuItem = popupMenu.getMenu().findItem(action.getMenuId());
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }
        popupMenu.setOnMenuItemClickListener(item -> onOptionMenuItemSelected(listener, note, item));
        popupMenu.show();
    }

    /**
     * The keyboard is hidden before the null-listener check, so it closes even when no listener is
     * attached. Delete and set status report the click as handled; share and any other ID return
     * false.
     */
    private boolean onOptionMenuItemSelected(final NoteEditorListener listener,
                                             final AnnotationStateProvider note,
                                             final MenuItem item) {
        // Hide the keyboard and remove focus when an option is selected.
        contentEditText.clearFocus();
        KeyboardUtils.hideKeyboard(contentEditText);
        if (listener == null) {
            return false;
        }
        if (item.getItemId() == R.id.pspdf__note_editor_option_delete_reply) {
            ((NoteEditorPresenterImpl) listener).onNoteAction(note, AnnotationStates.AnnotationStateType.DELETE);
            return true;
        } else if (item.getItemId() == R.id.pspdf__note_editor_option_set_reply_status) {
            ((NoteEditorPresenterImpl) listener).onNoteAction(note, AnnotationStates.AnnotationStateType.SET_STATUS);
            return true;
        } else if (item.getItemId() == R.id.pspdf__note_editor_option_share) {
            ((NoteEditorPresenterImpl) listener).onNoteAction(note, AnnotationStates.AnnotationStateType.SHARE);
            return false;
        }
        return false;
    }

    /**
     * Hides the keyboard associated with the current item.
     */
    public void hideKeyboard() {
        // Clearing focus first keeps the field from re-requesting the keyboard.
        contentEditText.clearFocus();
        KeyboardUtils.hideKeyboard(contentEditText);
    }

    /**
     * Joins names with ", " and no trailing separator. For example, [x, y, z] gives "x, y, z", [x]
     * gives "x" and an empty list gives "".
     */
    @NonNull
    private String joinNames(@NonNull List<String> name) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < name.size(); i++) {
            sb.append(name.get(i));
            if (i < name.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Forwards every text change for the note captured at creation to the presenter.
     */
    private static class NoteTextWatcher implements TextWatcher {

        @NonNull AnnotationStateProvider note;

        @NonNull NoteEditorListener listener;

        NoteTextWatcher(@NonNull AnnotationStateProvider note, @NonNull NoteEditorListener listener) {
            this.note = note;
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * The whole current text is sent, not just the changed range.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                ((NoteEditorPresenterImpl) listener).updateText(note, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

}
