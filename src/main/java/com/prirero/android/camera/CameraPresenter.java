/*
 * The photo field holds the screen's state. It is null while the camera preview is live, set once
 * a picture is taken or picked, and cleared on retake or after a successful save. uiStarted,
 * retakeButtonClicked and configurationChanged all lead to openCamera, which builds and starts the
 * preview through navFragment. pictureTaken and activityResult both end in showPhoto, which stops
 * the preview and shows the picture. doneButtonClicked writes the bitmap on an io thread and
 * reports the result back on the main thread.
 */
package com.prirero.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import com.prirero.android.helpers.ImageHelper;
import com.prirero.android.models.navdoc.CameraNavDoc;
import com.prirero.android.ui.views.NavFragmentView;
import com.prirero.android.utils.RenderValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Runs the camera screen: opens the camera preview once the screen is laid out (asking for the
 * permission first), takes a picture cropped to the crosshairs (the nav doc's "crosshairs"
 * feature: shape, width, height, color; the "flash" feature sets the flash mode), or takes one from the gallery, shows it for retake or
 * done, and on done saves it as a JPEG and raises PhotoEdited with its path ("photo").
 */
public class CameraPresenter extends NavFragmentView<CameraNavDoc, CameraNavUi> {
    /**
     * activityResult ignores any result whose request code differs from this one.
     */
    static final int REQUEST_CODE_GALLERY = 9;

    /**
     * Checked by uiStarted, backPressed, doneButtonClicked and configurationChanged to tell the
     * preview state from the photo state.
     */
    private Bitmap photo;

    public CameraPresenter(CameraNavUi cameraNavUi, CameraNavDoc navDoc, View view) {
        super(cameraNavUi, navDoc, view);
        setupViews();
    }

    @Override
    public void setupViews() {
        navFragment.setDoneButtonLabel(trHelper.find("general.ok"));
        navFragment.setLibraryButtonLabel(trHelper.find("camera_nav.library"));
        navFragment.setSelectCameraButtonLabel(trHelper.find("camera_nav.switch_camera"));
        // The switch button appears only when the device has more than one camera.
        navFragment.showCameraSelection(Camera.getNumberOfCameras() > 1);
        // Hidden only when the feature is exactly false; a missing or non-boolean value shows the
        // button.
        navFragment.showLibraryButton(!Boolean.FALSE.equals(navDoc.getFeatures().get("library")));
        // The constructor calls setupViews while photo is still null, so the preview bar starts
        // hidden.
        navFragment.showPreviewBar(photo != null);
        navFragment.themeViews(getNavThemeDirectives());
    }

    @Override
    public NavFragmentViewHolder getViewHolder() {
        return new NavFragmentViewHolder(getView());
    }

    public void activityCreated() {
        // With no camera, the no-camera layout is shown and the shutter and switch buttons are
        // hidden.
        if (Camera.getNumberOfCameras() == 0) {
            navFragment.showNoCameraLayout();
            navFragment.showShutterButton(false);
            navFragment.showCameraSelection(false);
        }
    }

