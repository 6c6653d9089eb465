package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.note.AnnotationStateChange;
import com.pspdfkit.annotations.note.AuthorState;
import com.pspdfkit.framework.AnnotationStates.AnnotationStateType;
import com.pspdfkit.framework.AnnotationStates.AuthorStateAction;
import com.pspdfkit.framework.ToolbarController.ToolbarAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter of the note editor. It connects the note editor view with the
 * {@link NoteController}, which provides and stores the annotation and its replies.
 */
public class NoteEditorPresenterImpl implements NoteEditorPresenter {
    /**
     * Controller providing and storing the notes shown in the note editor.
     */
    @NonNull
    private final NoteController noteController;

    /**
     * The attached view, or {@code null} while no view is attached.
     */
    @Nullable
    private NoteEditorView view;

    /**
     * Set by {@link #saveNote()}. While set, the view's content cards are not
     * handed back to the note controller when the view is detached.
     */
    private boolean modified = false;

    /**
     * Subscription loading the replies for the attached view, or {@code null} if none is active.
     */
    @Nullable
    private Disposable repliesDisposable;

    /**
     * @param noteController the controller of the notes displayed in note editor
     */
    public NoteEditorPresenterImpl(@NonNull NoteController noteController) {
        this.noteController = noteController;
    }

    /**
     * Returns the actions available on reply cards.
     *
     * @return the available actions
     */
    @NonNull
    private Set<AnnotationStateType> getAvailableActions() {
        final Set<AnnotationStateType> availableActions = new HashSet<>();

        // Sharing is only offered when the controller supports it
        if (noteController.canShare()) {
            availableActions.add(AnnotationStateType.SHARE);
        }

        // Editable notes can be deleted and get a status
        if (!noteController.isReadOnly()) {
            availableActions.add(AnnotationStateType.DELETE);
            availableActions.add(AnnotationStateType.SET_STATUS);
        }

        return availableActions;
    }

