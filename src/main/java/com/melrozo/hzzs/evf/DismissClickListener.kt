/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.melrozo.hzzs.evf

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