    /** The screen is laid out, so the preview can be sized to it. */
    public void uiStarted() {
        // While a photo is shown the camera is not reopened, so returning to the screen keeps the
        // unsaved picture.
        if (photo != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        if (navFragment.needsCameraPermission()) {
            // Here only the permission request is made; the camera is not opened in this branch.
            navFragment.requestCameraPermission();
        } else {
            openCamera();
        }
    }

    public void openCamera() {
        navFragment.showProgressBar();
        navFragment.createCameraPreview();
        navFragment.registerCameraPreviewListener();
        navFragment.openCameraPreview();
        try {
            // Adding the preview and setting the flash can throw when the camera can't be used.
            // The catch then stops setup, leaving crosshairs and buttons untouched.
            navFragment.addCameraPreview();
            // The nav doc's "flash" feature: one of Camera.Parameters' FLASH_MODE_* values.
            navFragment.setCameraPreviewFlashMode((String) navDoc.getFeatures().get("flash"));
        } catch (RuntimeException e) {
            // The camera could not be opened; the screen is already leaving with a message.
            Timber.w(e);
            navFragment.hideProgressBar();
            return;
        }
        Object crosshairs = navDoc.getFeatures().get("crosshairs");
        // Any value that is not a map, including a missing one, hides the crosshairs.
        if (crosshairs instanceof Map) {
            Map<?, ?> c = (Map<?, ?>) crosshairs;
            navFragment.setPaxCrossHairsSize((String) c.get("shape"), toInteger(c.get("width")), toInteger(c.get("height")), (String) c.get("color"));
            navFragment.showPaxCrossHairsView();
        } else {
            navFragment.hidePaxCrossHairsView();
        }
        navFragment.showCameraPreview();
        // Re-enables the selection buttons that shutterButtonClicked disabled, once the preview is
        // showing.
        navFragment.enableSelectionButtons(true);
        navFragment.hideProgressBar();
    }

    private static Integer toInteger(Object value) {
        // intValue truncates, so 120.7 gives 120; a missing or non-numeric value gives null.
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public void shutterButtonClicked() {
        // Disabled until the picture arrives or fails to decode, so a second tap can't start
        // another capture.
        navFragment.enableSelectionButtons(false);
        navFragment.takeCameraPreviewPicture();
    }

    /** Turns the JPEG as the preview showed it, crops it to the crosshairs and shows it. */
    public void pictureTaken(Activity activity, byte[] imageBytes) {
        Bitmap taken = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        // decodeByteArray gives null for bytes it can't decode. The buttons are enabled again so
        // another picture can be taken.
        if (taken == null) {
            navFragment.displayToast(trHelper.find("camera_nav.image_format_not_supported"));
            navFragment.enableSelectionButtons(true);
            return;
        }
        Matrix matrix = new Matrix();
        // Rotating by the preview's angle makes the picture upright as previewed. The front camera
        // is then mirrored horizontally, as its preview is.
        matrix.postRotate(navFragment.getCameraPreviewRotationAngle());
        if (navFragment.isFrontFacingCamera()) {
            matrix.postScale(-1, 1);
        }
        // With filter true the bitmap is smoothed while transformed. At 90 or 270 degrees the
        // width and height come out swapped.
        Bitmap turned = Bitmap.createBitmap(taken, 0, 0, taken.getWidth(), taken.getHeight(), matrix, true);
        int previewWidth = navFragment.getCameraPreviewMeasuredWidth();
        int previewHeight = navFragment.getCameraPreviewMeasuredHeight();
        Bitmap result = turned;
        // Crops only when the preview has been measured and the view still exists; otherwise the
        // whole picture is kept.
        if (previewWidth > 0 && previewHeight > 0 && navFragment.getView() != null) {
            Rect crop = navFragment.getPaxCrossHairsViewCroppingCoordinates();
            // Crosshair coordinates are in preview pixels and are scaled to picture pixels. For a
            // 1080-wide preview and a 3024-wide picture, sx is 2.8, so a crop left of 100 becomes
            // 280.
            float sx = (float) turned.getWidth() / previewWidth, sy = (float) turned.getHeight() / previewHeight;
            int left = Math.max(0, Math.round(crop.left * sx)), top = Math.max(0, Math.round(crop.top * sy));
            // Clamped so the crop never runs past the picture's right or bottom edge, even after
            // rounding.
            int width = Math.min(turned.getWidth() - left, Math.round(crop.width() * sx));
            int height = Math.min(turned.getHeight() - top, Math.round(crop.height() * sy));
            // A crop lying outside the picture gives no positive size, and the uncropped picture
            // is used.
            if (width > 0 && height > 0) {
                result = Bitmap.createBitmap(turned, left, top, width, height);
            }
        }
        showPhoto(result);
    }

    private void showPhoto(Bitmap bitmap) {
        // Setting photo makes backPressed warn and stops uiStarted and configurationChanged from
        // reopening the camera.
        photo = bitmap;
        navFragment.stopCameraPreview();
        navFragment.hideCameraPreview();
        navFragment.hidePaxCrossHairsView();
        navFragment.showUserPhoto(bitmap);
        navFragment.showPreviewBar(true);
        navFragment.enablePreviewButtons(true);
    }

    public void retakeButtonClicked() {
        // Cleared so back no longer warns and later start or size changes reopen the camera.
        photo = null;
        navFragment.hidePhoto();
        navFragment.enablePreviewButtons(false);
        openCamera();
    }

    public void doneButtonClicked() {
        // After a successful save photo is null again, so a repeated tap does nothing.
        if (photo == null) {
            return;
        }
        navFragment.enablePreviewButtons(false);
        navFragment.showProgressBar();
        // Copied to a local so the io thread saves the bitmap shown at the tap, even if photo
        // changes meanwhile.
        Bitmap toSave = photo;
        // The directory is read on the main thread, before the background work starts.
        File dir = navFragment.getPictureDir();
        Single.fromCallable(() -> {
            // SavePhotoFunction (a PhotoEdited target) reads it under this name.
            File file = new File(dir, "profile_photo.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // Quality 90 on the 0 to 100 JPEG scale; each save overwrites the same file name.
                toSave.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // Cleared only after success, so leaving the screen no longer warns about an
                    // unsaved photo.
                    photo = null;
                    navFragment.hideProgressBar();
                    RenderValues renderValues = new RenderValues();
                    renderValues.put("photo", file.getAbsolutePath());
                    navFragment.photoSaved(renderValues);
                }, e -> {
                    Timber.e(e);
                    navFragment.hideProgressBar();
                    // On failure the photo is kept and the buttons are enabled, so done can be
                    // tried again.
                    navFragment.enablePreviewButtons(true);
                    navFragment.showErrorDialog(0, trHelper.find("general.operation_failed"));
                });
    }

    public void libraryButtonClicked() {
        navFragment.requestImageFromGallery();
    }

    public void selectCameraButtonClicked() {
        navFragment.switchCameraPreview();
        // After switching, the preview is added again for the newly selected camera.
        navFragment.addCameraPreview();
    }

    /** A picture picked in the gallery is shown like one just taken. */
    public void activityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without a URI are ignored silently.
        if (requestCode != REQUEST_CODE_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The image loads on an io thread; showPhoto then runs on the main thread and stops the
        // live preview.
        Single.fromCallable(() -> ImageHelper.getImageFromUri(activity.getContentResolver(), uri, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPhoto, e -> {
                    Timber.w(e);
                    // A failed load leaves the preview and any current photo unchanged.
                    navFragment.displayToast(trHelper.find("camera_nav.image_format_not_supported"));
                });
    }

    /** Back with a photo not yet saved asks first, as the photo would be lost. */
    public boolean backPressed() {
        if (photo != null) {
            navFragment.showWarningPhotoDialog();
            // Returning true consumes the press, so leaving is left to the warning dialog.
            return true;
        }
        return false;
    }

    /** The container changed its size: the preview is opened again to fit it. */
    public void configurationChanged() {
        // Reopens only when the preview is in use: no photo is shown, a camera exists and
        // permission is held.
        if (photo == null && Camera.getNumberOfCameras() > 0 && !navFragment.needsCameraPermission()) {
            navFragment.stopCameraPreview();
            // Posted so that openCamera runs after the view has been laid out at its new size.
            getView().post(this::openCamera);
        }
    }
}
