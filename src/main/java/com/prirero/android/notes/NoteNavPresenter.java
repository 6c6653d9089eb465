/*
 * Drives the note screen. The constructor loads the nav doc's note from the active event's
 * database and asks an app script for the parent link. After that, the in-memory NoteDocument
 * follows the edits the screen reports. Every edit goes through onChange, which marks the note
 * dirty and restarts the autosave timer on the main-thread handler. saveEventually clears both and
 * writes the note through the save script, or else to the event database. activeElement decides
 * where images go and what delete removes.
 */
package com.prirero.android.notes;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.FileHelper;
import com.prirero.android.helpers.ImageHelper;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.notes.model.NoteDocument;
import com.prirero.android.notes.model.NoteNavDoc;
import com.prirero.android.ui.views.NavFragmentView;
import com.prirero.android.utils.ObjectMapperFactory;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Runs the note screen: loads the note (the nav doc's doc_id) from the event database, keeps its
 * text and image elements as the user edits them, and saves it (through the "save" action when the
 * nav doc has one, else in the event database) when the screen pauses, on back, and every
 * autosave_interval seconds while there are changes. The parent link and deletion are app scripts.
 */
public class NoteNavPresenter extends NavFragmentView<NoteNavDoc, NoteNavUi> {

    /**
     * Script callbacks post through this main-looper handler so screen updates run on the UI
     * thread; the autosave timer runs on it too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending autosave before
     * another is posted.
     */
    private final Runnable autosave = this::saveEventually;
    /**
     * Starts empty, so a new note or a failed load still has a document to edit; a successful load
     * replaces it.
     */
    private NoteDocument note = new NoteDocument();
    /**
     * Element after which the next image is inserted and which deleteOnEmptyEditText removes; null
     * means the end of the list.
     */
    private NoteDocument.NoteElement activeElement;
    /**
     * Text element behind the trailing edit field; null until the user types there, when
     * editTextChanged creates it.
     */
    private NoteDocument.TextNoteElement bottomElement;
    /**
     * True while there are edits since the last save; saveEventually does nothing while it is
     * false.
     */
    private boolean changed;

    public NoteNavPresenter(NoteNavUi noteNavUi, NoteNavDoc navDoc, View view) {
        super(noteNavUi, navDoc, view);
        // Loading starts in the constructor, so the note and parent requests are under way as soon
        // as the presenter exists.
        setupViews();
    }

    @Override
    public void setupViews() {
        loadNote();
        loadParent();
    }

    @Override
    public NavFragmentViewHolder getViewHolder() {
        return new NavFragmentViewHolder(getView());
    }

    private boolean isRichMediaAllowed() {
        // Boolean.TRUE.equals treats a missing or null feature as off.
        return Boolean.TRUE.equals(navDoc.getFeatures().get(NoteNavDoc.Features.ALLOW_RICH_MEDIA));
    }

    private void loadNote() {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        // With no doc id or no active event there is nothing to load, so the empty note is shown.
        if (navDoc.getDocId() == null || event == null) {
            showNote();
            return;
        }
        // The screen shows its loading state only when load_from_ds is on, and both outcomes below
        // end it.
        boolean fromDs = Boolean.TRUE.equals(navDoc.getFeatures().get(NoteNavDoc.Features.LOAD_FROM_DS));
        if (fromDs) {
            navFragment.onDsLoadStart();
        }
        event.getEventDatabase().getR(NoteDocument.class, navDoc.getDocId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doc -> {
                    note = doc;
                    showNote();
                    if (fromDs) {
                        navFragment.onDsLoadCompleted();
                    }
                }, e -> {
                    // No such note yet: it is created under this id on the first save.
                    Timber.i(e, "New note %s", navDoc.getDocId());
                    showNote();
                    if (fromDs) {
                        navFragment.onDsLoadCompleted();
                    }
                });
    }

    private void showNote() {
        // The id always comes from the nav doc, and the parent does too when the document has
        // none, so a new note is saved under the expected id and parent.
        note.setId(navDoc.getDocId());
        if (note.getParentDocId() == null) {
            note.setParentDocId(navDoc.getParentDocId());
        }
        renderElements();
    }

    private void renderElements() {
        List<NoteDocument.NoteElement> elements = note.getElements();
        navFragment.setNoteItems(elements);
        // Cleared on each render, so text typed into the bottom field afterwards goes into a new
        // element appended at the end.
        bottomElement = null;
        // A trailing edit field is added only when the list is empty or ends with an image; a note
        // ending in text is edited in that text's own field. Example: [text, image] gets a field,
        // [image, text] does not.
        if (elements.isEmpty() || elements.get(elements.size() - 1).getType() == NoteDocument.NoteElement.Type.IMAGE) {
            navFragment.createEditTextOnBottom();
        }
        navFragment.updateHintLabels();
    }

    @SuppressWarnings("unchecked")
    private void loadParent() {
        AppScriptInfo getParent = navDoc.getActions().getParent();
        // The link is removed when the nav doc hides it, has no parent id or has no get-parent
        // action.
        if (navDoc.hideSessionLink() || navDoc.getParentDocId() == null || getParent == null) {
            navFragment.removeNoteParent();
            return;
        }
        // The script answers the parent's name and the actions that open it.
        AsExecutorProvider.getExecutor().runScript(getParent, "parent_doc_id", navDoc.getParentDocId(), new OnScriptExecutedCallBack() {
            @Override
            public void onSuccessResult(Object result) {
                // A result that is not a map is read as an empty one.
                Map<String, Object> parent = result instanceof Map ? (Map<String, Object>) result : Collections.emptyMap();
                String name = CouchTyper.toString(parent.get("name"));
                // Jackson converts the actions value into AppScriptInfo objects; a missing key
                // gives an empty list.
                List<AppScriptInfo> actions = parent.get("actions") == null ? Collections.emptyList()
                        : ObjectMapperFactory.getObjectMapper().convertValue(parent.get("actions"), new TypeReference<List<AppScriptInfo>>() { });
                // The callback may arrive off the UI thread, so the view update is posted to the
                // handler.
                handler.post(() -> {
                    if (name == null) {
                        navFragment.removeNoteParent();
                    } else {
                        navFragment.showNoteParent(name, actions);
                    }
                });
            }

            @Override
            public void onErrorResult(Throwable throwable) {
                Timber.w(throwable);
                handler.post(navFragment::removeNoteParent);
            }
        });
    }

    public void loadMenu() {
        navFragment.initMenuItems();
        navFragment.themeMenu();
        // Delete is offered only for a note with an id and a delete-button action, which is the
        // script deleteNote runs.
        if (navDoc.getDocId() != null && navDoc.getActions().getDeleteButton() != null) {
            navFragment.enableDeleteNoteMenuItem();
        } else {
            navFragment.disableDeleteNoteMenuItem();
        }
    }

    /**
     * Each edit restarts the timer, so autosave fires interval seconds after the last change, not
     * the first. Example: with interval 5 and edits at 0s and 3s, the save runs at 8s. A null or
     * non-positive interval disables the timer.
     */
    public void onChange() {
        changed = true;
        handler.removeCallbacks(autosave);
        Integer interval = navDoc.getAutosaveInterval();
        if (interval != null && interval > 0) {
            // The 1000L factor makes the millisecond value a long.
            handler.postDelayed(autosave, interval * 1000L);
        }
    }

    public void setActiveNoteElement(NoteDocument.NoteElement element) {
        activeElement = element;
    }

    public void editTextFocused() {
        // Focus in the bottom field makes its element the insertion point; while it is still null
        // (nothing typed), images go to the end.
        activeElement = bottomElement;
        if (isRichMediaAllowed()) {
            navFragment.showMediaBar();
        }
    }

    /** Text typed into the field below the last element becomes a new text element. */
    public void editTextChanged(Editable text, EditText editText) {
        // Also creates a new element when the old one was removed from the list, so typing never
        // edits a detached element.
        if (bottomElement == null || !note.getElements().contains(bottomElement)) {
            bottomElement = new NoteDocument.TextNoteElement();
            note.getElements().add(bottomElement);
            activeElement = bottomElement;
        }
        // The whole field text replaces the element's text on each change.
        bottomElement.setText(text.toString());
        onChange();
    }

    /** The whole note as one text. */
    public void onLegacyTextChanged(String text) {
        // Legacy mode keeps the note as one text: the first text element takes it, and a new
        // element is appended only when there is none.
        for (NoteDocument.NoteElement element : note.getElements()) {
            if (element.getType() == NoteDocument.NoteElement.Type.TEXT) {
                ((NoteDocument.TextNoteElement) element).setText(text);
                onChange();
                return;
            }
        }
        note.getElements().add(new NoteDocument.TextNoteElement(text));
        onChange();
    }

    /** Delete in an empty text field removes it and moves to the element before it. */
    public void deleteOnEmptyEditText() {
        List<NoteDocument.NoteElement> elements = note.getElements();
        // indexOf gives -1 when the active element is not in the list.
        int index = activeElement == null ? -1 : elements.indexOf(activeElement);
        // Nothing happens for the first element (index 0), for an active element not in the list
        // or for an image, so an element before the removed one exists.
        if (index <= 0 || activeElement.getType() != NoteDocument.NoteElement.Type.TEXT) {
            return;
        }
        // The element and its view are removed at the same index, which relies on the screen's
        // child at each position showing the element at that position.
        elements.remove(index);
        navFragment.removeViewAt(index);
        activeElement = null;
        View previous = navFragment.getChildAt(index - 1);
        if (previous != null) {
            previous.requestFocus();
        }
        navFragment.updateHintLabels();
        onChange();
    }

    public void notesLayoutClicked() {
        // A tap focuses the last child if it is an edit field; otherwise a new bottom field is
        // created first and bottomElement is cleared, so typing there appends a new text element.
        View last = navFragment.getChildAt(navFragment.getChildCount() - 1);
        if (!(last instanceof EditText)) {
            last = navFragment.createEditTextOnBottom();
            bottomElement = null;
            navFragment.updateHintLabels();
        }
        last.requestFocus();
        navFragment.showKeyboard(last);
    }

    public void galleryClicked() {
        navFragment.requestImageFromGallery();
    }

    /** Keeps a copy of the image and inserts it after the active element (or at the end). */
    public void addImage(Uri uri) {
        // One timestamp names the cached file (note_ plus the milliseconds, plus .jpg) and is
        // stored in the image element.
        long timestamp = System.currentTimeMillis();
        Single.fromCallable(() -> {
            // Copying runs on the io scheduler; a null stream becomes an error, which is logged
            // through Timber.e and adds nothing.
            InputStream in = PrireRoApplication.getInstance().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IllegalArgumentException("Cannot read " + uri);
            }
            return ImageHelper.saveImageToCache(in, "note_" + timestamp + ".jpg");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    List<NoteDocument.NoteElement> elements = note.getElements();
                    // Inserts after the active element, or at the end when there is none. If the
                    // active element has left the list, indexOf gives -1 and index 0, so the image
                    // goes first. Example: active at position 2 of 4 puts the image at 3.
                    int index = activeElement == null ? elements.size() : elements.indexOf(activeElement) + 1;
                    NoteDocument.ImageNoteElement image = new NoteDocument.ImageNoteElement(Uri.fromFile(new File(path)).toString(), timestamp);
                    elements.add(Math.max(index, 0), image);
                    activeElement = image;
                    // The whole list is rendered again because the image may land in the middle.
                    renderElements();
                    onChange();
                }, Timber::e);
    }

    public void removeItem(NoteDocument.NoteElement element, View view) {
        note.getElements().remove(element);
        navFragment.removeView(view);
        // Clears activeElement only when the removed element was the active one.
        if (activeElement == element) {
            activeElement = null;
        }
        navFragment.updateHintLabels();
        onChange();
    }

    public void shareImageClicked(NoteDocument.ImageNoteElement element) {
        Uri uri = Uri.parse(element.getUrl());
        // file URIs of cached images are converted through FileHelper before sharing; other URIs
        // are shared as they are.
        navFragment.shareImage("file".equals(uri.getScheme()) ? FileHelper.getUriFromFile(new File(uri.getPath())) : uri);
    }

    /** Saves now when there are unsaved changes. */
    public void saveEventually() {
        // The pending autosave is cancelled even when nothing changed, so a direct call and the
        // timer do not both save.
        handler.removeCallbacks(autosave);
        if (!changed) {
            return;
        }
        // Cleared before the write starts, so an edit made while the write runs marks the note
        // dirty again.
        changed = false;
        AppScriptInfo save = navDoc.getActions().getSave();
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        if (save != null) {
            // The save script gets the note as a map converted by Jackson, under the key note.
            Map<?, ?> body = ObjectMapperFactory.getObjectMapper().convertValue(note, Map.class);
            AsExecutorProvider.getExecutor().runScript(save, "note", body);
        } else if (event != null) {
            event.getEventDatabase().createAsync(note);
        }
    }

    public boolean backButtonPressed() {
        // Returns false, so this method does not consume the back press.
        saveEventually();
        navFragment.hideKeyboard();
        return false;
    }

    public void uiReady() {
        if (isRichMediaAllowed()) {
            navFragment.showMediaBar();
        } else {
            navFragment.hideMediaBar();
        }
    }

    public void deleteNote() {
        // The pending autosave is cancelled and the changes are dropped, so no autosave runs after
        // the delete is requested.
        handler.removeCallbacks(autosave);
        changed = false;
        AsExecutorProvider.getExecutor().runScript(navDoc.getActions().getDeleteButton(), "doc_id", navDoc.getDocId(), new OnScriptExecutedCallBack() {
            @Override
            public void onSuccessResult(Object result) {
                // The screen closes only after the script succeeds; on failure it stays open and
                // shows a translated toast.
                handler.post(navFragment::closeView);
            }

            @Override
            public void onErrorResult(Throwable throwable) {
                Timber.w(throwable);
                handler.post(() -> displayToast(trHelper.find("general.deletion_failed")));
            }
        });
    }
}
