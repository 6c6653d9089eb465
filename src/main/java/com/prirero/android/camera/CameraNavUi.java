/*
 * A camera screen fragment that inflates its layout, routes button clicks to a CameraPresenter and
 * offers view operations that the presenter calls back into. The presenter is built in
 * onCreateView from this fragment, the nav document and the layout, and lifecycle callbacks
 * (activity created, result, back, configuration change, reload, start) are forwarded to it. The
 * camera preview view is created by createCameraPreview, then sized and attached by
 * addCameraPreview once the container has been measured. Most preview operations do nothing when
 * no preview exists. A shot goes through takeCameraPreviewPicture: the shutter callback fires a
 * PhotoTaken event, and the JPEG bytes go to the presenter through PhotoCallback.
 */
package com.prirero.android.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jakewharton.rxbinding2.view.RxView;
import com.prirero.android.R;
import com.prirero.android.camera.ui.CameraPreview;
import com.prirero.android.camera.ui.PaxCrosshairsView;
import com.prirero.android.concurrent.ThreadManager;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.NavEvent;
import com.prirero.android.models.navdoc.CameraNavDoc;
import com.prirero.android.utils.PermissionHelper;
import com.prirero.android.utils.RenderValues;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binds the nav document type to CameraNavDoc and the presenter type to CameraPresenter; the
 * cameraPresenter field below is the instance every click handler and lifecycle hook uses.
 */
public class CameraNavUi extends NavFragment<CameraNavDoc, CameraPresenter> {
    /**
     * Null until createCameraPreview runs, which is why each preview accessor checks it before
     * use.
     */
    private CameraPreview cameraPreview;
    private FrameLayout cameraContainer;
    private FrameLayout noCameraLayout;
    private ProgressBar progressBar;
    private PaxCrosshairsView paxCrosshairsView;
    private ConstraintLayout bottomBar;
    private MaterialButton shutterButton;
    private MaterialButton selectCameraButton;
    private MaterialButton libraryButton;
    private MaterialButton doneButton;
    private MaterialButton retakeButton;

    private ImageView userPhotoImageView;
    /**
     * Set by showCameraSelection so that showSelectionBar will not bring the select-camera button
     * back after it has been hidden.
     */
    private boolean shouldShowCameraSelection = true;
    protected CameraPresenter cameraPresenter;

    /**
     * Called by the camera at the moment of capture; it fires a PhotoTaken event carrying an empty
     * RenderValues. It is protected, so subclasses can swap it before takeCameraPreviewPicture
     * passes it on.
     */
    protected Camera.ShutterCallback shutterCallback = this::photoTaken;

