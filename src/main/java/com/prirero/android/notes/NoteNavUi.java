/*
 * Renders a note as a vertical run of editable text blocks and image views inside a scroll view,
 * and hands every edit, focus change, deletion and media request to a NoteNavPresenter built once
 * the activity exists. The presenter gets this fragment as its NotesContract.NoteView, which
 * exposes child-view access, media-bar and menu toggles, keyboard control, sharing and closing.
 * setNoteItems rebuilds the layout from the document's elements and tags each image view with its
 * element timestamp, so removeImageView and getImageViewWithTag can find it later. Images are
 * counted before loading, so the first scroll to the bottom waits until each one has finished or
 * failed. Gallery picks return through onActivityResult and camera shots through a dialog
 * callback, and both end in presenter.addImage.
 */
package com.prirero.android.notes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jakewharton.rxbinding2.view.RxView;
import com.prirero.android.R;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.fragments.CoreFragment;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.fragments.dialogs.feed.CameraDialogFragment;
import com.prirero.android.fragments.dialogs.feed.FullscreenImageDialogFragment;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.FileHelper;
import com.prirero.android.helpers.ImageHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.notes.dialog.DeleteNoteDialog;
import com.prirero.android.notes.model.NoteDocument;
import com.prirero.android.notes.model.NoteNavDoc;
import com.prirero.android.notes.ui.DeleteSoftKeyListener;
import com.prirero.android.notes.ui.NoteImageView;
import com.prirero.android.notes.ui.NotesEditText;
import com.prirero.android.utils.PermissionHelper;
import com.prirero.android.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Serves as the presenter's NoteView and as the delete-confirmation listener, so a confirmed
 * deletion reaches presenter.deleteNote.
 */
public class NoteNavUi extends NavFragment<NoteNavDoc, NoteNavPresenter> implements NotesContract.NoteView, DeleteNoteDialog.DeleteNoteDialogListener {

    /**
     * Translation keys resolved through getTrHelper().find at the time of use.
     */
    private static final String I18N_NOTE_HINT = "note_nav.write_note_hint";
    private static final String I18N_SHARE = "general.share";
    private static final String I18N_DELETE = "general.delete";

    /**
     * Item ids for the long-press popup on an image; the click handler switches on them.
     */
    private static final int MENU_ID_DELETE = 1;
    private static final int MENU_ID_SHARE = 2;
    /**
     * Lets onActivityResult tell gallery picks apart from any other result.
     */
    private final static int REQUEST_CODE_PICK_FROM_GALLERY = 10101;

    /**
     * Raised in setNoteItems by one per image element before the first scroll and lowered in each
     * load callback; scrollOnInitialLoad acts only at zero.
     */
    private int imagesToLoad;

    private ScrollView scrollView;
    private TextView parentTitle;
    private ImageView gallery;
    private ImageView camera;
    private ConstraintLayout attachImages;
    private LinearLayout notesLayout;
    private MaterialCardView  noteParent;
    private View separator;
    private View popupMenuAnchor;
    /**
     * Set once the initial scroll is posted, so later setNoteItems calls neither count images
     * again nor scroll again.
     */
    private boolean alreadyScrolled = false;

    /**
     * Passed to the camera dialog as its supported media types; with only "image" listed, only the
     * image callback is used.
     */
    private ArrayList<String> mediaSupportedTypesList = new ArrayList<String>() {
        private static final long serialVersionUID = 3462080368035509068L;

        {
            add("image");
        }
    };

    /**
     * Created in onActivityCreated; every listener installed by this fragment calls into it.
     */
    protected NoteNavPresenter presenter;

    private Menu newNoteMenu;
    private MenuItem deleteNoteMenuItem;
    /**
     * True after any activity result and cleared at the end of onResume, after presenter.uiReady,
     * so isOpenedFromResult lets uiReady see whether this resume follows a result.
     */
    private boolean openedFromResult;

    /**
     * The base class builds the nav menu first, and then the presenter loads its own menu content.
     */
    @Override
    public void setNavMenu() {
        super.setNavMenu();
        presenter.loadMenu();
    }

