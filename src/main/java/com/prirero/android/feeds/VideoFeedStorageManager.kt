/*
 * Caches feed videos in the app's external cache directory, named by a hash of their URL.
 * enqueueVideoRequest builds the file name, the download URL and the target file, then starts
 * downloadVideo on an IO coroutine and returns the file at once, so the caller gets a file that
 * may not exist yet. Before fetching, downloadVideo reuses an existing cached file or moves in a
 * local temp recording, and it deletes partial output on IOException. The download URL is built by
 * swapping a fixed local prefix for the active event's node URL and then appending that event's
 * auth key.
 */
package com.prirero.android.feeds

import android.content.Context
import android.os.Environment
import androidx.annotation.VisibleForTesting
import com.prirero.android.PrireRoApplication
import com.prirero.android.api.UrlLoader
import com.prirero.android.helpers.ExternalStorageHelper
import com.prirero.android.helpers.FileHelper
import com.prirero.android.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A manager for caching videos on disk.
 *
 */
class VideoFeedStorageManager {

    companion object {
        /**
         * MIME type of MP4 videos.
         */
        const val VIDEO_MIME_TYPE_MP4 = "video/mp4"
        /**
         * Maximum video recording length in seconds
         */
        const val MAX_VIDEO_RECORDING_LENGTH_SECONDS_DEFAULT = 30
        /**
         * Videos PrireRo folder name.
         */
        const val VIDEOS_FOLDER = "PrireRo/Videos"

        /**
         * Name of the temp recording that checkIfIsLocalVideo looks for and moves into the cache.
         */
        const val VIDEO_TEMP_FILE_NAME = "file.mp4"
    }


    /**
     * Starts the download of a video in the background.
     * @param videoUrl is the URL of the video requested for download
     * @param application is an instance of PrireRoApplication which is needed to have a access to Application Context
     * @return File object representing cached video
     */
    fun enqueueVideoRequest(videoUrl: String, application: PrireRoApplication): File {
        // The URL is rewritten before the loader is built, so localUrlToNodeOne needs
        // application.activeEvent to be non-null here.
        val fileName: String = generateVideoFileName(videoUrl)
        val urlLoader = getUrlLoader(getFeedVideoUrl(videoUrl, application))
        val videoFile = getVideoFile(fileName, application)

        // Each call makes a new scope that nothing cancels; the work runs on IO, and the file is
        // returned without waiting for it.
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch(Dispatchers.IO) {
            downloadVideo(application.baseContext, videoFile, urlLoader)
        }

        return videoFile
    }

    /**
     * The same URL always maps to the same name, so a repeat request finds the cached file;
     * hashCode can be negative, giving a name such as "-42.mp4".
     */
    @VisibleForTesting
    fun generateVideoFileName(videoUrl: String) = videoUrl.hashCode().toString() + ".mp4"

    @VisibleForTesting
    fun downloadVideo(context: Context, videoFile: File, urlLoader: UrlLoader) {
        try {
            // The exists check runs first, so a cached video is never overwritten by a pending
            // temp recording.
            if (videoFile.exists() || checkIfIsLocalVideo(
                    context,
                    videoFile
                )) {
                return
            }

            val videoInputStream = urlLoader.inputStream
            writeVideoFileOnFs(videoInputStream, videoFile)
        } catch (e: IOException) {
            // Removes partial output so that a later call does not take a broken file as cached.
            videoFile.delete()
            showErrorLog(e)
        }
    }

    @VisibleForTesting
    fun getVideoFile(videoFileName: String, application: PrireRoApplication): File {
        val cacheDir = getCacheDir(application)
        return File(cacheDir, videoFileName)
    }

    @VisibleForTesting
    fun getCacheDir(application: PrireRoApplication): File {
        val cacheDir = ExternalStorageHelper.getCacheDir(application.applicationContext)
        return cacheDir
    }

    /*
    Points the local URL to the node and appends the event's auth key
     */
    @VisibleForTesting
    fun getFeedVideoUrl(videoUrl: String, application: PrireRoApplication): String {
        return getVideoUrlWithAuthKey(localUrlToNodeOne(videoUrl, application), application)
    }

    @VisibleForTesting
    fun getUrlLoader(videoUrl: String) = UrlLoader(videoUrl)

    @VisibleForTesting
    @Throws(IOException::class)
    fun writeVideoFileOnFs(videoInputStream: InputStream, videoFile: File) {
        // Both streams are closed by use, even when read or write throws.
        videoInputStream.use {
            FileOutputStream(videoFile).use { out ->
                val data = ByteArray(FileHelper.readBufferDefaultSize)

                var bytes: Int
                do {
                    bytes = videoInputStream.read(data)
                    // read returns -1 at end of stream, which ends the copy; each chunk is at most
                    // FileHelper.readBufferDefaultSize bytes.
                    if (bytes <= 0) {
                        break
                    }
                    out.write(data, 0, bytes)
                } while (bytes > 0)

                out.flush()
            }
        }
    }

    @VisibleForTesting
    fun checkIfIsLocalVideo(context: Context, videoFile: File): Boolean {
        try {
            // Looks in the Pictures area of the app's external files dir, under PrireRo/Videos.
            val targetDirectory = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), VIDEOS_FOLDER)
            val tempFile = File(targetDirectory, VIDEO_TEMP_FILE_NAME)
            if (tempFile.exists()) {
                // Moving rather than copying means a temp recording is consumed by at most one
                // video file.
                FileUtils.move(tempFile, videoFile)
                return true
            }
        } catch (e: IOException) {
            showErrorLog(e)
        }

        return false
    }


    @VisibleForTesting
    fun localUrlToNodeOne(videoUrl: String, application: PrireRoApplication): String {
        val serverName = "${application.activeEvent!!.nodeUrl}/dbnode"
        // A URL that lacks the local prefix is returned unchanged; one that has it gets nodeUrl
        // followed by /dbnode in place of that prefix.
        return videoUrl.replace("http://0.0.0.0:54236/dbdev", serverName)
    }

    @VisibleForTesting
    fun getVideoUrlWithAuthKey(videoUrl: String, application: PrireRoApplication): String {
        var updatedVideoUrl = videoUrl

        if (application.activeEvent != null) {
            // The key is added with "?", which assumes the URL has no query string yet.
            updatedVideoUrl += "?auth_key=" + application.activeEvent!!.serverAuthKey
        }
        return updatedVideoUrl
    }

    /**
     * Log incidents for debugging
     *
     * @param e the exception that occurred
     */
    @VisibleForTesting
    fun showErrorLog(e: Throwable) {
        Timber.e(e)
    }


}
