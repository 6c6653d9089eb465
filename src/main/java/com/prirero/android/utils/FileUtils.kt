package com.prirero.android.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.IOException

object FileUtils {

    /**
     * The file system path behind a file:// or MediaStore content:// Uri; null when there is none.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            try {
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                    val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (column >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(column)
                    }
                }
            } catch (e: Exception) {
                PrireRoLog.w("FileUtils", "No path for $uri", e)
            }
        }
        return null
    }

    /**
     * Moves [from] to [to], replacing it; copies and deletes when a rename is not possible.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun move(from: File, to: File) {
        to.parentFile?.mkdirs()
        if (to.exists() && !to.delete()) {
            throw IOException("Cannot replace $to")
        }
        if (!from.renameTo(to)) {
            from.copyTo(to, overwrite = true)
            if (!from.delete()) {
                throw IOException("Cannot delete $from after copying it")
            }
        }
    }
}
