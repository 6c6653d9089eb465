/*
 * The camera follows the resume cycle. onResume opens it, asking for the permission first when
 * needed, and adds a SurfaceView; surfaceCreated starts the preview with a frame callback, and
 * onPause stops and releases everything. Frames go to a single-thread decoder, and the decoding
 * flag lets one decode run at a time. A decoded text is posted to the main thread, which stops the
 * camera and passes it to onCodeScanned. The scanned flag makes the first accepted text final:
 * later frames, resumes and texts are ignored.
 */
package com.prirero.android.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prirero.android.databinding.FragmentScanActivationBinding;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.navdoc.WebViewNavDoc;
import com.prirero.android.ui.views.NavFragmentView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * The activation QR code scan screen: the camera's preview frames are decoded until a QR code is
 * read. A scanned text is either an invitation (a link with "code" and "email" parameters) or an
 * activation code (the "code" parameter of a link, else the whole text); subclasses act on each.
 */
public abstract class ActivateScanFragment extends NavFragment<WebViewNavDoc, NavFragmentView> implements SurfaceHolder.Callback {
    /**
     * Lets onRequestPermissionsResult tell this request's answer from others.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 4127;

    protected FragmentScanActivationBinding binding;
    private Camera camera;
    private SurfaceView preview;
    private final QRCodeReader reader = new QRCodeReader();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * True while a frame is being decoded; the shared QRCodeReader is only used on the decoder
     * thread and is reset after each frame.
     */
    private final AtomicBoolean decoding = new AtomicBoolean();
    private volatile boolean scanned;
    private boolean permissionAsked;

    public abstract void onActivationCodeScanned(String activationCode);

    public abstract void onInvitationEmailScanned(String invitationCode, String invitationEmail);

    /** The screen is being destroyed. */
    public abstract void onFragmentDestroy();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentScanActivationBinding.inflate(inflater, container, false);
        binding.loadingProgressBar.setVisibility(View.GONE);
        binding.scanText.setText(TrHelper.getInstance().findBundled("activation.scan_screen.text"));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a text is accepted, coming back to the screen does not reopen the camera.
        if (scanned) return;
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (!permissionAsked) {
            // Asked once: a refusal leaves the screen without camera rather than asking again.
            permissionAsked = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With the isResumed check, an answer arriving after a pause opens nothing; the next
        // onResume finds the permission granted and opens the camera itself.
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && isResumed()) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    private void startCamera() {
        // Guards against a second open, as both onResume and the permission result can get here.
        if (camera != null) return;
        try {
            // Camera.open gives null on a device without a back camera and throws when the camera
            // can't be opened; either way no preview is added.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Timber.w(e, "No camera to scan with");
        }
        if (camera == null) return;
        preview = new SurfaceView(requireContext());
        preview.getHolder().addCallback(this);
        binding.cameraContainer.addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void stopCamera() {
        if (camera != null) {
            // The frame callback is cleared first so that no frame reaches onPreviewFrame from a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (preview != null) {
            // Removing the view lets the next startCamera add a fresh one, whose surfaceCreated
            // starts the preview again.
            binding.cameraContainer.removeView(preview);
            preview = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this::onPreviewFrame);
            camera.startPreview();
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (camera != null) camera.stopPreview();
    }

    /** Decodes one preview frame (NV21) off the main thread; frames coming meanwhile are skipped. */
    private void onPreviewFrame(byte[] frame, Camera previewCamera) {
        // A frame arriving while a decode runs is dropped, not queued, so the executor never
        // builds a backlog.
        if (scanned || !decoding.compareAndSet(false, true)) return;
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        decoder.execute(() -> {
            try {
                // Only the first width × height bytes, the luminance plane, are read, over the
                // whole frame and unmirrored: a 640 × 480 preview reads 307200 of its 460800
                // bytes.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, size.width, size.height, 0, 0, size.width, size.height, false);
                String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                if (binding != null) binding.getRoot().post(() -> {
                    stopCamera();
                    onCodeScanned(text);
                });
            } catch (ReaderException e) {
                // No QR code in this frame.
            } finally {
                reader.reset();
                // Cleared in finally so that a frame without a code still lets the next one in.
                decoding.set(false);
            }
        });
    }

    /** Dispatches a scanned text once; blank texts are ignored. */
    public void onCodeScanned(String text) {
        if (scanned || TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            return;
        }
        scanned = true;
        String scannedText = text.trim();
        // getQueryParameter throws on an opaque URI, so such texts give no code or email. A link
        // with both parameters is an invitation; one with only code=XY12 gives XY12; a bare XY12
        // has no query and is used whole.
        Uri uri = Uri.parse(scannedText);
        String code = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
        String email = uri.isHierarchical() ? uri.getQueryParameter("email") : null;
        binding.loadingProgressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(email)) {
            onInvitationEmailScanned(code, email);
        } else {
            onActivationCodeScanned(TextUtils.isEmpty(code) ? scannedText : code);
        }
    }

    @Override
    protected void onReloadTriggered() {
        // A scan screen shows no loaded data.
    }

    @Override
    public void onDestroy() {
        decoder.shutdownNow();
        onFragmentDestroy();
        super.onDestroy();
    }
}
