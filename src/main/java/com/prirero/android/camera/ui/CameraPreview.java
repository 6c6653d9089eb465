package com.prirero.android.camera.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Shows the preview of one device camera (android.hardware.Camera), chosen by index. The camera is
 * opened by open() and given back by release(); the preview runs while the surface exists.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int cameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int rotationAngle;
    private boolean surfaceReady;
    private Camera.ErrorCallback errorListener;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Opens the selected camera, turned to the display, and starts its preview once the surface
     * is ready. Throws when the camera can't be opened.
     */
    public void open() {
        if (camera != null) {
            return;
        }
        camera = Camera.open(cameraIndex);
        if (errorListener != null) {
            camera.setErrorCallback(errorListener);
        }
        rotationAngle = computeRotationAngle();
        camera.setDisplayOrientation(rotationAngle);
        if (surfaceReady) {
            startPreview();
        }
    }

    private int computeRotationAngle() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            if (errorListener != null) {
                errorListener.onError(Camera.CAMERA_ERROR_UNKNOWN, camera);
            }
        }
    }

    /**
     * The size, within width x height, that shows the camera's largest preview size without
     * distorting it. Opens the camera when it isn't open yet.
     */
    public Camera.Size getBestHolderSize(int width, int height) {
        open();
        Camera.Size preview = camera.getParameters().getPreviewSize();
        // The preview size is given in the sensor's orientation; turned by 90 or 270 its sides swap.
        boolean swapped = rotationAngle % 180 != 0;
        float previewWidth = swapped ? preview.height : preview.width;
        float previewHeight = swapped ? preview.width : preview.height;
        float scale = Math.min(width / previewWidth, height / previewHeight);
        return camera.new Size(Math.round(previewWidth * scale), Math.round(previewHeight * scale));
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public boolean isFrontFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Told when the camera service reports an error, or when the preview can't start. */
    public void registerCameraPreviewListener(Camera.ErrorCallback listener) {
        errorListener = listener;
        if (camera != null) {
            camera.setErrorCallback(listener);
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Selects the camera with the given id, when it is one of the ids offered. */
    public void selectCamera(ArrayList<String> cameraIds, String cameraIndex) {
        if (cameraIds.contains(cameraIndex)) {
            reopenWith(Integer.parseInt(cameraIndex));
        }
    }

    public void setCameraIndex(int index) {
        reopenWith(index);
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    /** Goes on to the next camera of the device, after the last back to the first. */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count > 1) {
            reopenWith((cameraIndex + 1) % count);
        }
    }

    private void reopenWith(int index) {
        boolean wasOpen = camera != null;
        if (wasOpen) {
            stopPreview();
            release();
        }
        cameraIndex = index;
        if (wasOpen) {
            open();
        }
    }

    /** Sets one of Camera.Parameters' FLASH_MODE_* values, when the camera supports it. */
    public void setFlashMode(String flashMode) {
        if (camera == null || flashMode == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    /** "on" keeps the flash lit (torch); anything else turns it off. */
    public void setTorchMode(String torchMode) {
        setFlashMode("on".equals(torchMode) ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (camera != null) {
            camera.takePicture(shutter, raw, postview, jpeg);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }
}
