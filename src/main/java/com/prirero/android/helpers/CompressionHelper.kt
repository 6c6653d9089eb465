/*
 * Compresses a video, given as a file path or a content Uri, through SiliCompressor and writes it
 * under the given directory and name.
 */
package com.prirero.android.helpers

import android.content.Context
import android.net.Uri
import com.prirero.silicompressor.SiliCompressor
import java.io.File
import java.net.URISyntaxException
import timber.log.Timber

object CompressionHelper {

    /**
     * @return `null` or compressed video file
     */
    fun compressVideo(videoFilePath: String,
                      destinationDir: String,
                      name: String,
                      outWidth: Int,
                      outHeight: Int): File? {
        return try {
            // Output is requested at half the given size: 1280 by 720 becomes 640 by 360. Integer
            // division rounds odd sizes down, so 721 becomes 360.
            SiliCompressor.compressVideo(videoFilePath, destinationDir, name, outWidth / 2, outHeight / 2, 0)
        } catch (e: URISyntaxException) {
            Timber.w(e)
            null
        }
    }

    /**
     * @return `null` or compressed video file
     */
    fun compressVideo(context: Context,
                      videoFileUri: Uri,
                      destinationDir: String,
                      name: String,
                      outWidth: Int,
                      outHeight: Int): File? {
        return try {
            SiliCompressor.compressVideo(context, videoFileUri, destinationDir, name, outWidth / 2, outHeight / 2, 0)
        } catch (e: URISyntaxException) {
            Timber.w(e)
            null
        }
    }

}
