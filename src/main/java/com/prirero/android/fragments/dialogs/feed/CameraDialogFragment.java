/*
 * A full-screen camera dialog. A tap takes a photo and a long press records a video, and the
 * result goes to a host through CameraDialogCallbacks. The SurfaceHolder callback drives the
 * screen between two modes. In CAPTURE the camera is opened, configured and previewed. In PREVIEW
 * the decoded, rotated photo is shown with accept and reject buttons while the camera is released.
 * Video prepare/start and stop/compress both run on RxJava's single-thread scheduler, and a
 * per-second countdown ends recording at the limit. The flags isRecording, isCameraWorking,
 * disableAutoFocus and previewStarted gate taps, focusing and camera reopening, and onPause frees
 * the recorder and the camera.
 */
package com.prirero.android.fragments.dialogs.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.jakewharton.rxbinding2.view.RxView;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.camera.FocusTarget;
import com.prirero.android.feeds.VideoFeedStorageManager;
import com.prirero.android.fragments.dialogs.OrientationAwareDialogFragment;
import com.prirero.android.helpers.CameraCaptureHelper;
import com.prirero.android.helpers.CompressionHelper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.ImageHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.utils.FileUtils;
import com.prirero.android.utils.PrireRoLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CameraDialogFragment extends OrientationAwareDialogFragment {

    /**
     * Argument keys the host puts in the fragment's Bundle. The X and Y pair is the
     * circular-reveal origin, read as coordinates inside the dialog's root view, and both must be
     * present for any reveal or conceal animation to run.
     */
    public final static String REVEAL_FROM_X_ARG = "FeedCameraDialogFragment#EVENT_X";
    public final static String REVEAL_FROM_Y_ARG = "FeedCameraDialogFragment#EVENT_Y";
    /**
     * A Bitmap shown once as the window background. onCreateDialog removes it from the arguments
     * after use, so a re-created dialog falls back to the theme's primary color.
     */
    public final static String CLIPPING_BACKGROUND = "CameraDialogFragment#ClippingBackground";
    /**
     * An ArrayList of "image" and/or "video" strings. An empty or absent list allows both kinds of
     * capture.
     */
    public static final String MEDIA_SUPPORTED_TYPES_ARG = "FeedCameraDialogFragment#MEDIA_SUPPORTED_TYPES_ARG";
    /**
     * The recording limit in seconds. It feeds MediaRecorder's max duration and the countdown, and
     * a value below 1 makes setCountDownTextValue throw when recording starts.
     */
    public static final String MAX_VIDEO_RECORDING_LENGTH_ARG = "FeedCameraDialogFragment#MAX_VIDEO_RECORDING_LENGTH";

    /**
     * Used both as the MediaStore title and as the photo's file name. It has no slashes or colons,
     * so its output is a valid file name.
     */
    public static final String DATE_FORMAT = "yyyy.MM.dd HH-mm-ss";
    public static final String PHOTO_FILE_FORMAT = ".jpg";
    public static final String DEFAULT_SAVE_DIRECTORY = "PrireRo";
    /**
     * The photo folder, relative to the app's external Pictures directory; it resolves to
     * "PrireRo/Photos".
     */
    public static final String PHOTOS_FOLDER = DEFAULT_SAVE_DIRECTORY + '/' + "Photos";

    /**
     * The same duration is used for the opening reveal and the closing conceal.
     */
    public static final int REVEAL_CONCEAL_ANIMATION_DURATION = 600; //in milliseconds
    public static final int ROTATION_ANIMATION_DURATION = 400; //in milliseconds
    public static final int THROTTLE_DURATION = 2000; //in milliseconds

    /**
     * Multiplied by 100 it gives an area weight of 1000, the top of the 1..1000 weight range
     * Camera.Area accepts, so the tapped area dominates metering.
     */
    private static final int FOCUS_PRIORITY_MULTIPLIER = 10;

    /**
     * CAPTURE shows the live camera preview. PREVIEW shows the taken photo with accept and reject.
     * The field starts as null, which is neither mode, so the first surfaceChanged falls through
     * to enterCaptureMode.
     */
    private enum Mode {
        CAPTURE,
        PREVIEW
    }

    private SurfaceView cameraPreviewSurface;
    private FrameLayout cameraFrame;
    private TextView captureLabel;
    private ImageView captureButton;
    private ImageView switchCameraButton;
    private ImageView acceptPreviewButton;
    private ImageView rejectPreviewButton;
    private ImageView imagePreview;
    private LinearLayout recordingCountdownLayout;
    private TextView videoCountdown;
    private ViewGroup view;
    private ProgressBar progressBar;

    /**
     * The full-size rotated photo. It is kept here so PREVIEW can be restored if the surface is
     * recreated while the photo is shown.
     */
    private Bitmap previewBitmap;
    /**
     * Set on the worker thread during compression and read on the main thread when the video is
     * delivered.
     */
    private Bitmap videoThumbnail;
    private Camera camera;
    private CamcorderProfile camcorderProfile;
    /**
     * Filled in by openCamera for the opened camera. getRotationAngle, takeCameraPictureTask and
     * prepareVideoRecorder read its facing and sensor orientation.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private Camera.Parameters cameraParameters;
    private MediaRecorder mediaRecorder;
    private int cameraId;
    /**
     * True only while the current camera's preview is running. openCamera uses it to skip
     * reopening, and releaseCamera and stopCameraPreview clear it.
     */
    private boolean previewStarted;
    /**
     * Set on the recording thread once MediaRecorder.start succeeds. It decides whether a tap or
     * the back key stops a recording or acts normally.
     */
    private boolean isRecording;
    /**
     * True while a photo is being processed or a recording is starting. It blocks a second picture
     * tap in the meantime.
     */
    private boolean isCameraWorking;
    private Mode mode;
    private FocusTarget focusTarget;
    private Camera.Size optimalVideoSize;

    @Nullable
    private CameraDialogCallbacks cameraDialogCallbacks;

    /**
     * Handles for the Rx chains, so the countdown can be cancelled on stop or pause.
     */
    private Disposable startRecordVideoTaskDisposable;
    private Disposable stopRecordVideoAndDismissDisposable;
    private Disposable recordingCountdownDisposable;

    /**
     * Overshoots slightly past the target angle before settling when the controls turn with the
     * device.
     */
    private TimeInterpolator rotateInterpolator = new AnticipateOvershootInterpolator();

    //When is enabled, disables feature where acts with tap on view
    private boolean disableAutoFocus = false;
    /**
     * Replaced by the MAX_VIDEO_RECORDING_LENGTH_ARG argument when one is given.
     */
    private int maxVideoRecordingLengthSeconds = VideoFeedStorageManager.MAX_VIDEO_RECORDING_LENGTH_SECONDS_DEFAULT;
    /**
     * The raw recording written by MediaRecorder. It is set by prepareVideoRecorder and deleted
     * after compression, after a failed stop, or when the fragment pauses mid-recording.
     */
    private File outputMediaVideoFile;

    private ArrayList<String> mediaSupportedTypesList = new ArrayList<>();

    /**
     * Surface lifecycle drives the camera. The camera is only opened once a surface exists, and it
     * is released as soon as the surface goes away.
     */
    private SurfaceHolder.Callback cameraSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The camera cannot attach to a missing surface, so nothing is done.
            if (holder.getSurface() == null) return;
            // This branch is taken when the surface is recreated while a photo is shown.
            // enterPreviewMode stores the bitmap and then returns early because the mode is
            // already PREVIEW.
            if (mode == Mode.PREVIEW && previewBitmap != null) {
                enterPreviewMode(previewBitmap);
            } else if (mode == Mode.CAPTURE) {
                // This branch is taken when the surface returns after surfaceDestroyed released
                // the camera. previewStarted is false then, so the camera is reopened and
                // previewed again.
                if (!previewStarted) {
                    startCameraPreview();
                }
            } else {
                // Reached on the first surfaceChanged, when mode is still null, or in PREVIEW
                // without a bitmap; either way the camera starts.
                enterCaptureMode();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Sets the controls straight to the current rotation offset without animation, so they
            // match the device orientation when the surface first appears.
            captureButton.setRotation(orientationListener.getCurrentRotationOffset());
            switchCameraButton.setRotation(orientationListener.getCurrentRotationOffset());
            rejectPreviewButton.setRotation(orientationListener.getCurrentRotationOffset());
            acceptPreviewButton.setRotation(orientationListener.getCurrentRotationOffset());
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releases the camera whenever the surface disappears, for example when the app goes
            // to the background. previewStarted is reset so the next surfaceChanged reopens it.
            releaseCamera();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a fullscreen theme make the dialog cover the whole screen.
        setStyle(STYLE_NO_FRAME, R.style.Theme_PrireRo_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is stretched to MATCH_PARENT in both directions so the preview and the reveal
        // cover the full screen.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        dialog.getWindow().setLayout(params.width, params.height);
        // A background bitmap from the host is used once and then dropped from the arguments.
        // Later dialog creations use the primary theme color instead.
        if (getArguments() != null && getArguments().get(CLIPPING_BACKGROUND) != null) {
            dialog.getWindow().setBackgroundDrawable(
                    new BitmapDrawable(getResources(), (Bitmap) getArguments().get(CameraDialogFragment.CLIPPING_BACKGROUND)));
            getArguments().remove(CameraDialogFragment.CLIPPING_BACKGROUND);
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Themer.getColorPrimary()));
        }

        // Back is consumed on both key down and key up but acted on only on ACTION_UP, so one
        // press stops or cancels exactly once.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK ) {
                if (event.getAction() != KeyEvent.ACTION_UP) return true;
                // While recording, back stops the recording and delivers the video instead of
                // cancelling. Otherwise the host gets onCanceled and the dialog conceals toward
                // the reveal origin.
                if (isRecording) {
                    disposeRecordingCountdown();
                    stopRecordVideoAndDismiss();
                } else {
                    if (cameraDialogCallbacks != null) cameraDialogCallbacks.onCanceled();
                    dismissWithAnimation(true);
                }
                return true;
            }
            return false;
        });

        return dialog;
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @SuppressWarnings("NullableProblems") ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.fragment_feed_camera, container, true);
        // Each new view starts on the back-facing camera, whatever camera was used before.
        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraPreviewSurface = (SurfaceView) view.findViewById(R.id.cameraView);
        cameraFrame = (FrameLayout) view.findViewById(R.id.cameraPreviewFrame);
        recordingCountdownLayout = (LinearLayout) view.findViewById(R.id.llRecordingCountdown);
        videoCountdown = (TextView) recordingCountdownLayout.findViewById(R.id.tvCountdown);
        acceptPreviewButton = (ImageView) view.findViewById(R.id.btnAcceptPreview);
        rejectPreviewButton = (ImageView) view.findViewById(R.id.btnRejectPreview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Themer.getColorPrimary(),
                PorterDuff.Mode.SRC_IN);
        cameraPreviewSurface.getHolder().addCallback(cameraSurfaceCallback);
        cameraPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        imagePreview = (ImageView) view.findViewById(R.id.imagePreview);
        captureButton = (ImageView) view.findViewById(R.id.btnCapture);
        captureLabel = (TextView) view.findViewById(R.id.tvCaptureLabel);
        switchCameraButton = (ImageView) view.findViewById(R.id.btnSwitchCameras);

        if (getArguments() != null) {
            //circular reveal animation
            if (getArguments().get(REVEAL_FROM_X_ARG) != null &&
                getArguments().get(REVEAL_FROM_Y_ARG) != null) {

                // Waits for the first layout so the measured size is known, then removes itself so
                // the reveal runs once. The radius is the view's diagonal, which covers every
                // corner from any origin: for 1080x1920 it is sqrt(1080²+1920²) ≈ 2203 pixels.
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        view.removeOnLayoutChangeListener(this);

                        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view,
                                getArguments().getInt(REVEAL_FROM_X_ARG),
                                getArguments().getInt(REVEAL_FROM_Y_ARG),
                                0, (float) Math.sqrt(CameraDialogFragment.this.view.getMeasuredWidth() * CameraDialogFragment.this.view
                                        .getMeasuredWidth() +
                                        CameraDialogFragment.this.view.getMeasuredHeight()
                                                * CameraDialogFragment.this.view.getMeasuredHeight()))
                                .setDuration(REVEAL_CONCEAL_ANIMATION_DURATION);
                        revealAnimator.setInterpolator(new AccelerateInterpolator());
                        revealAnimator.start();
                    }
                });
            }
            // Falls back to the storage manager's default when the argument is absent.
            maxVideoRecordingLengthSeconds = getArguments().getInt(MAX_VIDEO_RECORDING_LENGTH_ARG, VideoFeedStorageManager.MAX_VIDEO_RECORDING_LENGTH_SECONDS_DEFAULT);

            // The list is replaced only when present, so the empty default still means "both
            // allowed".
            if (getArguments().getStringArrayList(MEDIA_SUPPORTED_TYPES_ARG) != null) {
                mediaSupportedTypesList = getArguments().getStringArrayList(MEDIA_SUPPORTED_TYPES_ARG);
            }
        }

        initListeners();
        hideKeyboard();
        return view;
    }

    /**
     * Empty list or an explicit "image" entry allows photos. For example, ["video"] disables taps
     * for pictures.
     */
    private boolean canTakePictures() {
        return mediaSupportedTypesList.isEmpty() || mediaSupportedTypesList.contains("image");
    }

    /**
     * Empty list or an explicit "video" entry enables the long-press recording path.
     */
    private boolean canTakeVideos() {
        return mediaSupportedTypesList.isEmpty() || mediaSupportedTypesList.contains("video");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the current screen orientation so the activity is not recreated by rotation. The
        // controls are turned through onRotation instead, and the screen is kept on while the
        // camera is open.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing mid-recording discards the raw file and resets the recording UI and flags
        // without delivering anything to the host.
        if (isRecording) {
            //Delete pre compressed file from here
            deleteNonCompressedVideoFile();
            //Resetting all layout views.
            resetVideoRecordingLayout();
            isRecording = false;
            disableAutoFocus = false;
            isCameraWorking = false;
        }

        // The recorder is released before the camera, because releaseMediaRecorder relocks the
        // camera and that must happen before the camera is released.
        releaseMediaRecorder();
        releaseCamera();
        // getActivity() can be null if the fragment is already detached. The orientation lock and
        // keep-screen-on flag are undone only when an activity exists.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    private void initListeners() {
        // Runs focusing for every touch event, not only for ACTION_DOWN; calculateTapArea gives an
        // empty area for the others. Returning false leaves the event unconsumed.
        cameraPreviewSurface.setOnTouchListener((v, event) -> {
            if (!disableAutoFocus && mode == Mode.CAPTURE) {
                focusAtTouchEvent(event);
            }
            return false;
        });

        // The click stream ends when the button detaches. throttleFirst drops clicks within 400 ms
        // of an accepted one, which stops double taps from firing twice.
        RxView.clicks(captureButton)
                .takeUntil(RxView.detaches(captureButton))
                //To prevent double clicking
                .throttleFirst(ROTATION_ANIMATION_DURATION, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // While recording, a tap stops the recording and the countdown. Otherwise it
                    // starts a photo unless the camera is busy or photos are not allowed.
                    if (isRecording) {
                        disposeRecordingCountdown();
                        stopRecordVideoAndDismiss();
                    } else {
                        if (isCameraWorking || !canTakePictures()) return;
                        takeCameraPictureTask();
                    }
                    // Reached only when a photo or a stop actually began, because the early return
                    // above skips it. It hides the controls behind the spinner.
                    showProgressBar();
                });

        if (canTakeVideos()) {
            showCaptureLabel();
            // A long press starts recording. Photos and recording share the button, so the
            // long-press path is wired only when videos are allowed.
            RxView.longClicks(captureButton)
                    .subscribe(aVoid -> {
                        if (isRecording) return;
                        // Stores the rotation offset at the moment recording starts.
                        // getSavedRotationOffset reads this offset back later.
                        orientationListener.saveRotationOffset();
                        disableAutoFocus = true;
                        isCameraWorking = true;
                        animateViews(View.GONE, switchCameraButton, captureLabel);

                        // startRecordVideo runs on Schedulers.single(), the same single thread
                        // used by stopRecordVideoAndDismiss. Prepare/start and stop/compress
                        // therefore run one after the other and never overlap.
                        startRecordVideoTaskDisposable = Observable.fromCallable(this::startRecordVideo)
                                .subscribeOn(Schedulers.single())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(videoStarted -> {
                                    // On failure the flags and the capture label are restored. The
                                    // switch button comes back only when the device reports more
                                    // than one camera.
                                    if (!videoStarted) {
                                        disableAutoFocus = false;
                                        isCameraWorking = false;
                                        animateViews(View.VISIBLE, captureLabel);
                                        if (Camera.getNumberOfCameras() > 1) {
                                            animateViews(View.VISIBLE, switchCameraButton);
                                        }
                                        return;
                                    }
                                    // Switches the button to its recording image, shows the full
                                    // limit, then starts ticking.
                                    updateCaptureButtonBackground(true);
                                    setCountDownTextValue();
                                    startRecordingCountdown();

                                }, Timber::e);
                    });
        }
    }

    /**
     * interval emits 0,1,2… once a second, take(N) keeps N ticks, and map turns them into N…1.
     * With N=30, the first tick at 1 s shows 00:30 and the last tick at 30 s has timeLeft 1, which
     * stops recording. So recording stops about N seconds after start.
     */
    private void startRecordingCountdown() {
        recordingCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(maxVideoRecordingLengthSeconds)
                .map(seconds -> maxVideoRecordingLengthSeconds - seconds)
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(timeLeft -> {
                    videoCountdown.setText(DateUtils.formatElapsedTime(timeLeft));

                    if (timeLeft == 1) {
                        showProgressBar();
                        stopRecordVideoAndDismiss();
                    }

                }, Timber::e);

        animateViews(View.VISIBLE, recordingCountdownLayout);
    }

    private void disposeRecordingCountdown() {
        if (recordingCountdownDisposable != null) {
            recordingCountdownDisposable.dispose();
        }
    }

    private void hideRecordingCountdown() {
        recordingCountdownLayout.setVisibility(View.GONE);
    }

    /**
     * The black surface background hides the frozen preview while a photo is processed or a video
     * is compressed.
     */
    private void showProgressBar() {
        cameraPreviewSurface.setBackgroundColor(Color.BLACK);
        progressBar.setVisibility(View.VISIBLE);
        animateViews(View.GONE, captureButton, switchCameraButton, captureLabel, recordingCountdownLayout);
    }

    /**
     * Runs on the recording thread. On prepare failure the recorder is released, which also
     * relocks the camera for the preview.
     */
    private boolean startRecordVideo() {
        if (prepareVideoRecorder()) {
            mediaRecorder.start();
            isRecording = true;
            return true;
        } else {
            releaseMediaRecorder();
            return false;
        }
    }

    /**
     * MediaRecorder needs its calls in this order: camera, sources, profile (format, encoders,
     * size), output file, then prepare. The camera must be unlocked before setCamera so the
     * recorder can take it over. The early returns leave the recorder for startRecordVideo to
     * release.
     */
    private boolean prepareVideoRecorder() {
        mediaRecorder = new MediaRecorder();
        camera.unlock();
        mediaRecorder.setCamera(camera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        if (camcorderProfile == null) {
            Timber.w("Camcorder Profile is NULL, has it been initialized?");
            return false;
        }
        mediaRecorder.setProfile(camcorderProfile);
        outputMediaVideoFile = getOutputMediaVideoFile();

        if (outputMediaVideoFile == null) {
            Timber.w("OutputMediaVideoFile is NULL!");
            return false;
        }

        mediaRecorder.setOutputFile(outputMediaVideoFile.getPath());
        // Seconds to milliseconds, so 30 gives a 30000 ms cap. MediaRecorder stops on its own at
        // that point.
        mediaRecorder.setMaxDuration(maxVideoRecordingLengthSeconds * 1000);

        // With a non-zero rotation offset the hint is 0. Otherwise the file is tagged with the
        // sensor orientation, for example 90 for a sensor mounted at 90 degrees.
        if (orientationListener.getCurrentRotationOffset() != 0) {
            mediaRecorder.setOrientationHint(0);
        } else {
            mediaRecorder.setOrientationHint(cameraInfo.orientation);
        }

        try {
            // prepare can fail with either exception. In both cases the recorder is released,
            // which relocks the camera, and false tells the caller to restore the UI.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Timber.w("IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Timber.w("IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Clearing previewStarted together with the camera keeps openCamera from skipping a reopen on
     * a stale flag.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewStarted = false;
        }
    }

    /**
     * Returns null when external storage is not mounted or the folder cannot be created. Either
     * case makes prepareVideoRecorder fail.
     */
    private File getOutputMediaVideoFile() {
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return null;

        File mediaStorageDir = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PrireRo/Videos");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Timber.w("failed to create directory");
            return null;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Names the file VID_ plus yyyyMMdd_HHmmss plus .mp4, with Locale.US so the digits stay
        // ASCII. Two recordings started in the same second map to the same name.
        return new File(mediaStorageDir.getPath() + File.separator +
                "VID_" + timeStamp + ".mp4");
    }

    private void hideKeyboard() {
        DeviceHelper.forceHideKeyboard(getActivity());
    }

    /**
     * A null bitmap falls back to capture mode. The bitmap is stored before the PREVIEW check so a
     * surface recreation keeps it. The camera is stopped and released, and a scaled copy is shown
     * and is what accept saves.
     */
    private void enterPreviewMode(Bitmap previewBitmap) {
        if (previewBitmap == null) {
            enterCaptureMode();
            return;
        }
        this.previewBitmap = previewBitmap;
        if (mode == Mode.PREVIEW) return;
        stopCameraPreview();
        releaseCamera();
        animateViews(View.GONE, switchCameraButton, captureButton);
        animateViews(View.VISIBLE, rejectPreviewButton, acceptPreviewButton);
        acceptPreviewButton.bringToFront();
        rejectPreviewButton.bringToFront();
        Bitmap previewBitmapScaled = ImageHelper.scaleBitmap(previewBitmap);
        imagePreview.setImageBitmap(previewBitmapScaled);

        // Accept saves the scaled copy, not the full decoded bitmap.
        acceptPreviewButton.setOnClickListener(v -> saveImageAndReturnResult(previewBitmapScaled));
        // Reject frees the photo and clears the preview. It then returns to capture, which reopens
        // the camera.
        rejectPreviewButton.setOnClickListener(v -> {
            previewBitmap.recycle();
            this.previewBitmap.recycle();
            this.previewBitmap = null;
            System.gc();
            imagePreview.setImageBitmap(null);
            enterCaptureMode();
        });
        // The mode is set last, so the early return above only skips a repeat entry after the UI
        // has switched.
        mode = Mode.PREVIEW;
    }

    /**
     * Does nothing if already capturing. Otherwise it opens and previews the camera and brings the
     * capture controls to the front. The label is shown only when videos are allowed.
     */
    private void enterCaptureMode() {
        if (mode == Mode.CAPTURE) return;
        startCameraPreview();

        if (canTakeVideos()) {
            animateViews(View.VISIBLE, switchCameraButton, captureButton, captureLabel);
        } else {
            animateViews(View.VISIBLE, switchCameraButton, captureButton);
        }

        animateViews(View.GONE, rejectPreviewButton, acceptPreviewButton);
        switchCameraButton.bringToFront();
        captureButton.bringToFront();
        cameraPreviewSurface.setBackgroundColor(Color.TRANSPARENT);
        // With fewer than two cameras the switch button is hidden right after the animation above
        // made it visible, and no click handler is attached.
        if (Camera.getNumberOfCameras() < 2) {
            switchCameraButton.setVisibility(View.GONE);
        } else {
            switchCameraButton.setOnClickListener(v -> switchCameras());
        }
        mode = Mode.CAPTURE;
    }

    /**
     * The file orientation is the saved rotation offset plus the display rotation in degrees, mod
     * 360; for example 270 + 90 = 360 gives 0. On an I/O error it only logs and the dialog stays
     * open. The finally block flushes and closes whichever stream was opened.
     */
    private void saveImageAndReturnResult(Bitmap bitmap) {
        File captureDirectory = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), PHOTOS_FOLDER);
        captureDirectory.mkdirs();

        int displayOrientation = CameraCaptureHelper.INSTANCE.surfaceOrientationToDegrees(display.getRotation());
        int savedFileOrientation = (orientationListener.getSavedRotationOffset() + displayOrientation) % 360;

        Uri photoUri = null;
        OutputStream outputStream = null;

        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            String title = format.format(new Date());
            ContentResolver contentResolver = PrireRoApplication.getInstance().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.TITLE, title);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            File imageFile = new File(captureDirectory, title + PHOTO_FILE_FORMAT);

            // When DeviceHelper.isQ() is true, a MediaStore row under Pictures is created first
            // and the JPEG is streamed into it. The orientation goes in the ORIENTATION column
            // because there is no file path for EXIF here.
            if (DeviceHelper.isQ()) {
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.Images.Media.ORIENTATION, savedFileOrientation);
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                if (photoUri != null) {
                    outputStream = contentResolver.openOutputStream(photoUri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } else {
                // Otherwise the JPEG is written to the app folder, registered by its DATA path,
                // and tagged through EXIF after writing.
                contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                saveExifAttributes(new ExifInterface(imageFile.getAbsolutePath()), savedFileOrientation);
            }

            // The host gets the MediaStore Uri, which can be null if the insert failed, before the
            // dialog closes with a centre conceal.
            if (cameraDialogCallbacks != null) {
                cameraDialogCallbacks.onImageAvailable(photoUri);
            }
            dismissWithAnimation(false);

        } catch (FileNotFoundException e) {
            PrireRoLog.e(getClass().getName(), "Could not open file: ", e);
        } catch (IOException e) {
            PrireRoLog.e(getClass().getName(), "Error while I/O on file: ", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    PrireRoLog.e(CameraDialogFragment.class.getName(), "Could not close FileOutputStream: ", e);
                }
            }
        }
    }

    /**
     * Converts degrees to the EXIF orientation value with the helper. saveAttributes rewrites the
     * file's metadata in place.
     */
    private void saveExifAttributes(ExifInterface exif, int rotation) throws IOException {
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(CameraCaptureHelper.INSTANCE.degreesToExifOrientation(rotation)));
        exif.saveAttributes();
    }

    /**
     * If openCamera failed, camera is null and setPreviewDisplay throws. That exception is caught
     * here, so previewStarted stays false and the next surfaceChanged tries again.
     */
    private void startCameraPreview() {
        openCamera(cameraId);
        setCameraParameters();
        try {
            camera.setPreviewDisplay(cameraPreviewSurface.getHolder());
            camera.startPreview();
            previewStarted = true;
        } catch (Exception e) {
            previewStarted = false;
            PrireRoLog.e(CameraDialogFragment.class.getCanonicalName(), "Unable to start camera preview: " + e.getMessage());
        }
    }

    /**
     * The catch also covers a null camera, so calling this after a failed open only logs.
     */
    private void stopCameraPreview() {
        try {
            camera.stopPreview();
            previewStarted = false;
        } catch (Exception e) {
            PrireRoLog.e(CameraDialogFragment.class.getCanonicalName(), "Unable to stop camera preview: " + e.getMessage());
        }
    }

    /**
     * Back goes to front only if the device reports a front camera; otherwise the back camera is
     * reopened. The stop, release, start order matters: releaseCamera clears previewStarted, which
     * makes openCamera actually open the new id.
     */
    private void switchCameras() {
        switch (cameraId) {
            case CameraInfo.CAMERA_FACING_BACK:
                if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    cameraId = CameraInfo.CAMERA_FACING_FRONT;
                }
                break;

            case CameraInfo.CAMERA_FACING_FRONT:
                cameraId = CameraInfo.CAMERA_FACING_BACK;
                break;
        }
        stopCameraPreview();
        releaseCamera();
        startCameraPreview();
    }

    /**
     * Skips reopening when the same camera is already previewing. A RuntimeException, for example
     * when the camera is in use, is only logged, and the previous camera and parameter fields are
     * left unchanged.
     */
    private void openCamera(int newCameraId) {
        if (camera != null && previewStarted && cameraId == newCameraId) {
            return;
        }
        cameraId = newCameraId;
        try {
            camera = Camera.open(newCameraId);
            Camera.getCameraInfo(newCameraId, cameraInfo);
            cameraParameters = camera.getParameters();
        } catch (RuntimeException e) {
            PrireRoLog.e(CameraDialogFragment.class.getCanonicalName(), "Error while creating camera: " + e.getMessage());
        }
    }

    /**
     * All sizes are chosen here and applied in one setParameters call at the end. Width and height
     * are swapped for 90 or 270 so the ratio is in the sensor's landscape terms: a 1080x1920
     * display at rotation 90 gives 1920/1080 ≈ 1.78. The preview is matched to the picture's
     * ratio.
     */
    private void setCameraParameters() {
        if (camera == null || cameraParameters == null) {
            return;
        }
        int rotation = getRotationAngle();
        camera.setDisplayOrientation(rotation);
        cameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        cameraParameters.setPreviewFrameRate(20);

        Point size = new Point();
        display.getSize(size);
        float displayWidth;
        int displayHeight;

        if (rotation == 0 || rotation == 180) {
            displayWidth = size.x;
            displayHeight = size.y;
        } else {
            displayWidth = size.y;
            displayHeight = size.x;
        }

        float ratio = displayWidth / displayHeight;
        Camera.Size optimalSize = getOptimalCaptureSize(ratio);
        cameraParameters.setPictureSize(optimalSize.width, optimalSize.height);

        float optimalPreviewRatio = (float) optimalSize.width / optimalSize.height;
        optimalSize = getOptimalPreviewSize(optimalPreviewRatio);
        cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height);

        // The video size comes from the preview surface's own size, not the display. The result
        // also sizes the camcorder profile used by prepareVideoRecorder.
        optimalVideoSize = getOptimalVideoSize(cameraPreviewSurface.getWidth(), cameraPreviewSurface.getHeight());
        initCamcorderProfile(optimalVideoSize);

        // The frame's height is set from its width times the preview ratio. A 1080-pixel-wide view
        // with a 1920x1080 preview gets a height of 1920, which keeps the preview undistorted. The
        // cast requires the frame's parent to be a RelativeLayout.
        double currentAspectRatio = (double) optimalSize.width / optimalSize.height;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraFrame.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) ((double) view.getWidth() * currentAspectRatio);
        cameraFrame.setLayoutParams(layoutParams);
        camera.setParameters(cameraParameters);
    }

    /**
     * Returns null if the raw file is gone, for example after a failed stop. It compresses to
     * "file.mp4" in the same folder at the profile's frame size and registers the result with
     * MediaStore. It returns a Uri parsed from the plain file path, not the MediaStore Uri.
     */
    @Nullable
    private Uri compressVideoAndRemoveOriginalOne() {
        File mediaStorageDir = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PrireRo/Videos");
        Uri outputUri = null;
        if (!outputMediaVideoFile.exists()) return null;

        File outputFile = CompressionHelper.INSTANCE.compressVideo(outputMediaVideoFile.getPath(), mediaStorageDir.getPath(),
                "file.mp4", camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);

        final ContentResolver contentResolver = PrireRoApplication.getInstance().getContentResolver();
        if (outputFile != null) {
            // The thumbnail is read from the raw file before deleteNonCompressedVideoFile removes
            // it further down, so this order must be kept.
            videoThumbnail = getVideoThumbnail(outputMediaVideoFile);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.Video.Media.TITLE, "file.mp4");
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

            // When DeviceHelper.isQ() is true, the bytes are copied into a new MediaStore row in
            // 4096-byte chunks. If the insert returned null, Uri.EMPTY makes openOutputStream
            // fail, and the error is only logged.
            if (DeviceHelper.isQ()) {
                Uri newVideoUri = contentResolver.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                Uri outputStreamUri = newVideoUri != null ? newVideoUri : Uri.EMPTY;
                try (FileInputStream input = new FileInputStream(outputFile);
                     OutputStream outputStream = contentResolver.openOutputStream(outputStreamUri)) {
                    if (outputStream != null) {
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = input.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                        }
                        outputStream.flush();
                    }
                } catch (Exception exc) {
                    Timber.e(exc);
                }
            } else {
                // Otherwise the compressed file is registered in MediaStore by its DATA path
                // without copying.
                contentValues.put(MediaStore.Video.Media.DATA, outputFile.getAbsolutePath());
                //noinspection ResultOfMethodCallIgnored
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            }

            deleteNonCompressedVideoFile();
            if (!TextUtils.isEmpty(outputFile.getAbsolutePath())) {
                outputUri = Uri.parse(outputFile.getAbsolutePath());
            }
        }
        return outputUri;
    }

    /**
     * Moves a file to PrireRo/Videos/file.mp4 under the app's Pictures folder. It returns the new
     * absolute path, or an empty string if the move threw.
     */
    private String renameVideoFile(String oldPath) {
        String result;
        try {
            File from = new File(oldPath);
            File to = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PrireRo/Videos");
            File compressedFile = new File(to, "file.mp4");
            FileUtils.INSTANCE.move(from, compressedFile);
            result = compressedFile.getAbsolutePath();

        } catch (Exception e) {
            result = "";
            Timber.e(e);
        }

        return result;
    }

    /**
     * Gives the clockwise angle for setDisplayOrientation. A back camera with orientation 90 at
     * ROTATION_0 gives (90-0+360)%360 = 90. A front camera with orientation 270 at ROTATION_0
     * gives 270, and the mirror step turns that into (360-270)%360 = 90.
     */
    private int getRotationAngle() {
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int rotation;
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (cameraInfo.orientation + degrees) % 360;
            rotation = (360 - rotation) % 360;
        } else {
            rotation = (cameraInfo.orientation - degrees + 360) % 360;
        }
        return rotation;
    }

    /**
     * An exact float ratio match returns at once. Otherwise the size with the smallest ratio
     * difference wins, and the first one seen wins ties. A null list throws; an empty list yields
     * null.
     */
    private Camera.Size getOptimalCaptureSize(float ratio) {

        List<Camera.Size> availableSizes = cameraParameters.getSupportedPictureSizes();

        if (availableSizes == null) {
            throw new RuntimeException("According to docs at least one size must be provided");
        }

        float actualRatio;
        Camera.Size optimalCameraSize = null;
        float minRatioDifference = Float.MAX_VALUE;

        for (Camera.Size size : availableSizes) {
            actualRatio = (float) size.width / size.height;
            if (actualRatio == ratio) return size;

            if (Math.abs(ratio - actualRatio) < minRatioDifference) {
                minRatioDifference = Math.abs(ratio - (float) size.width / size.height);
                optimalCameraSize = size;
            }
        }
        return optimalCameraSize;
    }

    /**
     * The same search as getOptimalCaptureSize, run over preview sizes with the picture's ratio as
     * the target.
     */
    private Camera.Size getOptimalPreviewSize(float ratio) {

        List<Camera.Size> availableSizes = cameraParameters.getSupportedPreviewSizes();

        if (availableSizes == null) {
            throw new RuntimeException("According to docs at least one size must be provided");
        }

        float actualRatio;
        Camera.Size optimalCameraSize = null;
        float minRatioDifference = Float.MAX_VALUE;

        for (Camera.Size size : availableSizes) {
            actualRatio = (float) size.width / size.height;
            if (actualRatio == ratio) return size;

            if (Math.abs(ratio - actualRatio) < minRatioDifference) {
                minRatioDifference = Math.abs(ratio - (float) size.width / size.height);
                optimalCameraSize = size;
            }
        }
        return optimalCameraSize;
    }

    /**
     * First pass keeps sizes within 0.1 of the surface ratio that are also preview sizes, picking
     * the height closest to the surface height. With a 1080x1920 surface the target is 0.5625, so
     * a 1280x720 size (1.78) is skipped. If nothing matches, the second pass ignores the ratio. It
     * can still return null, and initCamcorderProfile then keeps the profile's own size.
     */
    private Camera.Size getOptimalVideoSize(int previewWidth, int previewHeight) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) previewWidth / previewHeight;

        List<Camera.Size> videoSizes = cameraParameters.getSupportedVideoSizes();
        List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
        Camera.Size optimalVideoSize = null;

        // Some cameras report no separate video sizes, so preview sizes are used instead.
        if (videoSizes == null)
            videoSizes = previewSizes;

        double minHeightDifference = Double.MAX_VALUE;
        for (Camera.Size videoSize : videoSizes) {

            if (Math.abs(((double) videoSize.width / videoSize.height) - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }

            if (Math.abs(videoSize.height - previewHeight) < minHeightDifference && previewSizes.contains(videoSize)) {
                optimalVideoSize = videoSize;
                minHeightDifference = Math.abs(videoSize.height - previewHeight);
            }
        }

        if (optimalVideoSize == null) {
            minHeightDifference = Double.MAX_VALUE;
            for (Camera.Size videoSize : videoSizes) {

                if (Math.abs(videoSize.height - previewHeight) < minHeightDifference && previewSizes.contains(videoSize)) {
                    optimalVideoSize = videoSize;
                    minHeightDifference = Math.abs(videoSize.height - previewHeight);
                }
            }
        }

        return optimalVideoSize;
    }

    /**
     * Marks the camera busy and freezes focusing. The JPEG callback then decodes on a new thread
     * to keep the main thread free, and control returns to the main thread to show PREVIEW.
     */
    private void takeCameraPictureTask() {
        orientationListener.saveRotationOffset();
        disableAutoFocus = true;
        isCameraWorking = true;
        camera.takePicture(null, null, null, (data, camera1) -> new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the picture dimensions to compute the sample size
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // The sample size compares long side with long side and short side with short side. A
            // 4000x3000 photo on a 1080x1920 view gives min(4000/1920, 3000/1080) = min(2, 2) = 2.
            // A photo smaller than the view gives 0, which BitmapFactory treats as 1.
            int height = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
            int width = options.outWidth > options.outHeight ? options.outHeight : options.outWidth;
            int measuredHeight = view.getMeasuredWidth() > view.getMeasuredHeight() ? view.getMeasuredWidth() : view.getMeasuredHeight();
            int measuredWidth = view.getMeasuredWidth() > view.getMeasuredHeight() ? view.getMeasuredHeight() : view.getMeasuredWidth();
            int inSimpleSize = Math.min(height / measuredHeight, width / measuredWidth);
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSimpleSize;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            Matrix matrix = new Matrix();
            int rotation = getRotationAngle();

            // Front photos are mirrored horizontally. They get an extra 180 degrees when the saved
            // offset minus the display degrees is 0 or 180.
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                int angle = 0;
                if (orientationListener.getSavedRotationOffset() - CameraCaptureHelper.INSTANCE.surfaceOrientationToDegrees(display.getRotation()) == 0 ||
                        orientationListener.getSavedRotationOffset() - CameraCaptureHelper.INSTANCE.surfaceOrientationToDegrees(display.getRotation()) == 180) {
                    angle = 180;
                }

                rotation = (rotation + angle) % 360;
                matrix.postScale(-1, 1);
            }

            matrix.postRotate(rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            // createBitmap can return the same instance when no change is needed. The source is
            // recycled only when a new bitmap was made.
            if (!bitmap.equals(rotatedBitmap)) {
                bitmap.recycle();
            }

            // View state and mode changes must happen on the main thread, so they are posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                disableAutoFocus = false;
                progressBar.setVisibility(View.GONE);
                isCameraWorking = false;
                enterPreviewMode(rotatedBitmap);
            });

        }).start());
    }

    /**
     * Runs on the recording thread. stop throws if no data was recorded yet, and then the raw file
     * is deleted so compression returns null. The recorder is released, the camera relocked and
     * released, and only then is the file compressed.
     */
    @Nullable
    private Uri stopRecordAndCompressVideo() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Timber.d("RuntimeException: stop() is called immediately after start()");
            deleteNonCompressedVideoFile();
        }

        releaseMediaRecorder();

        if (camera != null) {
            camera.lock();
        }

        isRecording = false;
        releaseCamera();

        return compressVideoAndRemoveOriginalOne();
    }

    /**
     * Returns true only when the file existed and was removed.
     */
    private boolean deleteNonCompressedVideoFile() {

        if (outputMediaVideoFile.exists()) {
            return outputMediaVideoFile.delete();
        }
        return false;
    }

    /**
     * reset before release returns the recorder to its idle state first. Relocking gives the
     * camera back to this process's Camera API after the recorder held it.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    /**
     * This runs inside the start subscription's callback. If it throws, the error goes to
     * Timber::e and the countdown is never started.
     */
    private void setCountDownTextValue() {

        if (maxVideoRecordingLengthSeconds < 1) {
            throw new RuntimeException("Video max recording seconds less than one second!");
        }

        videoCountdown.setText(DateUtils.formatElapsedTime(maxVideoRecordingLengthSeconds));
    }

    private void showCaptureLabel() {
        captureLabel.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter only picks the button image and does not touch the isRecording field.
     */
    private void updateCaptureButtonBackground(boolean isRecording) {
        if (isRecording) {
            captureButton.setImageResource(R.drawable.button_recording_camera);

        } else {
            captureButton.setImageResource(R.drawable.button_camera);
        }
    }

    /**
     * The Uri and videoThumbnail are both produced on the worker thread and read here after
     * observeOn moves to the main thread. The complete and error paths both restore the button
     * image and close with a centre conceal.
     */
    private void stopRecordVideoAndDismiss() {

        // Stop and compression run off the main thread. Completion resets the button and
        // dismisses; without a video (a null Uri) or on an error the host is told it was cancelled.
        stopRecordVideoAndDismissDisposable = Observable.fromCallable(this::stopRecordAndCompressVideo)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoUri -> {
                    if (cameraDialogCallbacks != null) {
                        cameraDialogCallbacks.onVideoAvailable(videoUri, videoThumbnail);
                    }

                }, throwable -> {
                    Timber.e(throwable);
                    if (cameraDialogCallbacks != null) {
                        cameraDialogCallbacks.onCanceled();
                    }
                    updateCaptureButtonBackground(false);
                    dismissWithAnimation(false);
                }, () -> {
                    updateCaptureButtonBackground(false);
                    dismissWithAnimation(false);
                });
    }

    /**
     * Used when pausing mid-recording: it stops the countdown and restores the idle recording UI.
     */
    private void resetVideoRecordingLayout() {
        disposeRecordingCountdown();
        hideRecordingCountdown();
        updateCaptureButtonBackground(false);
        showCaptureLabel();
    }

    /**
     * Each control animates to an absolute angle, so repeated calls with the same degrees do not
     * add up.
     */
    private void rotateViews(int degrees) {
        captureButton.animate().rotation(degrees).setDuration(ROTATION_ANIMATION_DURATION).setInterpolator(rotateInterpolator);
        switchCameraButton.animate().rotation(degrees).setDuration(ROTATION_ANIMATION_DURATION).setInterpolator(rotateInterpolator);
        rejectPreviewButton.animate().rotation(degrees).setDuration(ROTATION_ANIMATION_DURATION).setInterpolator(rotateInterpolator);
        acceptPreviewButton.animate().rotation(degrees).setDuration(ROTATION_ANIMATION_DURATION).setInterpolator(rotateInterpolator);
        recordingCountdownLayout.animate().rotation(degrees).setDuration(ROTATION_ANIMATION_DURATION).setInterpolator(rotateInterpolator);
    }

    /**
     * Rotates the controls to be in line with the camera viewfinder surface.
     */
    @Override
    public void onRotation(int degrees) {
        // Controls turn with the device because onResume locks the screen orientation.
        rotateViews(degrees);
    }

    /**
     * The target is rotated by the compensation for the current offset minus the display rotation
     * in degrees, so it stays upright. It is added to the root view and returned so
     * focusAtTouchEvent can remove it and pass it to autoFocus.
     */
    private FocusTarget animateFocusTarget(Point focus) {
        FocusTarget focusTarget = new FocusTarget.Animator(getActivity(), focus).animate();
        focusTarget.setRotation(getRotationCompensation(orientationListener.getCurrentRotationOffset()) - CameraCaptureHelper.INSTANCE.surfaceOrientationToDegrees(display.getRotation()));
        view.addView(focusTarget);

        return focusTarget;
    }

    /**
     * Only views whose visibility differs from the requested state get an animation, so calls for
     * views already in that state do nothing.
     */
    private void animateViews(int state, View... views) {
        for (View v : views) {
            if (v.getVisibility() != state) {
                v.startAnimation(CameraCaptureHelper.INSTANCE.createViewStateAnimation(v, state));
            }
        }
    }

    private Bitmap getVideoThumbnail(File file) {
        return ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * Starts from the QUALITY_HIGH profile and overwrites only its frame size with the chosen
     * video size, keeping that profile's bitrate and codecs.
     */
    private void initCamcorderProfile(Camera.Size optimalVideoSize) {
        camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        if (optimalVideoSize != null) {
            camcorderProfile.videoFrameWidth = optimalVideoSize.width;
            camcorderProfile.videoFrameHeight = optimalVideoSize.height;
        }
    }

    /**
     * Camera focus areas use -1000..1000 on both axes, so values past the edges are pinned to the
     * border.
     */
    private int clampFocusCoordinate(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }


    /**
     * The set of methods bellow is Camera Auto Focus implementation.
     */
    private void focusAtTouchEvent(MotionEvent event) {

        // Cancels any running autofocus and removes the old target view. It then switches to AUTO
        // focus, returning if that mode is unsupported, sets one weighted area when areas are
        // supported, applies the parameters, restarts the preview, and shows a target that also
        // serves as the autofocus callback.
        if (camera != null) {

            camera.cancelAutoFocus();

            //Checking if we already have focus target view and we should hide it.
            if (focusTarget != null) {
                view.removeView(focusTarget);
                focusTarget = null;
            }

            Camera.Parameters params = camera.getParameters();
            if (!params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                return;
            }

            if (!params.getFocusMode().equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // If autofocus region is supported.
            if (params.getMaxNumFocusAreas() > 0) {
                Rect focusTapArea = calculateTapArea(event, 75);
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(focusTapArea, FOCUS_PRIORITY_MULTIPLIER * 100));
                params.setFocusAreas(focusAreas);
            }

            try {
                camera.setParameters(params);
                camera.startPreview();

                focusTarget = animateFocusTarget(
                        new Point((int) event.getX(), (int) event.getY())
                );
                camera.autoFocus(focusTarget);

            } catch (Exception e) {
                PrireRoLog.e(CameraDialogFragment.class.getName(), "Unable to set camera parameters: ", e);
            }
        }
    }

    /**
     * Builds a square of half-side areaMultiplierSize around the touch and maps it from surface
     * pixels to -1000..1000. On a 1080x1920 surface, a touch at (540,960) with size 75 gives
     * (-139,-79,138,78). Events other than ACTION_DOWN get an all-zero rect.
     */
    private Rect calculateTapArea(MotionEvent event, @IntRange(from = 1, to = 500) int areaMultiplierSize) {

        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return new Rect(0, 0, 0, 0);
        }

        float x = event.getX();
        float y = event.getY();

        Rect touchRect = new Rect(
                (int) (x - areaMultiplierSize),
                (int) (y - areaMultiplierSize),
                (int) (x + areaMultiplierSize),
                (int) (y + areaMultiplierSize)
        );

        return new Rect(
                clampFocusCoordinate(touchRect.left * 2000 / cameraPreviewSurface.getWidth() - 1000),
                clampFocusCoordinate(touchRect.top * 2000 / cameraPreviewSurface.getHeight() - 1000),
                clampFocusCoordinate(touchRect.right * 2000 / cameraPreviewSurface.getWidth() - 1000),
                clampFocusCoordinate(touchRect.bottom * 2000 / cameraPreviewSurface.getHeight() - 1000)
        );
    }

    /**
     * The set of methods above is Camera Auto Focus implementation.
     */

    public void setCameraDialogCallbacks(@Nullable CameraDialogCallbacks callbacks) {
        // Null is allowed; every call site checks for null first. It should be set before a
        // capture so the result is not dropped.
        cameraDialogCallbacks = callbacks;
    }

    /**
     * What the dialog hands to its host: the photo taken, the video recorded (with its
     * thumbnail), or that it was closed with back and gave nothing.
     */
    public interface CameraDialogCallbacks {
        /**
         * Gets the MediaStore Uri of the saved photo, which can be null if the insert failed.
         */
        void onImageAvailable(Uri imageUri);

        /**
         * Gets a Uri parsed from the compressed file's path, plus its thumbnail.
         */
        void onVideoAvailable(Uri videoUri, @Nullable Bitmap videoThumbnail);

        /**
         * The default does nothing, so hosts may ignore cancellation.
         */
        default void onCanceled() {
        }
    }

    /**
     * Runs the conceal only when reveal coordinates were given and the view exists; otherwise it
     * dismisses at once. A back-press cancel shrinks toward the original touch point, and every
     * other path shrinks toward the centre. The circle goes from the diagonal radius down to 0,
     * and the dialog is dismissed at the end.
     */
    private void dismissWithAnimation(boolean useTouchedPoint) {
        if (getArguments() != null && getArguments().get(REVEAL_FROM_X_ARG) != null &&
                getArguments().get(REVEAL_FROM_Y_ARG) != null && getView() != null) {

            int x = useTouchedPoint ? getArguments().getInt(REVEAL_FROM_X_ARG) : getView().getMeasuredWidth() / 2;
            int y = useTouchedPoint ? getArguments().getInt(REVEAL_FROM_Y_ARG) : getView().getMeasuredHeight() / 2;

            float finalRadius = (float) Math.sqrt(getView().getMeasuredWidth() * getView().getMeasuredWidth() +
                    getView().getMeasuredHeight() * getView().getMeasuredHeight());

            Animator exitCircularReveal = ViewAnimationUtils.createCircularReveal(getView(), x, y, finalRadius, 0)
                    .setDuration(REVEAL_CONCEAL_ANIMATION_DURATION);
            exitCircularReveal.setInterpolator(new DecelerateInterpolator());
            exitCircularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dismiss();
                }
            });
            exitCircularReveal.start();

        } else {
            dismiss();
        }
    }
}
