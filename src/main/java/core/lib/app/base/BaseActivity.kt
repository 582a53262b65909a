/*
 * A base for the app's activities that adds one permission flow. requestPermissionsWithTip stores
 * the callback when the user confirms the tip, and onRequestPermissionsResult takes it back for
 * results tagged REQUEST_PERMISSIONS. Only one request can be pending, because a newer
 * confirmation replaces the stored callback. A subclass that overrides onRequestPermissionsResult
 * must call super, or the callback never runs.
 */
package core.lib.app.base

import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import core.lib.app.util.PermissionHelper

open class BaseActivity : AppCompatActivity() {
    /**
     * Set only when the tip's OK is pressed and cleared before dispatch, so each callback gets one
     * answer.
     */
    private var permissionCallback: PermissionHelper.PermissionCallback? = null

    /**
     * Shows a tip with [title] and [message]; its ok asks the system for [permissions]. The answer
     * goes to [callback]: onGranted when all are granted, else onRationale (when the system asks
     * for one) and onDenied.
     */
    fun requestPermissionsWithTip(title: String, message: String, callback: PermissionHelper.PermissionCallback, vararg permissions: String) {
        // The tip cannot be cancelled, so it ends only through OK.
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                permissionCallback = callback
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS)
            }.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val callback = permissionCallback
        // Results with other request codes, such as a subclass's own, are left to that subclass.
        if (requestCode != REQUEST_PERMISSIONS || callback == null) return
        permissionCallback = null
        // Empty results mean the request was interrupted: taken as refused.
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        if (grantResults.isNotEmpty() && denied.isEmpty()) {
            callback.onGranted()
            return
        }
        // onRationale receives only the refused permissions, and onDenied follows it in the same
        // call.
        if (denied.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
            callback.onRationale(PermissionHelper.Request(denied))
        }
        callback.onDenied()
    }

    private companion object {
        /**
         * This code tags requests made here so that their results can be matched.
         */
        const val REQUEST_PERMISSIONS = 0x70
    }
}