    /**
     * Posts to the UI thread because it is also reached from camera error callbacks. Nothing
     * happens when the fragment is detached and getActivity returns null.
     */
    private void goToPreviousScreen() {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> getPrireRoActivity().onBackPressed());
    }

    /**
     * The lambdas read cameraPresenter when a click happens, not when they are created, so wiring
     * them before onCreateView assigns the presenter works. The debounced shutter fires 500 ms
     * after the last tap. Debounce emits on a background scheduler, hence observeOn main before
     * calling the presenter.
     */
    private void initListeners() {
        libraryButton.setOnClickListener(v -> cameraPresenter.libraryButtonClicked());

        selectCameraButton.setOnClickListener(v -> cameraPresenter.selectCameraButtonClicked());

        doneButton.setOnClickListener(v -> cameraPresenter.doneButtonClicked());

        retakeButton.setOnClickListener(v -> cameraPresenter.retakeButtonClicked());

        // debounce shutter clicks so rapid taps trigger a single shot
        RxView.clicks(shutterButton)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clicked -> cameraPresenter.shutterButtonClicked());
    }

    /**
     * Must run before any other method here, since they all use these fields; onCreateView calls
     * it first.
     */
    private void initUi(View layout) {
        paxCrosshairsView = (PaxCrosshairsView) layout.findViewById(R.id.camera_crosshairs);
        cameraContainer = (FrameLayout) layout.findViewById(R.id.camera_container);
        bottomBar = (ConstraintLayout) layout.findViewById(R.id.bottom_bar);

        doneButton = (MaterialButton) layout.findViewById(R.id.done_button);
        libraryButton = (MaterialButton) layout.findViewById(R.id.library_button);
        retakeButton = (MaterialButton) layout.findViewById(R.id.retake_button);
        selectCameraButton = (MaterialButton) layout.findViewById(R.id.select_camera_button);
        shutterButton = (MaterialButton) layout.findViewById(R.id.shutter_button);
        userPhotoImageView = (ImageView) layout.findViewById(R.id.tmp_photo);
        noCameraLayout = (FrameLayout) layout.findViewById(R.id.no_camera_layout);
        progressBar = (ProgressBar) layout.findViewById(R.id.loading_progressBar);
    }

    /**
     * Asks the preview for the best size for the container's measured width and height, so it only
     * gives real sizes after layout (measured sizes are 0 before). The preview is removed before
     * it is re-added because addView throws for a child that already has a parent.
     */
    public void addCameraPreview() {
        if (cameraPreview != null) {
            Camera.Size bestSize = cameraPreview.getBestHolderSize(cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bestSize.width,bestSize.height);
            layoutParams.gravity = Gravity.CENTER;
            cameraPreview.setLayoutParams(layoutParams);
            if (cameraContainer.getChildCount() > 0) {
                cameraContainer.removeView(cameraPreview);
            }

            cameraContainer.addView(cameraPreview);
        }
    }

    /**
     * Detaches any earlier preview from the container and builds a new one. The new preview stays
     * unattached until addCameraPreview runs.
     */
    public void createCameraPreview() {
        if(cameraPreview != null){
            cameraContainer.removeView(cameraPreview);
        }

        cameraPreview = new CameraPreview(getActivity(), null);
    }

    /**
     * Can be called from any thread. The toast uses the application context rather than the
     * activity.
     */
    public void displayToast(String toastText) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> Toast.makeText(mApp.getApplicationContext(), toastText, Toast.LENGTH_LONG).show());
    }

    public void enableLibraryButton(boolean isEnabled) {
        libraryButton.setEnabled(isEnabled);
    }

    public void enablePreviewButtons(boolean isEnabled) {
        retakeButton.setEnabled(isEnabled);
        doneButton.setEnabled(isEnabled);
        selectCameraButton.setEnabled(isEnabled);
    }

    public void enableRetakePictureButton(boolean isEnabled) {
        retakeButton.setEnabled(isEnabled);
    }

    public void enableSelectCameraButton(boolean isEnabled) {
        selectCameraButton.setEnabled(isEnabled);
    }

    /**
     * Turns the shutter, library and select-camera buttons on or off together.
     * enablePreviewButtons covers the retake and done buttons, plus select-camera.
     */
    public void enableSelectionButtons(boolean isEnabled) {
        shutterButton.setEnabled(isEnabled);
        libraryButton.setEnabled(isEnabled);
        enableSelectCameraButton(isEnabled);
    }

    /**
     * Each of these three getters returns 0 when there is no preview yet.
     */
    public int getCameraPreviewMeasuredHeight() {
        return cameraPreview != null ? cameraPreview.getMeasuredHeight() : 0;
    }

    public int getCameraPreviewMeasuredWidth() {
        return cameraPreview != null ? cameraPreview.getMeasuredWidth() : 0;
    }

    public int getCameraPreviewRotationAngle() {
        return cameraPreview != null ? cameraPreview.getRotationAngle() : 0;
    }

    public Rect getPaxCrossHairsViewCroppingCoordinates() {
        return paxCrosshairsView.getCroppingCoordinates();
    }

    /**
     * Returns the app-specific external Pictures directory, which Android gives as null when
     * shared storage is unavailable. The fragment must be attached.
     */
    public File getPictureDir() {
        return getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public void hideCameraPreview() {
        if (cameraPreview != null) cameraPreview.setVisibility(View.INVISIBLE);
    }

    public void hidePaxCrossHairsView() {
        paxCrosshairsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the bitmap before hiding the view, then switches back to the selection bar: shutter
     * and library shown, retake and done hidden.
     */
    public void hidePhoto() {
        userPhotoImageView.setImageBitmap(null);
        userPhotoImageView.setVisibility(View.GONE);
        showSelectionBar(true);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void hideSelectionBar() {
        selectCameraButton.setVisibility(View.GONE);
        shutterButton.setVisibility(View.GONE);
        libraryButton.setVisibility(View.GONE);
    }

    public void hideUserPhoto() {
        userPhotoImageView.setVisibility(View.GONE);
    }

    public boolean isFrontFacingCamera() {
        return cameraPreview != null && cameraPreview.isFrontFacing();
    }

    /**
     * Runtime permission checks only apply on Marshmallow and later. Older devices always report
     * false here.
     */
    public boolean needsCameraPermission() {
        return DeviceHelper.isMarshmallow() && !AppHelper.INSTANCE.hasPermission(Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cameraPresenter.activityCreated();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        cameraPresenter.activityResult(getPrireRoActivity(), reqCode, resultCode, data);
    }

    /**
     * The presenter gets the first chance. If it returns true, the press is consumed and the
     * superclass is never asked.
     */
    @Override
    public boolean onBackPressed() {
        return cameraPresenter.backPressed() || super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cameraPresenter.configurationChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built, and initUi, the listeners and the presenter are
        // all skipped.
        if (container == null) return null;
        View layout = inflateFragmentView(inflater, container, R.layout.fragment_camera_nav);
        initUi(layout);
        initListeners();
        // The presenter takes the inflated layout, and its getView result is what the fragment
        // shows.
        cameraPresenter = new CameraPresenter(this, getNavDoc(), layout);

        return cameraPresenter.getView();
    }

    @Override
    protected void onReloadTriggered() {
        cameraPresenter.setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener removes itself after its first call. So uiStarted runs once per onStart,
        // just before the container first draws, when its measured size is known.
        OneShotPreDrawListener.add(cameraContainer, () -> cameraPresenter.uiStarted());
    }

    @Override
    public void onStop() {
        // Stopping and releasing the camera is queued on the serial executor instead of running on
        // the main thread. Queued tasks run one at a time in submission order.
        ThreadManager.getSerialExecutor()
                .execute(CameraNavUi.this::releaseCameraPreview);

        super.onStop();
    }

    /**
     * Any exception while opening the camera leaves the screen and shows a retry toast, the same
     * handling as registerCameraPreviewListener's error path.
     */
    public void openCameraPreview() {
        try {
            if (cameraPreview != null) {
                cameraPreview.open();
            }
        } catch (Exception e) {
            goToPreviousScreen();
            displayToast("Can't start the camera, please retry");
        }
    }

    /**
     * Fires a PhotoEdited event with the render values the presenter produced after saving.
     */
    public void photoSaved(RenderValues renderValues) {
        executeEvents(NavEvent.NavEventType.PhotoEdited, renderValues);
    }

    protected void photoTaken() {
        RenderValues renderValues = new RenderValues();
        executeEvents(NavEvent.NavEventType.PhotoTaken, renderValues);
    }

    /**
     * Any error the preview reports later on is handled like an open failure: leave the screen and
     * show a retry toast.
     */
    public void registerCameraPreviewListener() {
        if (cameraPreview != null) {
            cameraPreview.registerCameraPreviewListener((err, camera) -> {
                goToPreviousScreen();
                displayToast("Can't start the camera, please retry");
            });
        }
    }

    public void releaseCameraPreview() {
        if (cameraPreview != null) {
            cameraPreview.stopPreview();
            cameraPreview.release();
        }
    }

    /**
     * On grant the presenter opens the camera. On decline only a short translated toast appears,
     * and the camera stays closed.
     */
    public void requestCameraPermission() {
        PermissionHelper.ensurePermissions(new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onDeclined(HashMap<Boolean, List<String>> declinedPermissions) {
                Toast.makeText(getActivity(),
                        mTrHelper.find("camera_nav.no_access"),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted() {
                cameraPresenter.openCamera();
            }
        }, Manifest.permission.CAMERA);
    }

    public void requestImageFromGallery() {
        PermissionHelper.ensurePermissions(new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onDeclined(HashMap<Boolean, List<String>> declinedPermissions) {
                // The settings dialog appears only when the list stored under the false key is
                // empty. This assumes the map always holds that key, since a missing entry would
                // make get return null.
                if (declinedPermissions.get(false).isEmpty()) {
                    new MaterialAlertDialogBuilder(getPrireRoActivity())
                            .setTitle("Grant permissions")
                            .setPositiveButton("Settings", (dialog, which) ->
                                    PermissionHelper.openAppSettings())
                            .setNegativeButton("Cancel", null)
                            .setMessage("You have to grant access to the storage in order to select a photo")
                            .show();
                }
            }

            @Override
            public void onGranted() {
                // The picked image comes back through onActivityResult with REQUEST_CODE_GALLERY,
                // which forwards it to the presenter.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // request code for picking an image from the gallery
                startActivityForResult(intent, CameraPresenter.REQUEST_CODE_GALLERY);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Both camera selectors pass the id list and index straight to the preview. They do nothing
     * when the list or the preview is null.
     */
    public void selectBackCamera(@Nullable ArrayList<String> cameraIds, String cameraIndex) {
        if (cameraIds != null && cameraPreview != null)
            cameraPreview.selectCamera(cameraIds, cameraIndex);
    }

    public void selectFrontCamera(@Nullable ArrayList<String> cameraIds, String cameraIndex) {
        if (cameraIds != null && cameraPreview != null)
            cameraPreview.selectCamera(cameraIds, cameraIndex);
    }

    public void setCameraPreviewFlashMode(String flashMode) {
        if (cameraPreview != null) cameraPreview.setFlashMode(flashMode);
    }

    public void setCameraPreviewIndex(int index) {
        if (cameraPreview != null)
            cameraPreview.setCameraIndex(index);
    }

    public void setCameraPreviewTorchMode(String torchMode) {
        if (cameraPreview != null) cameraPreview.setTorchMode(torchMode);
    }

    public void setDoneButtonLabel(String label) {
        doneButton.setText(label);
    }

    public void setLibraryButtonLabel(String label) {
        libraryButton.setText(label);
    }

    /**
     * Sizes the crosshairs against the same best holder size used in addCameraPreview, so the
     * overlay matches the preview's real size. CouchTyper converts each argument to the type
     * setCrosshairsSize expects.
     */
    public void setPaxCrossHairsSize(String shape, Integer width, Integer height, String color) {
        if (cameraPreview != null) {
            Camera.Size bestSize = cameraPreview.getBestHolderSize(cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
            paxCrosshairsView.setCrosshairsSize(CouchTyper.toString(shape), CouchTyper.toInt(width), CouchTyper.toInt(height),
                    CouchTyper.toString(color), bestSize.width, bestSize.height);
        }
    }

    public void setSelectCameraButtonLabel(String label) {
        selectCameraButton.setText(label);
    }

    public void showCameraPreview() {
        if (cameraPreview != null) cameraPreview.setVisibility(View.VISIBLE);
    }

    /**
     * Also records the choice, so later calls to showSelectionBar respect it.
     */
    public void showCameraSelection(boolean visibility) {
        selectCameraButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        shouldShowCameraSelection = visibility;
    }

    public void showErrorDialog(int errorCode, String errorMessage) {
        ErrorUiNotifier.showDialog(errorCode, errorMessage);
    }

    public void showLibraryButton(boolean visibility) {
        libraryButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void showNoCameraLayout(){
        noCameraLayout.setVisibility(View.VISIBLE);
    }

    public void showPaxCrossHairsView() {
        paxCrosshairsView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the preview bar by hiding the selection bar: showPreviewBar(true) hides shutter,
     * library and select-camera, and shows retake and done.
     */
    public void showPreviewBar(boolean visibility) {
        showSelectionBar(!visibility);
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The two bars are mutually exclusive, so one flag drives both. For example, visibility false
     * hides shutter and library and shows retake and done. The select-camera button is left alone
     * when camera selection has been turned off.
     */
    public void showSelectionBar(boolean visibility) {
        if (shouldShowCameraSelection)
            selectCameraButton.setVisibility(visibility ? View.VISIBLE : View.GONE);

        shutterButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        libraryButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        retakeButton.setVisibility(visibility ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    public void showShutterButton(boolean visibility) {
        shutterButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the old bitmap before setting the new one, then makes the image visible over the
     * preview.
     */
    public void showUserPhoto(Bitmap bitmap) {
        userPhotoImageView.setImageBitmap(null);
        userPhotoImageView.setImageBitmap(bitmap);
        userPhotoImageView.setVisibility(View.VISIBLE);
    }

    /**
     * getFragmentManager is null when the fragment is not attached, and then no dialog is shown.
     */
    public void showWarningPhotoDialog() {
        FragmentManager fm = getFragmentManager();

        if (fm != null) {
            WarningPhoto dialog = new WarningPhoto();
            dialog.show(fm, "warning_photo_dialog");
        }
    }

    /**
     * Does the same as releaseCameraPreview, but runs on the calling thread instead of the serial
     * executor.
     */
    public void stopCameraPreview() {
        if (cameraPreview != null) {
            cameraPreview.stopPreview();
            cameraPreview.release();
        }
    }

    /**
     * Returns the preview's camera index after switching, or 0 when there is no preview.
     */
    public int switchCameraPreview() {
        if (cameraPreview != null) {
            cameraPreview.switchCamera();
            return cameraPreview.getCameraIndex();
        }

        return 0;
    }

    /**
     * The raw and postview callbacks are null, so only the shutter callback and the JPEG callback,
     * PhotoCallback, receive anything.
     */
    public void takeCameraPreviewPicture() {
        if (cameraPreview != null) {
            cameraPreview.takePicture(shutterCallback, null, null, new PhotoCallback());
        }
    }

    /**
     * Applies the tool_bar style to the bottom bar and the bar_button style to every bar button,
     * all from the same theme node.
     */
    public void themeViews(JsonNode theme) {
        Themer.themeBackgroundView("tool_bar", bottomBar, theme);
        Themer.themeMaterialButton("bar_button", selectCameraButton, theme);
        Themer.themeMaterialButton("bar_button", libraryButton, theme);
        Themer.themeMaterialButton("bar_button", doneButton, theme);
        Themer.themeMaterialButton("bar_button", retakeButton, theme);
        Themer.themeMaterialButton("bar_button", shutterButton, theme);
    }

    /**
     * Static, so the framework can recreate it without an enclosing fragment, which means
     * mTrHelper must be reachable statically. Cancel only dismisses the dialog. OK pops the back
     * stack of the fragment manager that hosts the dialog.
     */
    public static class WarningPhoto extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(mTrHelper.find("camera_nav.warning_alert_title"))
                    .setMessage(mTrHelper.find("camera_nav.warning_alert_message"))
                    .setNegativeButton(mTrHelper.find("general.cancel"), (dialog, id) ->
                            getDialog().dismiss())
                    .setPositiveButton(mTrHelper.find("general.ok"), (dialog, id) ->
                            getFragmentManager().popBackStack())
                    .create();
        }
    }

    /**
     * An inner class, so it reaches this fragment's presenter and activity. takePicture passes it
     * as the JPEG callback, so imageBytes holds the encoded photo.
     */
    class PhotoCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] imageBytes, Camera camera) {
            cameraPresenter.pictureTaken(getPrireRoActivity(), imageBytes);
        }
    }
}
