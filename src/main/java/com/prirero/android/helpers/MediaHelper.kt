/*
 * Reads video metadata through MediaMetadataRetriever, using the application instance as context.
 * compressVideo measures the source with getVideoSize and passes those dimensions to
 * CompressionHelper, so the output keeps the source width and height; it returns the output file's
 * path or null. getVideoThumbnail also reuses getVideoSize, to ask for a thumbnail at the video's
 * own size.
 */
package com.prirero.android.helpers

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Size
import androidx.annotation.WorkerThread
import com.prirero.android.PrireRoApplication
import com.prirero.android.utils.FileUtils
import java.io.File

object MediaHelper {

    @WorkerThread
    fun compressVideo(videoUri: Uri): String? {
        val application = PrireRoApplication.getInstance()

        val videoDirectory = application.baseContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES).let {
            File(it, "PrireRo/Videos")
        }
        // Output dimensions come from this call, so a video without size metadata passes 0 by 0.
        val videoSize = getVideoSize(videoUri)
        return CompressionHelper.compressVideo(
            context = application,
            videoFileUri = videoUri,
            destinationDir = videoDirectory.path,
            name = "file.mp4",
            outWidth = videoSize.width,
            outHeight = videoSize.height
        )?.absolutePath
    }

    fun getVideoSize(videoUri: Uri): Size {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(PrireRoApplication.getInstance(), videoUri)
            // A missing key falls back to "0", giving a zero size, while a non-numeric value makes
            // toInt throw.
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0"
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: "0"
            return Size(width.toInt(), height.toInt())
        } finally {
            retriever.release()
        }
    }

    fun getVideoThumbnail(videoUri: Uri): Bitmap? {
        return try {
            val videoFilepath = FileUtils.getPath(PrireRoApplication.getInstance(), videoUri)
            // When DeviceHelper.isQ() is true the content resolver builds the thumbnail, otherwise
            // ThumbnailUtils reads the file path; any exception in either branch returns null.
            if (DeviceHelper.isQ()) {
                PrireRoApplication
                    .getInstance()
                    .contentResolver
                    .loadThumbnail(videoUri, getVideoSize(videoUri), null)
            } else {
                ThumbnailUtils.createVideoThumbnail(videoFilepath, MediaStore.Video.Thumbnails.MINI_KIND)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true if video uri duration is more than [millis] milliseconds
     */
    @Throws(Exception::class)
    fun isVideoDurationMoreThan(videoUri: Uri, millis: Long): Boolean {
        return PrireRoApplication.getInstance()
            .let { MediaMetadataRetriever().apply { setDataSource(it, videoUri) } }
            .let {
                try {
                    // A missing duration throws NullPointerException here, and release still runs;
                    // a duration of "15000" against millis 10000 gives true, while an equal value
                    // gives false.
                    it
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                        .toLong()
                } finally {
                    it.release()
                }
            }
            .let { it > millis }
    }
}
