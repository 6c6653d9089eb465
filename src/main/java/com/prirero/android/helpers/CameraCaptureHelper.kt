/*
 * Bridges a script-side media request to native camera and gallery pickers and reports the outcome
 * through one stored pending callback. cameraCapture stores the callback and routes on the
 * "source" value to openCamera, promptUserLibrary or promptUserChoice, and the choice dialog leads
 * to one of the other two. The camera path shows a CameraDialogFragment whose callbacks feed
 * prepareImage or prepareVideo. The library path broadcasts a pick request and waits on
 * imageReceiver for the chosen URI. Both prepare methods do their work on the IO dispatcher inside
 * a main-thread scope, then hand off to sendImageToCallback or sendVideoToCallback, which build
 * the metadata maps.
 */
package com.prirero.android.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prirero.android.R
import com.prirero.android.PrireRoApplication
import com.prirero.android.appscripts.core.jscallback.pending.AsPendingFunction
import com.prirero.android.fragments.dialogs.feed.CameraDialogFragment
import com.prirero.android.fragments.dialogs.feed.CompressingVideoDialog
import com.prirero.android.utils.PermissionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Because this is a singleton, cameraFragment and pendingCallback are shared by every request.
 * Results are delivered to whatever pendingCallback holds when they arrive, so a newer
 * cameraCapture call receives the results of an earlier request that is still in flight.
 */
object CameraCaptureHelper {
    /**
     * Used when params have no Double "video_max_length". openCamera truncates it with toInt(), so
     * 15.0 becomes 15 in the fragment arguments.
     */
    private const val DEFAULT_VIDEO_LENGTH = 15.0
    /**
     * These are the accepted values of the "source" entry. Any other value, including a missing
     * one read as "", is reported back as an unknown source.
     */
    const val SOURCE_CAMERA = "camera"
    const val SOURCE_LIBRARY = "library"
    const val SOURCE_CHOICE = "askUser"

    /**
     * Set in openCamera's onGranted. It is dropped in prepareVideo, which first detaches its
     * callbacks.
     */
    private var cameraFragment: CameraDialogFragment? = null
    /**
     * Every result, cancellation and error goes through this callback, and cameraCapture replaces
     * it on each valid call.
     */
    private var pendingCallback: AsPendingFunction? = null

    /**
     * Media items may be asynchronously compressed - Save a reference to asynchronous jobs.
     */
    private val job = SupervisorJob()

