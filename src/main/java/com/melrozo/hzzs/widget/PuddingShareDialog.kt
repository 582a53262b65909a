/*
 * A dialog used in three calls: initDialog sets the layout, setQrCodeBitmap fills its image, and
 * showDialog displays it.
 */
package com.melrozo.hzzs.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.melrozo.hzzs.R

/** Shows the QR code that shares the light's state. */
class PuddingShareDialog(context: Context) : Dialog(context) {
    fun initDialog() {
        setContentView(R.layout.dialog_pudding_share)
    }

    fun setQrCodeBitmap(bitmap: Bitmap?) {
        // initDialog must run first, because the image view comes from that layout. A null bitmap
        // clears the image.
        findViewById<ImageView>(R.id.iv_pudding_share_qr).setImageBitmap(bitmap)
    }

    fun showDialog() {
        show()
    }
}