    /**
     * Only the child at index 0 gets the hint, and every other EditText has its hint cleared. For
     * [image, text], the text block at index 1 shows no hint.
     */
    @Override
    public void updateHintLabels() {
        for (int i = 0; i < notesLayout.getChildCount(); i++) {
            View v = notesLayout.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).setHint(i == 0 ? getTrHelper().find(I18N_NOTE_HINT) : null);
            }
        }
    }

    /**
     * Builds a NotesEditText bound to one text element. Edits are written back into the element,
     * focus makes it the active element, and delete on an empty field goes to
     * presenter.deleteOnEmptyEditText.
     */
    private EditText createEditTextView(NoteDocument.TextNoteElement element) {
        final EditText editText = new NotesEditText(getContext(), new DeleteSoftKeyListener() {
            @Override
            public void onEmptyEditTextDeletePressed() {
                presenter.deleteOnEmptyEditText();
            }
        });
        editText.setId(R.id.notes_edit_text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(layoutParams);
        // The text is set before the watcher is attached, so filling in the stored content does
        // not report a change.
        editText.setText(element.getText());
        editText.setBackground(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The presenter is told about the change before the element receives the new
                // string.
                presenter.onChange();
                element.setText(s.toString());
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.setActiveNoteElement(element);
            }
        });

        return editText;
    }

    /**
     * Legacy path that shows the whole note as one plain EditText, with no element binding. Each
     * edit sends the full text to onLegacyTextChanged, and the view is appended to the layout
     * immediately.
     */
    @Deprecated
    public void setNoteContents(String noteContents) {
        final EditText editText = new EditText(getContext());
        editText.setId(R.id.notes_edit_text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(layoutParams);
        editText.setText(noteContents);
        editText.setBackground(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onLegacyTextChanged(s.toString());
            }
        });
        notesLayout.addView(editText);
    }

    /**
     * Both media buttons go through throttleFirst(2000 ms): the first tap passes and any further
     * taps within the next two seconds are dropped, so a quick double tap opens one picker or
     * dialog. The subscriptions are not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private void initListeners() {
        notesLayout.setOnClickListener(view -> presenter.notesLayoutClicked());
        RxView.clicks(gallery).throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(view -> presenter.galleryClicked());
        RxView.clicks(camera).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(view -> {

            // The keyboard is hidden before the permission request and camera dialog appear.
            hideKeyboard();

            Bundle args = new Bundle();
            args.putStringArrayList("FeedCameraDialogFragment#MEDIA_SUPPORTED_TYPES_ARG", mediaSupportedTypesList);

            // Requests CAMERA and WRITE_EXTERNAL_STORAGE together; the dialog is built only in
            // onGranted.
            PermissionHelper.ensurePermissions(new PermissionHelper.PermissionRequestCallback() {
                @Override
                public void onGranted() {
                    // permissions are granted we can anytime now access the camera
                    AppHelper.INSTANCE.onActivityVisible(as -> {
                        final CameraDialogFragment dialog = new CameraDialogFragment();
                        dialog.setArguments(args);
                        dialog.setCameraDialogCallbacks(new CameraDialogFragment.CameraDialogCallbacks() {
                            @Override
                            public void onImageAvailable(Uri imageUri) {
                                presenter.addImage(imageUri);
                            }

                            @Override
                            public void onVideoAvailable(Uri videoUri, android.graphics.Bitmap videoThumbnail) {
                                // No video arrives: the dialog is given the "image" type only.
                            }
                        });
                        // The dialog is shown only when the host is an AppCompatActivity, because
                        // it needs the support fragment manager.
                        if (getActivity() instanceof AppCompatActivity) {
                            dialog.show(
                                    getActivity().getSupportFragmentManager(),
                                    "FeedCameraDialog"
                            );
                        }
                    });
                }

                @Override
                public void onDeclined(HashMap<Boolean, List<String>> permissions) {

                    if (permissions.get( false ).isEmpty()) {

                        final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder( mApp.getCurrentActivity() );
                        alertDialogBuilder.setTitle( "Grant permissions" );
                        alertDialogBuilder.setPositiveButton( "Settings", (dialogInterface, i) -> PermissionHelper.openAppSettings() );
                        alertDialogBuilder.setNegativeButton( "Cancel", null );

                        switch (permissions.get( true ).get( 0 )) {
                            case  Manifest.permission.CAMERA: {
                                alertDialogBuilder.setMessage( "You have to grant Camera permissions in order to take a photo" );
                                break;
                            }
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                                alertDialogBuilder.setMessage("You have to grant Storage permissions in order to take a photo");
                                break;
                            }
                        }
                        alertDialogBuilder.show();
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are bound here; the presenter and listeners come later in onActivityCreated.
        View view = inflateFragmentView(inflater, container, R.layout.fragment_note);
        initViews(view);
        return view;
    }

    /**
     * Reload requests are ignored by this screen.
     */
    @Override
    protected void onReloadTriggered() {

    }

    @Override
    protected void initAnalyticsTracking() {
        super.initAnalyticsTracking();
        // The data source is attached to the analytics event only when the get_from_ds feature is
        // true; a null or absent value leaves it unset.
        Boolean getFromDs = (Boolean) getNavDoc().getFeatures().get("get_from_ds");
        if (getFromDs != null && getFromDs) {
            analyticsNavEvent.setDs(getNavDoc().getDataSource());
        }
    }

    public void onDsLoadCompleted() {
        trackDsLoadFinished();
    }

    public void onDsLoadStart() {
        trackDsLoadStart();
    }

    /**
     * Binds the layout views that the rest of the fragment reads and writes; none are checked for
     * null.
     */
    private void initViews(View view) {
        notesLayout = view.findViewById(R.id.notesLayout);
        noteParent = view.findViewById(R.id.noteParent);
        parentTitle = view.findViewById(R.id.parentTitle);
        separator = view.findViewById(R.id.noteSeparator);
        popupMenuAnchor = view.findViewById(R.id.popupMenuAnchor);
        scrollView = view.findViewById(R.id.noteScrollView);
        attachImages = view.findViewById(R.id.attachImagesLayout);
        gallery = view.findViewById(R.id.ivGallery);
        camera = view.findViewById(R.id.ivCamera);
    }

    /**
     * Runs only from image load callbacks, so a note without images never scrolls from here. With
     * two images the counter starts at 2: the first callback leaves 1 and does nothing, and the
     * second reaches 0 and scrolls. The scroll is posted so it runs after the new views are laid
     * out.
     */
    private void scrollOnInitialLoad() {
        if (!alreadyScrolled && imagesToLoad == 0) {
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            alreadyScrolled = true;
        }
    }

    /**
     * Hides both the parent card and its separator; showNoteParent makes them visible again.
     */
    public void removeNoteParent() {
        noteParent.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets this view, the nav doc and the root view, and it must exist before
        // initListeners wires callbacks into it.
        presenter = new NoteNavPresenter(this, getNavDoc(), getView());
        initListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the options menu that initMenuItems inflates.
        setHasOptionsMenu(true);
    }

    /**
     * These child-view methods delegate to notesLayout, giving the NoteView caller index- and
     * view-based access to the note's blocks.
     */
    @Override
    public void removeView(@NonNull View view) {
        notesLayout.removeView(view);
    }

    @Override
    public void removeViewAt(int position) {
        notesLayout.removeViewAt(position);
    }

    @Override
    public View getChildAt(int index) {
        return notesLayout.getChildAt(index);
    }

    @Override
    public int getChildCount() {
        return notesLayout.getChildCount();
    }

    /**
     * The tag is the image element's timestamp set in setNoteItems; when no view carries it,
     * nothing is removed.
     */
    @Override
    public void removeImageView(long tag) {
        final View viewWithTag = notesLayout.findViewWithTag(tag);
        if (viewWithTag != null) {
            removeView(viewWithTag);
        }
    }

    /**
     * Returns null when no child has the tag; the cast assumes tagged views are NoteImageViews.
     */
    @Nullable
    public NoteImageView getImageViewWithTag(long tag) {
        return (NoteImageView) notesLayout.findViewWithTag(tag);
    }

    /**
     * The dialog reports back to this fragment and is shown only while a fragment manager exists.
     */
    protected void askForNoteDeletion() {

        DeleteNoteDialog dialog = new DeleteNoteDialog();
        dialog.setListener(this);

        if (getFragmentManager() != null) {
            dialog.show(getFragmentManager(), "delete_note");
        }
    }

    /**
     * The keyboard is always hidden. The rest runs only with a fragment manager: it pops this
     * entry immediately, trims the bottom-nav back stack by one, and then refreshes the bottom
     * navigation from the updated manager.
     */
    @Override
    public void closeView() {
        DeviceHelper.forceHideKeyboard(getActivity());
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate();
            BottomNavUtils.popBackstack(1);
            BottomNavUtils.onNavigationUpdated(getFragmentManager());
        }
    }

    /**
     * Opens a chooser with a translated title for a JPEG stream. When the app is visible, it
     * starts from the current activity with request code 27083. Otherwise it starts from the
     * application context, which requires FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void shareImage(@NonNull Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setFlags(FileHelper.getReadPermissionFlags());
        Intent chooserIntent = Intent.createChooser(shareIntent, getTrHelper().find(I18N_SHARE));
        if (mApp.isVisible()) {
            mApp.getCurrentActivity().startActivityForResult(chooserIntent, 27083);
        } else {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApp.startActivity(chooserIntent);
        }
    }

    /**
     * Appends an empty text block with its own id and no bound element. Focus calls
     * editTextFocused, and each change passes both the text and this view to editTextChanged.
     * Listeners are added after addView, but the empty field raises no change at that point.
     */
    public EditText createEditTextOnBottom() {

        final NotesEditText editText = new NotesEditText(getContext(), new DeleteSoftKeyListener() {
            @Override
            public void onEmptyEditTextDeletePressed() {
                presenter.deleteOnEmptyEditText();
            }
        });
        editText.setId(R.id.notes_edit_text_bottom);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(layoutParams);
        editText.setBackground(null);

        notesLayout.addView(editText);

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.editTextFocused();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.editTextChanged(s, editText);

            }
        });
        return editText;
    }

    /**
     * Shows or hides the gallery and camera bar as a whole.
     */
    @Override
    public void showMediaBar() {
        attachImages.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMediaBar() {
        attachImages.setVisibility(View.GONE);
    }

    /**
     * Tries ACTION_OPEN_DOCUMENT first. If nothing resolves it, the same intent is switched to
     * ACTION_GET_CONTENT, and if that also fails a dismissable message is shown. Both launches use
     * the gallery request code, so the pick arrives in onActivityResult.
     */
    @Override
    public void requestImageFromGallery() {
        PermissionHelper.ensurePermissions(new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Repeats the image filter as an extra, alongside the intent type.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CODE_PICK_FROM_GALLERY);
                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivityForResult(intent, REQUEST_CODE_PICK_FROM_GALLERY);
                    } else {
                        new MaterialAlertDialogBuilder(mApp.getCurrentActivity())
                                .setNeutralButton(getTrHelper().find("general.dismiss"), null)
                                .setMessage("You don't have an application that enables you to select an image")
                                .show();
                    }
                }
            }

            @Override
            public void onDeclined(HashMap<Boolean, List<String>> permissions) {

                if (permissions.get( false ).isEmpty()) {

                    final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder( mApp.getCurrentActivity() );
                    alertDialogBuilder.setTitle( "Grant permissions" );
                    alertDialogBuilder.setPositiveButton( "Settings", (dialogInterface, i) -> PermissionHelper.openAppSettings() );
                    alertDialogBuilder.setNegativeButton( "Cancel", null );
                    alertDialogBuilder.setMessage( "You have to grant access to the storage in order to select a photo" );
                    alertDialogBuilder.show();
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void showKeyboard(@NonNull View v) {
        DeviceHelper.showKeyboard(getContext(), v);
    }

    @Override
    public void hideKeyboard() {
        DeviceHelper.forceHideKeyboard(getActivity());
    }

    @Override
    public boolean isOpenedFromResult() {
        return openedFromResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            presenter.addImage(data.getData());
        }
        openedFromResult = true;
    }

    /**
     * The presenter sees the back press first; the base handling runs only if the presenter
     * returns false.
     */
    @Override
    public boolean onBackPressed(){
        return presenter.backButtonPressed() || super.onBackPressed();
    }

    /**
     * Reads newNoteMenu, so it needs initMenuItems to have run.
     */
    @Override
    public void themeMenu() {
        Themer.themeMenuIcons(newNoteMenu);
    }

    @Override
    public void initMenuItems() {
        // Inflates the note menu and keeps the delete item for the enable and disable calls below.
        newNoteMenu = inflateMenu(R.menu.new_note_menu);
        deleteNoteMenuItem = newNoteMenu.findItem(R.id.menu_delete);
    }

    @Override
    public void disableDeleteNoteMenuItem() {
        // Only hides the item; enableDeleteNoteMenuItem sets the title and handler but does not
        // touch visibility.
        deleteNoteMenuItem.setVisible(false);
    }

    @Override
    public void enableDeleteNoteMenuItem() {
        deleteNoteMenuItem.setTitle(getTrHelper().find(I18N_DELETE));
        // Returns true to consume the click after opening the confirmation dialog.
        deleteNoteMenuItem.setOnMenuItemClickListener(menuItem -> {
            askForNoteDeletion();
            return true;
        });
    }

    /**
     * Each tap on the parent card runs every navigate action synchronously in list order. A
     * failing script is logged and the loop moves on to the next. The separator grows horizontally
     * from 0 to full width around its centre, starting 400 ms late and lasting 400 ms; fillAfter
     * keeps it at full width.
     */
    public void showNoteParent(String parentName, List<AppScriptInfo> navigateActions) {
        noteParent.setVisibility(View.VISIBLE);
        noteParent.setOnClickListener(v -> {
            for (AppScriptInfo actionItem : navigateActions) {
                try {
                    AsExecutorProvider.getInstance().runScriptSynchronously(actionItem);
                } catch (Throwable throwable) {
                    Timber.e(throwable);
                }
            }
        });
        parentTitle.setText(parentName);
        separator.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(400);
        anim.setFillAfter(true);
        anim.setDuration(400);
        separator.startAnimation(anim);
    }

    public void setNoteItems(List<NoteDocument.NoteElement> items) {
        // A null or empty list leaves the current views untouched; otherwise the layout is cleared
        // and rebuilt in list order.
        if (items != null && !items.isEmpty()) {
            notesLayout.removeAllViews();

            // Images are counted only before the first scroll. For [text, image, image],
            // imagesToLoad rises by 2.
            if (!alreadyScrolled) {
                for (NoteDocument.NoteElement element : items) {
                    if (element.getType() == NoteDocument.NoteElement.Type.IMAGE) {
                        imagesToLoad++;
                    }
                }
            }

            for (NoteDocument.NoteElement element : items) {
                switch (element.getType()) {
                    case TEXT:
                        final EditText editText = createEditTextView((NoteDocument.TextNoteElement) element);
                        notesLayout.addView(editText);
                        break;
                    case IMAGE:
                        final NoteImageView imageView = new NoteImageView(getContext());
                        final NoteDocument.ImageNoteElement imageElement = (NoteDocument.ImageNoteElement) element;
                        // The timestamp tag is how removeImageView and getImageViewWithTag locate
                        // this view later.
                        imageView.setTag(imageElement.getTimestamp());
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The tap focuses the image and opens it fullscreen only when a
                        // BitmapDrawable is present, so an image that is still loading or failed
                        // opens nothing.
                        imageView.setOnClickListener(view -> {
                            imageView.requestFocus();

                            final Drawable currentImage = imageView.getImage().getDrawable();
                            if (!(currentImage instanceof BitmapDrawable)) {
                                return;
                            }
                            final DialogFragment newFragment = FullscreenImageDialogFragment.newInstance(
                                    ((BitmapDrawable)currentImage).getBitmap()
                            );

                            newFragment.show(getFragmentManager(), "ExpandedImageDialog");

                        });

                        // The overlay and progress spinner take the theme's primary colour.
                        imageView.getOverlay_2().setBackgroundTintList(ColorStateList.valueOf(Themer.getColorPrimary()));
                        imageView.getProgressBar().getIndeterminateDrawable().setColorFilter(Themer.getColorPrimary(), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        notesLayout.addView(imageView);
                        // The spinner stays visible until one of the load callbacks hides it.
                        imageView.getProgressBar().setVisibility(View.VISIBLE);

                        // Both callbacks hide the spinner, lower the counter and then check for
                        // the scroll. On success the drawable is turned into a bitmap, and
                        // setImageBitmap wraps it in the BitmapDrawable that the tap handler
                        // needs.
                        ImageLoader.displayImage(
                                imageElement.getUrl(),
                                imageView.getImage(),
                                new ImageLoader.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(@Nullable Drawable drawable) {
                                        imageView.getProgressBar().setVisibility(View.GONE);
                                        imagesToLoad--;
                                        scrollOnInitialLoad();
                                        imageView.getImage().setImageBitmap(ImageHelper.createBitmapFromDrawable(drawable));
                                    }

                                    @Override
                                    public void onLoadingFailed(@Nullable Exception e) {
                                        imageView.getProgressBar().setVisibility(View.GONE);
                                        imagesToLoad--;
                                        scrollOnInitialLoad();
                                    }
                                }
                        );
                        // Focusing an image makes its element the active one, as text blocks do.
                        imageView.setOnFocusChangeListener((v, gainFocus) -> {
                            if (gainFocus) {
                                presenter.setActiveNoteElement(element);
                            }
                        });

                        // The overlay stays visible while the popup is open and is hidden on
                        // dismiss. The popup is anchored to popupMenuAnchor rather than to the
                        // image. Returning true consumes the long press.
                        imageView.setOnLongClickListener(view -> {
                            imageView.getOverlay_2().setVisibility(View.VISIBLE);
                            PopupMenu popupMenu = new PopupMenu(getContext(), popupMenuAnchor);
                            popupMenu.getMenu().add(0, MENU_ID_SHARE, 0, getTrHelper().find(I18N_SHARE));
                            popupMenu.getMenu().add(0, MENU_ID_DELETE, 0, getTrHelper().find(I18N_DELETE));

                            // Delete hands the element and its view to removeItem, and Share hands
                            // the image element to shareImageClicked; unknown ids return false.
                            popupMenu.setOnMenuItemClickListener(menuItem -> {
                                switch (menuItem.getItemId()) {
                                    case MENU_ID_DELETE:
                                        presenter.removeItem(element, imageView);
                                        return true;
                                    case MENU_ID_SHARE:
                                        presenter.shareImageClicked(imageElement);
                                        return true;
                                    default:
                                        return false;
                                }
                            });

                            popupMenu.setOnDismissListener(menu -> imageView.getOverlay_2().setVisibility(View.GONE));
                            popupMenu.show();
                            return true;
                        });

                        // Pressing DEL while the image has focus marks a change and removes the
                        // image. If that empties the layout, a fresh bottom text block is added so
                        // the note keeps an editable view. Returning false lets the key event
                        // continue.
                        imageView.setOnKeyListener((view, keycode, keyEvent) -> {
                            if (imageView.hasFocus() && keycode == KeyEvent.KEYCODE_DEL) {
                                presenter.onChange();
                                presenter.removeItem(element, imageView);
                                if (notesLayout.getChildCount() == 0) {
                                    createEditTextOnBottom();
                                }
                            }
                            return false;
                        });
                        break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The save is requested before the base pause runs.
        presenter.saveEventually();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // uiReady runs while openedFromResult still holds the value set by any preceding activity
        // result; the flag is cleared only afterwards.
        presenter.uiReady();
        openedFromResult = false;
    }

    /**
     * Called by DeleteNoteDialog after the user confirms.
     */
    @Override
    public void onNoteRemoveConfirmed() {
        presenter.deleteNote();
    }
}