    /**
     * Supervisor job won't trigger the cancellation of child coroutines on failure.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)


    /**
     * BroadCast receiver to obtain media items selected from the Gallery
     */
    private val imageReceiver = object : BroadcastReceiver() {
        // The image takes precedence, so if both extras are present only the image is prepared.
        // When neither is present, nothing is sent to the callback. The receiver unregisters
        // itself after any delivery, so one registration serves one pick result.
        override fun onReceive(context: Context, intent: Intent) {
            val imageUri: Uri? = intent.getParcelableExtra("PrireRoActivity#imageUri")
            val videoUri: Uri? = intent.getParcelableExtra("PrireRoActivity#videoUri")

            when {
                imageUri != null -> {
                    prepareImage(imageUri, true)
                }
                videoUri != null -> {
                    prepareVideo(context, videoUri)
                }
            }

            // This pairs with the registration in promptUserLibrary's onGranted, which registers
            // the receiver again for each library pick.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }
    }

    /**
     * Generates the image metadata passed to the pending callback.
     */
    private fun generatesImageParams(imageFilePath: String, bitmap: Bitmap): HashMap<String, Any> {
        // Height and width appear twice, under "image_" prefixed keys and under plain keys. For
        // example, a 1080x1920 bitmap yields image_height=1920, image_width=1080, height=1920 and
        // width=1080. The content type is "image/jpeg" even for the video thumbnails built by
        // sendVideoToCallback.
        return hashMapOf(
            "content_type" to "image/jpeg",
            "image_data" to imageFilePath,
            "size" to hashMapOf(
                "image_height" to bitmap.height,
                "image_width" to bitmap.width,
                "height" to bitmap.height,
                "width" to bitmap.width
            )
        )
    }

    /**
     * Processes an image URI obtained from either camera or gallery, limiting its resolution
     * when requested.
     *
     * The resulting image metadata is then passed to the pending callback.
     */
    internal fun prepareImage(imageUri: Uri, limitResolution: Boolean = false) {

        // The coroutine starts on the main dispatcher but moves straight to IO, so the callback is
        // triggered from an IO thread, not the main thread.
        scope.launch {
            withContext(Dispatchers.IO) { // Do the preparation on another thread
                try {
                    val app = PrireRoApplication.getInstance()

                    // limitResolution is true only for gallery picks coming through imageReceiver;
                    // camera captures use the default false.
                    val bitmap = ImageHelper.getImageFromUri(
                            app.contentResolver, imageUri, limitResolution
                    )

                    sendImageToCallback(imageUri, bitmap)

                } catch (e: Exception) {
                    Timber.e(e)
                    // The message goes in the single error slot. An exception whose
                    // localizedMessage is null triggers the callback with null.
                    pendingCallback?.trigger(e.localizedMessage)
                }
            }
        }
    }

    /**
     * The progress dialog is shown on the application's current activity before compression
     * starts. It is dismissed only after the IO block returns, whether the work succeeded or
     * failed.
     */
    internal fun prepareVideo(context: Context, videoUri: Uri) {
        /**
         * Video compression is done asynchronously using coroutines to avoid ANR.
         * A [CompressingVideoDialog] is shown while the compression is in progress.
         */
        scope.launch {
            // showNow commits synchronously, so the dialog exists before the IO work begins.
            // dismissAllowingStateLoss at the end avoids a state-loss exception if the activity
            // has saved its state in the meantime.
            val compressVideoDialog = CompressingVideoDialog.newInstance().also {
                // Make it visible
                val fragmentManager = (PrireRoApplication.getInstance().currentActivity as AppCompatActivity).supportFragmentManager
                it.showNow(fragmentManager, "FeedCompressVideoDialog")
            }

            // Do the preparation on another thread
            withContext(Dispatchers.IO) {
                try {
                    // Compress
                    val videoThumbnail = MediaHelper.getVideoThumbnail(videoUri)
                    val videoDataUri = Uri.parse(MediaHelper.compressVideo(videoUri))

                    sendVideoToCallback(videoDataUri, videoThumbnail)
                } catch (e: Exception) {
                    Timber.e(e)
                    pendingCallback?.trigger(e.localizedMessage)
                }
            }

            // Detach the camera dialog callbacks once the video is prepared
            cameraFragment?.setCameraDialogCallbacks(null)
            // This also runs for gallery videos, where the reference may be null or may still
            // point to an earlier camera session's fragment.
            cameraFragment = null
            compressVideoDialog.dismissAllowingStateLoss()
        }

    }

    /**
     * Triggers the pending callback with
     * index 0 being the error (null),
     * index 1 being a Map describing the image, with a URI (String) pointing to the image file.
     */
    internal fun sendImageToCallback(imageUri: Uri, bitmap: Bitmap) {
        pendingCallback?.trigger(
                null,
                generatesImageParams(imageUri.toString(), bitmap)
        )
    }

    /**
     * The map always gets "video_data" and "content_type". It gets a "thumbnail" entry only when a
     * thumbnail is given and saving it succeeds; a thumbnail failure is logged and the video is
     * still reported without it.
     */
    internal fun sendVideoToCallback(videoUri: Uri, videoThumbnail: Bitmap? = null) {
        val map = HashMap<String, Any>()

        videoThumbnail?.let {

            // The cached file holds the bytes returned by ImageHelper.compressBitmap, while the
            // dimensions recorded in the thumbnail map come from the original bitmap.
            val videoThumbnailBytes: ByteArray = ImageHelper
                    .compressBitmap(videoThumbnail)
                    .toByteArray()

            val byteArrayInputStream = videoThumbnailBytes.inputStream()

            // The thumbnail file name comes from the video's last path segment with its extension
            // swapped, so "clip_01.mp4" yields the suffix ".mp4" and the name "clip_01.jpg". With
            // no dot, lastIndexOf returns -1 and substring throws; the catch logs this and the
            // thumbnail is left out. A null segment also yields no thumbnail.
            videoUri.lastPathSegment?.let {
                try {
                    val startIndex = it.lastIndexOf(".")
                    val replaceableSuffix = it.substring(startIndex)
                    val thumbnailPath = ImageHelper.saveImageToCache(byteArrayInputStream, it.replace(replaceableSuffix, ".jpg"))
                    map["thumbnail"] = generatesImageParams(thumbnailPath, videoThumbnail)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        try {
            map["video_data"] = videoUri.toString()
            map["content_type"] = "video/mp4"
        } catch (e: Exception) {
            Timber.e(e)
        }

        // The error slot is null here even when no thumbnail could be made.
        pendingCallback?.trigger(
                null,
                map
        )
    }

    /**
     * Entry point for capturing media from the device camera, the library or a choice left to the user.
     */
    fun cameraCapture(params: Any?, callback: AsPendingFunction?) {
        // Non-map params or a null callback return silently, leaving the stored callback
        // unchanged, and no response is sent for that request.
        if (params !is Map<*, *> || callback == null) return

        pendingCallback = callback

        // A missing or non-string source becomes "", which falls to the else branch and reports
        // "unknown source: ".
        val source = params["source"] as? String ?: ""

        when (source) {
            SOURCE_CAMERA -> openCamera(params)
            SOURCE_LIBRARY -> promptUserLibrary(params)
            SOURCE_CHOICE -> promptUserChoice(params)
            else -> {
                pendingCallback?.trigger("unknown source: $source")
            }
        }
    }

    /**
     * The returned animation is never null and does not start itself; the caller must attach and
     * start it.
     */
    fun createViewStateAnimation(view: View, visibility: Int): Animation? {

        // VISIBLE scales from 0 to 1. Any other value, such as GONE or INVISIBLE, scales from 1 to
        // 0.
        val startScale = if (visibility == View.VISIBLE) 0f else 1f
        val endScale = if (visibility == View.VISIBLE) 1f else 0f

        // Since we animate the ImageView, we pivot off the center
        val animation = ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f // Pivot point of Y scaling
        )

        animation.duration = 300L
        animation.interpolator = AccelerateDecelerateInterpolator()
        // A showing view is made visible when the animation starts so it can be seen growing. The
        // requested visibility is applied only at the end, so a view being hidden stays visible
        // while it shrinks.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {
                if (visibility == View.VISIBLE) {
                    view.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(anim: Animation?) {
                view.visibility = visibility
            }

            override fun onAnimationRepeat(anim: Animation?) {}
        })

        return animation
    }

    /**
     * Translates a rotation offset in degrees to an EXIF orientation tag.
     *
     * @param degrees
     *            the rotation offset in degrees, a multiple of 90.
     *
     * @return Int EXIF_ORIENTATION tag
     */
    fun degreesToExifOrientation(degrees: Int): Int {
        // Adding 360 first maps -90 to 270 and -270 to 90, but only for inputs of -360 or more:
        // -450 gives -90, which matches no branch and throws. Any value that is not a multiple of
        // 90, such as 45, also throws.
        val normalizedDegrees = (degrees + 360) % 360
        return when (normalizedDegrees) {
            0 -> ExifInterface.ORIENTATION_NORMAL
            90 -> ExifInterface.ORIENTATION_ROTATE_90
            180 -> ExifInterface.ORIENTATION_ROTATE_180
            270 -> ExifInterface.ORIENTATION_ROTATE_270
            else -> throw RuntimeException("The peasant broke physics as we all know it. ($normalizedDegrees) is not a valid degree")
        }
    }

    /**
     * Translates display rotation to degrees
     *
     * @param surfaceOrientation, Display rotation in any of the constants.
     *
     * @return Int Degrees for given orientation
     */
    fun surfaceOrientationToDegrees(surfaceOrientation: Int): Int {
        // Any other value, including ROTATION_0 and unrecognised values, maps to 0.
        return when (surfaceOrientation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    /**
     * Subclasses receive orientationChanged only when the reading crosses into a different 90°
     * quadrant, not on every sensor event. The second constructor argument is the sensor rate
     * passed to OrientationEventListener.
     */
    abstract class DeviceOrientationListener(context: Context?) : OrientationEventListener(context, 3) {

        var savedRotationOffset: Int = 0
            private set

        var currentRotationOffset: Int = 0
            private set

        abstract fun orientationChanged(orientation: Int)

        override fun onOrientationChanged(orientation: Int) {

            // ORIENTATION_UNKNOWN, which the platform reports when the device lies close to flat,
            // is ignored so the last offset is kept.
            if (orientation != ORIENTATION_UNKNOWN && normalize(orientation) != currentRotationOffset) {
                currentRotationOffset = normalize(orientation)
                orientationChanged(currentRotationOffset)
            }
        }

        /**
         * savedRotationOffset starts at 0 and changes only through this call, which snapshots the
         * latest quadrant.
         */
        fun saveRotationOffset() {
            savedRotationOffset = currentRotationOffset
        }

        // Normalizes offset to the closest 0°, 90°, 180°, or 270°.
        private fun normalize(orientation: Int): Int {
            // Readings of 0–45 and 316–359 match no range and stay 0. For example, 100 gives 90,
            // 200 gives 180 and 320 gives 0. Boundaries go to the lower quadrant, so 45 gives 0
            // and 135 gives 90.
            var result = 0

            when {
                orientation in 46..135 -> result = 90
                orientation in 136..225 -> result = 180
                orientation in 226..315 -> result = 270
            }

            return result
        }
    }

    /**
     * Reads the parameter [Map], specifically the "supported_types" and "video_max_length" values,
     * initializes a [CameraDialogFragment] with them, and calls show() on that fragment.
     */
    @VisibleForTesting
    fun openCamera(params: Map<*, *>) {

        // A missing or non-list "supported_types" returns without triggering the callback, so that
        // request gets no answer.
        try {
            val mediaSupportedTypesJSArr = params["supported_types"] as? List<*> ?: run {
                return
            }

            val args = Bundle()
            val app = PrireRoApplication.getInstance()

            // Only a Double is accepted here. An Int such as 30 fails the cast and the default is
            // used, while 30.9 is later truncated to 30.
            val videoMaxLength = params["video_max_length"] as? Double
                    ?: DEFAULT_VIDEO_LENGTH

            // The cast assumes CouchTyper yields strings. The copy into an ArrayList is needed
            // because putStringArrayList takes an ArrayList.
            @Suppress("UNCHECKED_CAST")
            val mediaSupportedTypes =
                    ArrayList(CouchTyper.toList<String>(mediaSupportedTypesJSArr) as List<String>)

            args.putInt("FeedCameraDialogFragment#MAX_VIDEO_RECORDING_LENGTH", videoMaxLength.toInt())
            args.putStringArrayList("FeedCameraDialogFragment#MEDIA_SUPPORTED_TYPES_ARG", mediaSupportedTypes)

            // With no current activity, the method returns silently and the callback is not
            // triggered.
            val context = app.currentActivity ?: return
            // The permission request waits until AppHelper reports the app visible. The arguments
            // Bundle and the activity are captured before then and reused inside the callbacks.
            AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {
                override fun onAppVisible(currentFragmentManager: FragmentManager?) {
                    PermissionHelper.ensurePermissions(object : PermissionHelper.PermissionRequestCallback {
                        override fun onDeclined(declinedPermissions: HashMap<Boolean, List<String>>) {
                            // A dialog pointing to app settings appears only when the entry under
                            // false exists and is empty. Its visibility check uses the current
                            // activity at decline time, but the dialog is built on the activity
                            // captured earlier.
                            declinedPermissions[false]?.let { neverAsked ->
                                if (neverAsked.isEmpty()) {
                                    if (app.currentActivity != null) {
                                        with(MaterialAlertDialogBuilder(context)) {
                                            setTitle(context.getString(R.string.grant_permissions))
                                            setPositiveButton(context.getString(R.string.settings)) { _, _ ->
                                                PermissionHelper.openAppSettings()

                                            }
                                            setNegativeButton(context.getString(R.string.cancel), null)

                                            // The message is chosen by the first permission under
                                            // true; for any other permission, the dialog has no
                                            // message.
                                            when (declinedPermissions[true]?.get(0)) {
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                                    setMessage(context.getString(R.string.grant_permissions_storage))
                                                }
                                                android.Manifest.permission.CAMERA -> {
                                                    setMessage(context.getString(R.string.grant_permissions_camera))
                                                }
                                            }

                                            show()
                                        }
                                    }
                                }
                            }
                        }

                        override fun onGranted() {
                            // The new fragment replaces cameraFragment. It is shown only when the
                            // captured activity is an AppCompatActivity; otherwise it is created
                            // but never shown and the callback is not triggered.
                            cameraFragment = CameraDialogFragment().also {
                                it.arguments = args
                                it.setCameraDialogCallbacks(object : CameraDialogFragment.CameraDialogCallbacks {

                                    override fun onCanceled() {
                                        // Cancellation is signalled with a null error, null data
                                        // and true as a third argument.
                                        pendingCallback?.trigger(null, null, true)
                                    }

                                    override fun onImageAvailable(imageUri: Uri) {
                                        prepareImage(imageUri)
                                    }

                                    override fun onVideoAvailable(videoUri: Uri, videoThumbnail: Bitmap?) {
                                        prepareVideo(PrireRoApplication.getInstance(), videoUri)
                                    }
                                })

                                if (context is AppCompatActivity) {
                                    it.show(context.supportFragmentManager, "FeedCameraDialog")
                                }
                            }
                        }
                    }, android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.RECORD_AUDIO)
                }
            })


        } catch (e: Exception) {
            // Exceptions thrown while reading params or building the arguments are reported to the
            // callback as an error message.
            Timber.e(e)
            pendingCallback?.trigger(
                    e.localizedMessage
            )
        }
    }

    @VisibleForTesting
    fun promptUserChoice(params: Map<*, *>) {

        // Without an "i18n" map or a current activity, the method returns without triggering the
        // callback. Missing individual strings fall back to app resources.
        val i18n = params["i18n"] as? Map<*, *> ?: return

        val context: Context = PrireRoApplication.getInstance().currentActivity ?: return

        with(i18n) {
            val source_choice = get("source_choice") as? String
                    ?: context.getString(R.string.pick_media)

            val source_camera = get("source_camera") as? String
                    ?: context.getString(R.string.camera)

            val source_library = get("source_library") as? String
                    ?: context.getString(R.string.gallery)

            AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {
                override fun onAppVisible(currentFragmentManager: FragmentManager?) {
                    with(MaterialAlertDialogBuilder(context)) {
                        setTitle(source_choice)
                        // The item order fixes the index mapping: 0 is the camera and 1 is the
                        // library, and each re-enters with the same params. No cancel handling is
                        // set here, so dismissing the dialog without a pick sends nothing to the
                        // callback.
                        setItems(arrayOf(source_camera, source_library)) { _, which ->
                            when (which) {
                                0 -> openCamera(params)
                                1 -> promptUserLibrary(params)
                            }
                        }
                        show()
                    }
                }
            })
        }
    }

    /**
     * Asks for the storage permissions listed below, then broadcasts a pick request and registers
     * imageReceiver to wait for the result.
     */
    @VisibleForTesting
    fun promptUserLibrary(params: Map<*, *>) {

        AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {

            override fun onAppVisible(currentFragmentManager: FragmentManager?) {
                PermissionHelper.ensurePermissions(object : PermissionHelper.PermissionRequestCallback {
                    override fun onDeclined(declinedPermissions: HashMap<Boolean, List<String>>) {
                        declinedPermissions[false]?.let { neverAsked ->
                            if (neverAsked.isEmpty()) {
                                // This return leaves onDeclined, so no dialog is shown and the
                                // pending callback is not triggered.
                                val context: Context = PrireRoApplication.getInstance().currentActivity ?: return

                                with(MaterialAlertDialogBuilder(context)) {
                                    setTitle(context.getString(R.string.grant_permissions))
                                    setPositiveButton(context.getString(R.string.settings)) { _, _ ->
                                        PermissionHelper.openAppSettings()

                                    }
                                    setNegativeButton(context.getString(R.string.cancel), null)
                                    setMessage(context.getString(R.string.grant_permissions_storage))
                                    show()
                                }
                            }
                        }
                    }

                    override fun onGranted() {
                        // supported_types is a list, as openCamera reads it (an array is read too).
                        // A missing value yields [""], which selects images only below.
                        val supported_types = params["supported_types"]
                        val typesList = supported_types?.let {
                            ArrayList(CouchTyper.toList(it))
                        } ?: arrayListOf("")

                        val bundledMineTypes = when {

                            typesList.contains("image") && typesList.contains("video") -> {
                                // Any media type is allowed
                                null
                            }

                            typesList.contains("video") -> Bundle().apply {
                                putStringArray("PrireRoActivity#mineTypes", arrayOf("video/*"))
                            }

                            else -> Bundle().apply {
                                putStringArray("PrireRoActivity#mineTypes", arrayOf("image/*"))
                            }
                        }

                        val pickFromGalleryIntent = Intent("PrireRoActivity#PickFromGallery")
                        bundledMineTypes?.let {
                            pickFromGalleryIntent.putExtras(it)
                        }
                        val app = PrireRoApplication.getInstance()

                        LocalBroadcastManager.getInstance(app).sendBroadcast(pickFromGalleryIntent)
                        // Each library pick adds this registration, and it is removed only when
                        // onReceive runs; if no result arrives, the receiver stays registered.
                        LocalBroadcastManager.getInstance(app).registerReceiver(imageReceiver, IntentFilter("PrireRoActivity#PickFromGalleryResult"))
                    }
                }, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        })
    }
}
