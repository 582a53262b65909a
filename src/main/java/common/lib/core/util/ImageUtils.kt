/*
 * Writes a bitmap to public picture storage and registers it with the media scanner so that
 * galleries list it.
 */
package common.lib.core.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {
    /** Saves [bitmap] as a JPEG in Pictures/[folder] and has the media store scan it. */
    fun saveBitmapToGallery(context: Context, folder: String, bitmap: Bitmap): Boolean {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder)
        // The result of mkdirs is ignored, since it is also false when the folder already exists;
        // a failed write is caught below instead.
        dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        return try {
            // use closes the stream even if compress throws. The quality is 95 out of 100.
            val saved = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            // Only a file that was written gets scanned. The scan runs in the background with no
            // callback.
            if (saved) MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf("image/jpeg"), null)
            saved
        } catch (e: IOException) {
            false
        }
    }
}