    @SuppressLint("CheckResult")
    public void attachView(@NonNull NoteEditorView view, @Nullable PresenterState savedState) {
        this.view = view;
        this.view.setPresenter(this);

        final NoteAnnotation annotation = noteController.getAnnotation();

        // Unlike replies, the root annotation never gets DELETE here. Deleting it goes through the
        // toolbar DELETE action, which is visible only when canDelete() allows it.
        final Set<AnnotationStateType> availableActions = new HashSet<>();

        // Sharing is only offered when the controller supports it
        if (noteController.canShare()) {
            availableActions.add(AnnotationStateType.SHARE);
        }

        // Editable notes can get a status
        if (!noteController.isReadOnly()) {
            availableActions.add(AnnotationStateType.SET_STATUS);
        }

        annotation.setAvailableActions(availableActions);

        // Use the note's title, or the generic note type name when there is none
        final String noteTitle = annotation.getTitle();
        if (TextUtils.isEmpty(noteTitle)) {
            this.view.setToolbarTitle(R.string.pspdf__annotation_type_note);
        } else {
            this.view.setToolbarTitle(noteTitle);
        }

        this.view.setActionVisible(ToolbarAction.DELETE, noteController.canDelete());

        // We don't support undo / redo in notes/annotations
        this.view.setActionEnabled(ToolbarAction.UNDO, false);
        this.view.setActionEnabled(ToolbarAction.REDO, false);
        this.view.setStyleBoxDisplayed(noteController.isStyleBoxDisplayed());
        // When a picker is disabled, it receives an empty list.
        this.view.setStyleBoxPickerColors(noteController.isColorPickerEnabled() ? noteController.getPickerColors() : new ArrayList<>());
        this.view.setStyleBoxPickerIcons(noteController.isIconPickerEnabled() ? noteController.getPickerIcons() : new ArrayList<>());
        this.view.setAddNewReplyBoxDisplayed(!noteController.isReadOnly());

        // Obtain the icon name of the annotation
        final String annotationIcon = annotation.getIconName();
        // The style box's icon, color and text are set only when the annotation has an icon name.
        if (annotationIcon != null) {
            final int iconRes = AnnotationUtils.getIconNameRes(annotationIcon);
            this.view.setStyleBoxSelectedIcon(annotationIcon);
            this.view.setStyleBoxSelectedColor(annotation.getColor());
            this.view.setStyleBoxText(iconRes);
        }

        // No animation on attach. Animated color changes come from onColorSelected.
        applyColor(noteController.getColor(), false);

        final List<AnnotationStateProvider> adapter = new ArrayList<>();
        adapter.add(annotation);

        if (noteController.hasReplies()) {
            // Replies load asynchronously and are delivered on the main thread. The cards are set
            // only once they arrive, with the root annotation kept as the first card. The callback
            // uses the view passed to this method, not the field.
            if (repliesDisposable != null) {
                repliesDisposable.dispose();
            }
            repliesDisposable = noteController.getReplies().observeOn(AndroidSchedulers.mainThread()).subscribe(notes -> {
                appendReplies(adapter, view, annotation, notes);
            }, throwable -> view.setContentCards(adapter, TextUtils.isEmpty(annotation.getContents())));
        } else {
            this.view.setContentCards(adapter, TextUtils.isEmpty(annotation.getContents()));
        }

        // Restore the saved state
        if (savedState != null) {
            // Only the style box expansion is restored from the saved state.
            this.view.onToolbarHidden();
            this.view.setStyleBoxExpanded(((NoteEditorSavedState) savedState).isStyleBoxExpanded());
        }
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void startEditing() {
        if (view != null) {
            // Without an author name the view is asked first and editing is retried afterwards
            if (TextUtils.isEmpty(noteController.getAuthorName())) {
                // The callback calls startEditing again, so it keeps asking for an author name
                // until one is set. Only then is a reply created.
                view.onDismiss(this::startEditing);
            } else {
                final NoteAnnotation note = noteController.createReply();
                note.setAvailableActions(getAvailableActions());
                view.addContentCard(note, true);
            }
        }
    }

    public void saveNote() {
        final NoteAnnotation originalAnnotation = noteController.getAnnotation();
        // Returning here leaves modified unset, so detachView still hands the cards back to the
        // controller.
        if (originalAnnotation.getAnnotationType() == AnnotationType.FREETEXT) {
            // FreeText annotations are not handled here
            return;
        }

        // This must be set before detaching. Otherwise detachView would push the old cards back to
        // the controller and undo the deletion or clearing below.
        modified = true;

        // NOTE annotations are removed entirely. Other types keep the annotation but lose their
        // contents, replies and review state.
        if (originalAnnotation.getAnnotationType() == AnnotationType.NOTE) {
            noteController.deleteAnnotation(originalAnnotation);
        } else {
            // Clear the contents of other annotation types
            noteController.setContents(originalAnnotation, null);

            noteController.clearReplies(originalAnnotation);

            noteController.clearReviewState(originalAnnotation);
        }

        if (view != null) {
            view.onToolbarShown();
        }
    }

    public void refresh() {
        if (view != null) {
            // The toolbar is hidden and shown again only while the style box is collapsed.
            if (!view.isStyleBoxExpanded()) {
                view.hideToolbar();
                view.showToolbar();
            }

            view.refresh();
        }

    }

    public void closeEditor() {
        if (view != null) {
            view.onToolbarShown();
        }
    }

    @NonNull
    public PresenterState getState() {
        // Callers must only request the state while a view is attached.
        if (view != null) {
            return new NoteEditorSavedState(view.isStyleBoxExpanded());
        } else {
            throw new IllegalStateException("Trying to fetch the presenter state while not subscribed to the view.");
        }
    }

    /**
     * Adds the replies to the note.
     *
     * @param adapter    the content cards shown by the view
     * @param view       the note view
     * @param annotation the annotation the replies belong to
     * @param replies    the loaded replies
     * @throws Exception in case the observable fails
     */
    private void appendReplies(List<AnnotationStateProvider> adapter, @NonNull NoteEditorView view, @NonNull NoteAnnotation annotation, List<NoteAnnotation> replies) throws Exception {
        final Set<AnnotationStateType> actions = getAvailableActions();
        for (final NoteAnnotation reply : replies) {
            reply.setAvailableActions(actions);
        }

        adapter.addAll(replies);
        // The editor is reported as empty only when the root annotation has no contents and no
        // replies were loaded.
        view.setContentCards(adapter, TextUtils.isEmpty(annotation.getContents()) && replies.size() == 0);
    }

    @Override
    public void detachView() {
        if (repliesDisposable != null) {
            repliesDisposable.dispose();
            repliesDisposable = null;
        }
        if (view != null) {

            // Unless saveNote() ran, hand the current cards back to the controller
            if (!modified) {

                final List<NoteAnnotation> annotations = new ArrayList<>();
                // Only NoteAnnotation cards are passed on. Other providers in the list are
                // dropped.
                for (final AnnotationStateProvider item : view.getNoteEditorContentCards()) {
                    if (item instanceof NoteAnnotation) {
                        annotations.add((NoteAnnotation) item);
                    }
                }

                // Push them to the note controller
                noteController.updateNotes(annotations);
            }

            view.setPresenter(null);

            view = null;
            // Reset so that the next attached view hands its cards back again.
            modified = false;
        }
    }

    /**
     * Applies the color to the editor's colored parts.
     *
     * @param color the color to apply
     * @param animate the animation flag
     */
    private void applyColor(@ColorInt int color, boolean animate) {
        if (view != null) {
            view.setStatusBarColorAnimated(UiUtils.lightenColor(color, 0.2f), animate);
            view.setToolbarBackgroundColor(color, animate);
            // The foreground color is derived from the background color so that toolbar content
            // stays readable.
            view.setToolbarForegroundColor(UiUtils.getReadableColorWithMinimumAlpha(color));
            view.setStatusBarColor(color);
        }
    }

    public void onToolbarButtonClicked(@NonNull ToolbarAction type) {
        if (type == ToolbarAction.DELETE) {
            if (view != null) {
                view.showMenu();
            }
        }
    }

    public void onAuthorStateChanged(@NonNull AnnotationStateProvider provider, @NonNull AuthorStateAction authorStateAction) {
        AuthorState authorState = null;

        // Actions map to author states by their declaration order
        switch (authorStateAction.ordinal()) {
            // An ordinal outside 0 to 4 leaves authorState null, and that null is still recorded
            // as a state change.
            case 0:
                authorState = AuthorState.ACCEPTED;
                break;

            case 1:
                authorState = AuthorState.REJECTED;
                break;

            case 2:
                authorState = AuthorState.CANCELLED;
                break;

            case 3:
                authorState = AuthorState.COMPLETED;
                break;

            case 4:
                authorState = AuthorState.NONE;
                break;
        }

        // The change is stamped with the current author name and the current time.
        noteController.addStateChange((NoteAnnotation) provider, new AnnotationStateChange(noteController.getAuthorName(), authorState, Calendar.getInstance().getTime()));

        if (view != null) {
            view.updateContentCard(provider);
        }
    }

    public void onIconSelected(@NonNull String newIconName) {
        if (view != null) {
            view.setStyleBoxSelectedIcon(newIconName);
            view.setStyleBoxText(AnnotationUtils.getIconNameRes(newIconName));
            view.showToolbar();
            view.hideToolbar();
        }

        // This runs even without an attached view. It updates both the controller's icon and the
        // icon of the original annotation.
        noteController.setIconName(newIconName);

        final NoteAnnotation originalAnnotation = noteController.getAnnotation();
        noteController.setIconName(originalAnnotation, newIconName);
    }

    public void onColorSelected(@ColorInt int newColor) {
        // Without a view, neither the controller nor the annotation receives the new color. This
        // differs from onIconSelected.
        if (view == null) {
            return;
        }

        view.showToolbar();
        view.hideToolbar();
        view.setStyleBoxSelectedColor(newColor);

        // Apply the color to the note editor
        applyColor(newColor, true);

        // Set the new color for the controller
        noteController.setColor(newColor);

        final NoteAnnotation originalAnnotation = noteController.getAnnotation();
        this.noteController.setColor(originalAnnotation, newColor);
    }

    public void onNoteAction(@NonNull AnnotationStateProvider annotation, @NonNull AnnotationStateType type) {
        if (type == AnnotationStateType.DELETE) {
            // Remove the selected reply from the note controller
            noteController.deleteAnnotation((NoteAnnotation) annotation);

            if (view != null) {
                view.removeContentCard(annotation);
            }
        } else if (type == AnnotationStateType.SHARE) {
            if (view != null) {
                String mNoteContent = annotation.getContents();
                // Null contents are shared as an empty string.
                if (mNoteContent == null) {
                    mNoteContent = "";
                }

                view.shareText(mNoteContent);
            }
        } else if (type == AnnotationStateType.SET_STATUS) {
            if (view != null) {
                view.showStatusOptions(annotation);
            }
        }
    }

    public void toggleStatus(@NonNull AnnotationStateProvider annotation) {
        // This flips the card's status visibility. The controller is not involved.
        annotation.setStatusShown(!annotation.isStatusShown());
        if (view != null) {
            view.updateContentCard(annotation);
        }
    }

    public void updateText(@NonNull AnnotationStateProvider annotation, @NonNull String content) {
        // Contents are stored only for NoteAnnotation providers. Other providers are ignored.
        if (annotation instanceof NoteAnnotation) {
            noteController.setContents((NoteAnnotation) annotation, content);
        }
    }
}
