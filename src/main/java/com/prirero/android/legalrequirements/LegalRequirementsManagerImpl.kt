package com.prirero.android.legalrequirements

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Copy an InputStream to a destination file.
 */
fun File.copyInputStreamToFile(inputStream: InputStream) {
    // use closes the input stream even if the copy throws; the output stream is closed by its own
    // use block, and the file is created or overwritten.
    with(inputStream) {
        use { inputStream ->
            FileOutputStream(this@copyInputStreamToFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
    }
}
