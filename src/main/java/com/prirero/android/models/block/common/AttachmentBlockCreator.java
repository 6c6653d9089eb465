/*
 * Lets a form block take one photo or video attachment, either picked from the gallery or captured
 * with an in-app camera dialog, and shows a preview with a remove button. setupBlockView chooses
 * between a picker layout and an image preview based on whether a URL is already known. Gallery
 * picks go out as a local broadcast and come back through a one-shot receiver, while camera
 * results arrive through dialog callbacks. Both paths converge on showPreviewImage or
 * showPreviewVideo, which do heavy work on a computation thread and then place the preview on the
 * main thread. The view holder later turns the previewed media into the block's input value.
 */
package com.prirero.android.models.block.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jakewharton.rxbinding2.view.RxView;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.fragments.dialogs.feed.CameraDialogFragment;
import com.prirero.android.fragments.dialogs.feed.CompressingVideoDialog;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.ImageHelper;
import com.prirero.android.helpers.MediaHelper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.NewBlockCreator;
import com.prirero.android.utils.FileUtils;
import com.prirero.android.utils.PermissionHelper;
import com.prirero.android.utils.image.ImageLoader;
import com.prirero.player.controller.PrireRoPlayerController;
import com.prirero.player.controller.PrireRoPlayerControllerRepository;
import com.prirero.player.view.PrireRoPlayerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AttachmentBlockCreator extends NewBlockCreator<AttachmentContent, AttachmentBlockCreator.AttachmentViewHolder> {
    /**
     * Process-wide application instance, used as the context for broadcasts, toasts, the content
     * resolver and the current activity lookup.
     */
    static final PrireRoApplication app = PrireRoApplication.getInstance();

    private static final String THEME_LABEL_COLOR = "color_label";
    private static final String THEME_BUTTON_GRAVITY = "button_gravity";

    private CompressingVideoDialog compressingVideoDialog;
    /**
     * Last image URI delivered by the gallery receiver. getUrl falls back to it when the block
     * content has no URL, placePreviewImage copies it into the holder, and clearPreviewStatus
     * resets it to null.
     */
    Uri imageUri;
    /**
     * Player controller taken from the shared repository once a video preview is placed. It stays
     * null until then, so the pause, resume and release helpers check for null first.
     */
    private PrireRoPlayerController controller;

    /**
     * Receives the gallery result broadcast after requestImageFromGallery registers it. An image
     * URI takes priority over a video URI, and if neither extra is present nothing is previewed.
     */
    private BroadcastReceiver mImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            imageUri = i.getParcelableExtra("PrireRoActivity#imageUri");
            Uri videoUri = i.getParcelableExtra("PrireRoActivity#videoUri");

            if (imageUri != null) {
                showPreviewImage(imageUri);
            } else if (videoUri != null) {
                showPreviewVideo(videoUri);
            }

            // Unregisters itself after the first delivery, so each gallery request handles exactly
            // one result and a later pick needs a fresh registration.
            LocalBroadcastManager.getInstance(app).unregisterReceiver(this);
        }
    };

    AttachmentBlockCreator() {}

    @Override
    public AttachmentBlockCreator setupBlockView() {
        super.setupBlockView();

        // An empty or null URL (neither block content nor imageUri set) means nothing is attached
        // yet, so the picker is shown. Otherwise the existing image is previewed.
        if (TextUtils.isEmpty(getUrl())) {
            setPickerMode();
        } else {
            setImagePreviewMode();
        }

        return this;
    }

    @Override
    public AttachmentBlockCreator themeBlockView() {
        JsonNode blockDirectives = getBlockDirectives();

        // The label colour directive may hold a template, so it is rendered against rv before the
        // theme helper parses it into a colour for the remove button text.
        if (blockDirectives.has(THEME_LABEL_COLOR)) {
            String color = blockDirectives.path(THEME_LABEL_COLOR).asText();
            viewHolder.mRemoveBtn.setTextColor(themeHelper.parseColor(MustacheHelper.execute(color, rv)));
        }

        if (blockDirectives.has(THEME_BUTTON_GRAVITY)) {
            final String gravity = blockDirectives.path(THEME_BUTTON_GRAVITY).asText();
            // This cast assumes the remove button sits inside a LinearLayout; the layout gravity
            // is then changed in place and reapplied.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mRemoveBtn.getLayoutParams();

            // Only "right" and "center" are special-cased. "left", and any other or misspelled
            // value, falls to the default and aligns the button to the left.
            switch (gravity) {
                case "right":
                    layoutParams.gravity = Gravity.RIGHT;
                    break;

                case "center":
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    break;

                case "left":
                default:
                    layoutParams.gravity = Gravity.LEFT;
                    break;
            }

            viewHolder.mRemoveBtn.setLayoutParams(layoutParams);
        }
        return this;
    }

    /*
     ---------------------------------------------
     BLOCK LOGIC
     ---------------------------------------------
    */

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public String getRemoveImageLabel(AttachmentContent attContent) {
        // Uses the photo-specific remove label when it is non-empty, otherwise the generic remove
        // label. For example, an empty photo label and a generic "Remove" give "Remove".
        return attContent.getRemovePhotoLabel().isEmpty() ? attContent.getRemoveLabel()
                : attContent.getRemovePhotoLabel();
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public String getRemoveVideoLabel(AttachmentContent attContent) {
        // Same fallback as for images, but preferring the video-specific label.
        return attContent.getRemoveVideoLabel().isEmpty() ? attContent.getRemoveLabel()
                : attContent.getRemoveVideoLabel();
    }

    private String getUrl() {
        // The block content URL wins. imageUri is consulted only when that URL is null, and the
        // result is null if both are missing.
        String url = getBlockContent().getUrl();
        if (url == null) {
            url = (imageUri != null ? imageUri.toString() : null);
        }
        return url;
    }

    private long getVideoMaxLengthInMillis() {
        // The configured maximum is in seconds; multiplying by 1000L makes it milliseconds in long
        // arithmetic, e.g. 30 becomes 30000.
        return getBlockContent().getVideoMaxLength() * 1000L;
    }

    private String prepareVideo(Uri uri) {
        // Runs on the computation thread inside showPreviewVideo. It stores the thumbnail on the
        // holder as a side effect, which getVideoInput later uses for sizing, and returns the
        // compressed video path that placePreviewVideo receives.
        viewHolder.videoThumbnail = MediaHelper.INSTANCE.getVideoThumbnail(uri);
        return MediaHelper.INSTANCE.compressVideo(uri);
    }

    /**
     * Called on the main thread with the compressed path. Marking the holder as a video post
     * switches getInputValue to the video branch.
     */
    final void placePreviewVideo(String videoPath) {
        viewHolder.isVideoPost = true;
        viewHolder.videoUri = Uri.parse(videoPath);

        // Uses the repository's main controller rather than a private instance, starts playback in
        // a loop and binds it to the preview player view before switching layouts.
        controller = PrireRoPlayerControllerRepository.mainController();
        controller.play(videoPath);
        controller.setRepeatMode(true);
        viewHolder.playerView.setController(controller);

        setVideoPreviewMode();
    }

    private void placePreviewImage(String url) {
        // Decodes the cached file path produced by showPreviewImage. The path is stored as the
        // image view's tag because getImageInput reads the tag as the upload data.
        final Bitmap bitmap = BitmapFactory.decodeFile(url);

        setImagePreviewMode();
        viewHolder.mImage.setImageBitmap(bitmap);
        viewHolder.mImage.setTag(url);
        viewHolder.imageUri = imageUri;
    }

    private void showCompressingVideoDialog() {
        compressingVideoDialog = CompressingVideoDialog.newInstance();
        // The dialog is only shown once an activity is visible; the instance is kept so
        // dismissCompressingVideoDialog can close it from the result or error path.
        AppHelper.INSTANCE.onActivityVisible(manager ->
                compressingVideoDialog.showNow(manager, "FeedCompressVideoDialog"));
    }

    private void dismissCompressingVideoDialog() {
        if (compressingVideoDialog != null) {
            compressingVideoDialog.dismiss();
        }
    }

    /**
     * Resets every piece of attachment state: image drawable, player visibility, content URL,
     * gallery URI, video flag and thumbnail. This makes getUrl return null and getInputValue
     * return "" afterwards.
     */
    private void clearPreviewStatus() {
        viewHolder.mImage.setImageDrawable(null);
        viewHolder.playerView.setVisibility(View.GONE);
        getBlockContent().setUrl(null);
        imageUri = null;
        viewHolder.isVideoPost = false;
        viewHolder.videoThumbnail = null;
    }

    private void pauseVideoEventually() {
        if (controller != null) {
            controller.pause();
        }
    }

    private void resumeVideoEventually() {
        if (controller != null) {
            controller.resume();
        }
    }

    private void releaseExoVideoPlayer() {
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    public void onBlockHidden() {
        super.onBlockHidden();

        pauseVideoEventually();
    }

    @Override
    public void onBlockVisible() {
        super.onBlockVisible();

        resumeVideoEventually();
    }

    @Override
    public void unregisterFromChanges() {
        super.unregisterFromChanges();

        // Drops the gallery receiver in case a pick is still pending when the block stops
        // listening for changes.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(mImageReceiver);
    }

    /**
     * Request for an image from the gallery - this involves an event trip to PrireRoActivity
     */
    private void requestImageFromGallery() {
        PermissionHelper.PermissionRequestCallback callback =
                new PermissionHelper.PermissionRequestCallback() {
                    @Override
                    public void onDeclined(HashMap<Boolean, List<String>> statusMap) {
                        if (statusMap.get(Boolean.FALSE).isEmpty()) {
                            new MaterialAlertDialogBuilder(app.getCurrentActivity())
                                    .setTitle("Grant permissions")
                                    .setPositiveButton("Settings",
                                            (dialog, which) -> PermissionHelper.openAppSettings())
                                    .setNegativeButton("Cancel", null)
                                    .setMessage("You have to grant access to the storage in order to select a photo")
                                    .show();
                        }
                    }

                    @Override
                    public void onGranted() {
                        // The broadcast asks the hosting activity to open the gallery. The
                        // receiver is registered for the result action right after, and removes
                        // itself once the result arrives.
                        Intent intent = new Intent("PrireRoActivity#PickFromGallery");
                        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                        LocalBroadcastManager.getInstance(app).registerReceiver(mImageReceiver,
                                new IntentFilter("PrireRoActivity#PickFromGalleryResult"));
                    }
                };

        // Requests both storage permissions; the callback runs onGranted or onDeclined depending
        // on the outcome.
        PermissionHelper.ensurePermissions(
                callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    final void showPreviewImage(Uri uri) {
        // Decoding the bitmap happens synchronously inside the try, so an unreadable or
        // unsupported image shows the retry dialog. Errors inside the async chain only reach the
        // Timber::e error handler.
        try {
            final Bitmap imageBitmap = ImageHelper.getImageFromUri(app.getContentResolver(), uri, true);
            Observable
                    .fromCallable(() -> {
                        // Compression and cache writing happen off the main thread. The cached
                        // file is named after the last segment of the resolved local path, and the
                        // saved path is then handed to placePreviewImage on the main thread.
                        String imagePath = FileUtils.INSTANCE.getPath(app, uri);
                        ByteArrayOutputStream compressed = ImageHelper.compressBitmap(imageBitmap);
                        byte[] bytes = compressed.toByteArray();
                        IOUtils.closeQuietly(compressed);
                        return ImageHelper.saveImageToCache(new ByteArrayInputStream(bytes), Uri.parse(imagePath).getLastPathSegment());
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::placePreviewImage, Timber::e);
        } catch (Exception e) {
            Timber.e(e);

            // The retry button simply starts a new gallery request, even when the image came from
            // the camera.
            new MaterialAlertDialogBuilder(viewHolder.blockContentView.getContext())
                    .setMessage(TrHelper.getInstance().find("camera_nav.image_format_not_supported"))
                    .setPositiveButton(TrHelper.getInstance().find("general.try_again"),
                            (dialog, which) -> {
                                requestImageFromGallery();
                                dialog.dismiss();
                            })
                    .setNegativeButton(TrHelper.getInstance().find("general.dismiss"),
                            (dialog, which) -> dialog.dismiss()
                    )
                    .show();
        }
    }

    private void showPreviewVideo(@NonNull Uri videoUri) {
        try {
            // A video longer than the configured limit is rejected with a toast before any
            // compression starts. Exceptions thrown here or while starting the chain are treated
            // as a corrupted or empty file.
            if (MediaHelper.INSTANCE.isVideoDurationMoreThan(videoUri, getVideoMaxLengthInMillis())) {
                Toast.makeText(app,
                        "Video cannot last more than " + getBlockContent().getVideoMaxLength() + " sec", Toast.LENGTH_SHORT).show();
            } else {
                showCompressingVideoDialog();
                Observable
                        .fromCallable(() -> prepareVideo(videoUri))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::placePreviewVideo, throwable -> {
                            Timber.e(throwable);
                            dismissCompressingVideoDialog();
                        }, this::dismissCompressingVideoDialog);
            }
        } catch (Exception e) {
            Timber.e(e);
            Toast.makeText(app, "Video file is corrupted or empty", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     ---------------------------------------------
     BLOCK VIEW/VIEW STATE
     ---------------------------------------------
    */

    private void setImagePreviewMode() {
        // Hides the picker and shows the preview container. The player view keeps whatever
        // visibility it already had, which clearPreviewStatus sets to GONE.
        viewHolder.mPickerLayout.setVisibility(View.GONE);
        viewHolder.mPreviewLayout.setVisibility(View.VISIBLE);

        // Loads the known URL through the image loader after template rendering. When the preview
        // comes from placePreviewImage, that method sets the decoded bitmap directly right after
        // this.
        final String url = optionalRender(getUrl());
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.displayImage(url, viewHolder.mImage);
        }

        viewHolder.mRemoveBtn.setText(optionalRender(getRemoveImageLabel(getBlockContent())));
        // Removing an image clears all attachment state and goes back to the picker, which rebinds
        // the picker click handlers.
        viewHolder.mRemoveBtn.setOnClickListener(view -> {
            clearPreviewStatus();
            setPickerMode();
        });
    }

    /**
     * The camera click subscription's Disposable is not kept, hence the suppressed CheckResult
     * lint.
     */
    @SuppressLint("CheckResult")
    private void setPickerMode() {
        viewHolder.mPickerLayout.setVisibility(View.VISIBLE);
        viewHolder.mPreviewLayout.setVisibility(View.GONE);


        // Icons
        final String galleryIcon = optionalRender(getBlockContent().getGalleryIconUrl());
        if (!TextUtils.isEmpty(galleryIcon)) {
            ImageLoader.displayImage(galleryIcon, viewHolder.mGalleryIcon);
        }

        final String cameraIcon = optionalRender(getBlockContent().getCameraIconUrl());
        if (!TextUtils.isEmpty(cameraIcon)) {
            ImageLoader.displayImage(cameraIcon, viewHolder.mCameraIcon);
        }

        // Accent circle
        final TypedValue typedValue = new TypedValue();
        // Resolves the theme's borderless selectable background so both picker buttons get the
        // platform's click feedback.
        viewHolder.blockContentView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);

        viewHolder.rlGallery.setBackgroundResource(typedValue.resourceId);
        viewHolder.rlCamera.setBackgroundResource(typedValue.resourceId);

        // Actions
        if (Camera.getNumberOfCameras() > 0) {
            viewHolder.rlCamera.setVisibility(View.VISIBLE);


            // throttleFirst ignores further taps for 2000 ms after one is handled, so a double tap
            // opens a single camera dialog.
            RxView.clicks(viewHolder.rlCamera).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
                final Bundle arguments = new Bundle();
                final int[] location = new int[2];

                viewHolder.rlCamera.getLocationOnScreen(location);
                // Moves from the view's top-left screen position to its center. For example, a
                // view at (100, 400) measuring 80 by 60 gives (140, 430), passed to the dialog as
                // the event origin.
                location[0] += viewHolder.rlCamera.getMeasuredWidth() / 2;
                location[1] += viewHolder.rlCamera.getMeasuredHeight() / 2;

                arguments.putInt("FeedCameraDialogFragment#EVENT_X", location[0]);
                arguments.putInt("FeedCameraDialogFragment#EVENT_Y", location[1]);
                arguments.putInt("FeedCameraDialogFragment#MAX_VIDEO_RECORDING_LENGTH", getBlockContent().getVideoMaxLength());
                arguments.putStringArrayList("FeedCameraDialogFragment#MEDIA_SUPPORTED_TYPES_ARG",
                        getBlockContent().getSupportedTypes());

                // Without a current activity there is no window to snapshot or show the dialog in,
                // so the tap is ignored.
                Activity currentActivity = app.getCurrentActivity();
                if (currentActivity == null) {
                    return;
                }

                // Captures the current screen as a bitmap and passes it to the camera dialog as
                // its clipping background.
                Bitmap bitmap = ImageHelper.createBitmapFromView(currentActivity.getWindow().getDecorView().getRootView());
                arguments.putParcelable("CameraDialogFragment#ClippingBackground", bitmap);

                PermissionHelper.ensurePermissions(new PermissionHelper.PermissionRequestCallback() {
                    @Override
                    public void onDeclined(HashMap<Boolean, List<String>> statusMap) {
                        // As for the gallery, the dialog is shown only when the FALSE list is
                        // empty. Its message depends on the first entry of the TRUE list; for any
                        // permission other than camera or storage, such as audio, no message is
                        // set.
                        if (statusMap.get(Boolean.FALSE).isEmpty()) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(app.getCurrentActivity());
                            builder.setTitle("Grant permissions");
                            builder.setPositiveButton("Settings",
                                    (dialog, which) -> PermissionHelper.openAppSettings());
                            builder.setNegativeButton("Cancel", null);
                            String declinedPermission = statusMap.get(Boolean.TRUE).get(0);
                            switch (declinedPermission) {
                                case Manifest.permission.CAMERA:
                                    builder.setMessage("You have to grant Camera permissions in order to take a photo");
                                    break;
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    builder.setMessage("You have to grant Storage permissions in order to take a photo");
                                    break;
                            }
                            builder.show();
                        }
                    }

                    @Override
                    public void onGranted() {
                        // Waits until an activity is visible before building the dialog. The
                        // arguments bundle was filled on the click, before the permission request.
                        AppHelper.INSTANCE.onActivityVisible(fragmentManager -> {
                            CameraDialogFragment fragment = new CameraDialogFragment();
                            fragment.setArguments(arguments);

                            fragment.setCameraDialogCallbacks(new CameraDialogFragment.CameraDialogCallbacks() {
                                @Override
                                public void onImageAvailable(Uri imageUri) {
                                    onMediaRequest(imageUri, null);
                                }

                                @Override
                                public void onVideoAvailable(Uri videoUri, @Nullable Bitmap videoThumbnail) {
                                    onMediaRequest(null, videoUri);
                                }

                                // Funnels both camera results into the same preview paths used by
                                // the gallery. A null image URI always goes to the video path, and
                                // the thumbnail from the dialog is not used because prepareVideo
                                // makes its own.
                                public void onMediaRequest(@Nullable Uri imageUri, @Nullable Uri videoUri) {
                                    if (imageUri != null) {
                                        showPreviewImage(imageUri);
                                    } else {
                                        showPreviewVideo(videoUri);
                                    }
                                }

                                // Turns a raw file path into a file URI so it can reuse
                                // showPreviewImage; a null path is ignored.
                                public void onImageRequest(@Nullable String filePath) {
                                    if (filePath != null) {
                                        showPreviewImage(Uri.fromFile(new File(filePath)));
                                    }
                                }

                                // Covers the activity window with a translucent dark overlay
                                // holding centered recording instructions. It returns early if
                                // there is no current activity or no layout inflater.
                                public void onFilmingStarted() {
                                    AppHelper.INSTANCE.onActivityVisible(visibleManager -> {
                                        final RelativeLayout dimView = new RelativeLayout(app);
                                        dimView.setBackgroundColor(Color.parseColor("#99000000"));

                                        final Activity activity = app.getCurrentActivity();
                                        if (activity == null) {
                                            return;
                                        }

                                        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        if (inflater == null) {
                                            return;
                                        }

                                        final View instructionsView = inflater.inflate(R.layout.filming_instructions_layout, dimView, false);

                                        final RelativeLayout.LayoutParams instructionsViewParams = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                                        instructionsViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                        instructionsViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                                        instructionsView.setLayoutParams(instructionsViewParams);

                                        ((AppCompatTextView) instructionsView.findViewById(R.id.tv_instructions_text)).setText(
                                                TrHelper.getInstance().find("chat_nav.hold_to_record_video_tip"));

                                        // Tapping start tells the camera dialog to begin recording
                                        // through a local broadcast, then removes the overlay from
                                        // the window.
                                        RxView.clicks(instructionsView.findViewById(R.id.btn_instructions_start_recording)).subscribe(v -> {
                                            Intent intent = new Intent("CameraDialogFragment#StartRecording");
                                            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                                            ((ViewGroup) dimView.getParent()).removeView(dimView);
                                        });

                                        dimView.addView(instructionsView);

                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.MATCH_PARENT);

                                        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                                        // Added straight to the decor view with match-parent size
                                        // so the overlay sits above the whole activity content.
                                        decorView.addView(dimView, layoutParams);
                                    });
                                }
                            });

                            // The dialog is shown only for AppCompatActivity hosts, using that
                            // activity's support fragment manager rather than the manager the
                            // callback provides.
                            if (currentActivity instanceof AppCompatActivity) {
                                fragment.show(((AppCompatActivity) currentActivity).getSupportFragmentManager(), "FeedCameraDialog");
                            }
                        });
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            });
        } else {
            viewHolder.rlCamera.setVisibility(View.GONE);
        }

        // Gallery taps are not throttled, unlike camera taps.
        viewHolder.rlGallery.setOnClickListener(view -> requestImageFromGallery());
    }

    private void setVideoPreviewMode() {
        viewHolder.mPickerLayout.setVisibility(View.GONE);
        viewHolder.mPreviewLayout.setVisibility(View.VISIBLE);
        // Unlike image preview mode, the player view is made visible here.
        viewHolder.playerView.setVisibility(View.VISIBLE);

        viewHolder.mRemoveBtn.setText(optionalRender(getRemoveVideoLabel(getBlockContent())));
        viewHolder.mRemoveBtn.setOnClickListener(view -> {
            // The player is released before state is cleared, because clearPreviewStatus only
            // hides the view and leaves the controller playing.
            releaseExoVideoPlayer();
            clearPreviewStatus();
            setPickerMode();
        });
    }

    /*
     ---------------------------------------------
     VIEW HOLDER
     ---------------------------------------------
    */

    public static class AttachmentViewHolder extends BlockCreator.BlockViewHolder {
        /**
         * Chooses whether getInputValue builds video or image parameters; set by placePreviewVideo
         * and reset by clearPreviewStatus.
         */
        public boolean isVideoPost;
        public Uri imageUri;
        public Uri videoUri;
        /**
         * Set by prepareVideo. Its dimensions drive the reported size, and getVideoInput treats a
         * null value as no video.
         */
        public Bitmap videoThumbnail;

        private RelativeLayout mPickerLayout;
        private LinearLayout mPreviewLayout;

        private RelativeLayout rlCamera;
        private RelativeLayout rlGallery;

        private AppCompatImageView mGalleryIcon;
        private AppCompatImageView mCameraIcon;

        private AppCompatImageView mImage;
        private PrireRoPlayerView playerView;
        private Button mRemoveBtn;

        public AttachmentViewHolder(ViewGroup viewRoot) {
            super(viewRoot);

            mPickerLayout = viewRoot.findViewById(R.id.rlPicker);
            mPreviewLayout = viewRoot.findViewById(R.id.llPreview);

            rlGallery = viewRoot.findViewById(R.id.rlGallery);
            rlCamera = viewRoot.findViewById(R.id.rlCamera);

            mGalleryIcon = viewRoot.findViewById(R.id.ivGallery);
            mCameraIcon = viewRoot.findViewById(R.id.ivCamera);

            mImage = viewRoot.findViewById(R.id.ivImage);
            mRemoveBtn = viewRoot.findViewById(R.id.btnRemove);

            playerView = viewRoot.findViewById(R.id.pvVideo);
        }

        @VisibleForTesting
        public HashMap<String, Object> generateImageInputParams(@NonNull Bitmap imageBitmap, String imageUrl) {
            // Builds the image payload as an anonymous HashMap subclass. The same path goes under
            // both "data" and "image_data", and the bitmap's height and width are each stored
            // under two key pairs in the size map.
            return new HashMap<String, Object>() {{
                put("content_type", "image/jpeg");
                put("data", imageUrl);

                put("image_data", imageUrl);

                put("size", new HashMap<String, Integer>() {{
                    put("image_height", imageBitmap.getHeight());
                    put("image_width", imageBitmap.getWidth());

                    put("height", imageBitmap.getHeight());
                    put("width", imageBitmap.getWidth());
                }});
            }};
        }

        private Object getImageInput() {
            // An image counts only when the view has a drawable and a non-empty tag, which
            // placePreviewImage sets to the cached file path. Otherwise the input is the empty
            // string.
            boolean isImageValid = mImage.getDrawable() != null
                    && mImage.getTag() != null
                    && !mImage.getTag().toString().isEmpty();

            return isImageValid
                    ? generateImageInputParams(
                    ((BitmapDrawable) mImage.getDrawable()).getBitmap(),
                    mImage.getTag().toString()
            ) : "";
        }

        private Object getVideoInput() {
            if (videoThumbnail == null) {
                return "";
            } else {
                HashMap<String, Object> videoParams = new HashMap<>();
                int videoHeight, videoWidth;

                videoWidth = videoThumbnail.getWidth();
                videoHeight = videoThumbnail.getHeight();

                // Scales the reported size so the longer side becomes 1200, keeping the
                // thumbnail's aspect ratio. A 720x1280 portrait gives ratio 0.5625, so 675x1200; a
                // 1920x1080 landscape gives 1200x675. A square counts as landscape and gives
                // 1200x1200.
                double aspectRatio = (double) videoWidth / videoHeight;

                if (videoHeight > videoWidth) {
                    final int dimension = 1200;
                    videoWidth = (int) (aspectRatio * dimension);
                    videoHeight = dimension;
                } else {
                    final int dimension = 1200;
                    videoWidth = dimension;
                    videoHeight = (int) (dimension / aspectRatio);
                }

                String imageUrl = "";
                // The thumbnail is compressed and cached under the video URI's last segment. If
                // that fails, the thumbnail data stays "" but the size is still reported.
                try {
                    ByteArrayOutputStream compressedImage = ImageHelper.compressBitmap(videoThumbnail);
                    byte[] compressedImageByte = compressedImage.toByteArray();
                    imageUrl = ImageHelper.saveImageToCache(new ByteArrayInputStream(compressedImageByte),
                            videoUri.getLastPathSegment());
                } catch (Exception e) {
                    Timber.e(e);
                }

                HashMap<String, Object> thumbnailParams = new HashMap<>();
                thumbnailParams.put("content_type", "image/jpeg");
                thumbnailParams.put("data", imageUrl);
                HashMap<String, Integer> thumbnailSize = new HashMap<>();
                thumbnailSize.put("height", videoHeight);
                thumbnailSize.put("width", videoWidth);
                thumbnailParams.put("size", thumbnailSize);
                videoParams.put("thumbnail", thumbnailParams);

                try {
                    // The video entry uses the compressed file URI as its data and the same scaled
                    // size as the thumbnail.
                    videoParams.put("data", videoUri.toString());
                    videoParams.put("content_type", "video/mp4");
                    HashMap<String, Integer> videoSize = new HashMap<>();
                    videoSize.put("height", videoHeight);
                    videoSize.put("width", videoWidth);
                    videoParams.put("size", videoSize);
                } catch (Exception e) {
                    Timber.e(e);
                }

                return videoParams;
            }
        }

        @Override
        public Object getInputValue() {
            // The block's value is a parameter map for a previewed video or image, or "" when
            // nothing usable is attached.
            return isVideoPost ? getVideoInput() : getImageInput();
        }

        @Override
        protected int getBlockTitleId() {
            // Returns 0 instead of a real string resource id.
            return 0;
        }
    }
}
