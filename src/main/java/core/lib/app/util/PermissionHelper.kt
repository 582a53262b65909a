/*
 * Holds the callback interface and the Request value that BaseActivity builds. Each answer calls
 * either onGranted, or onDenied with possibly onRationale before it.
 */
package core.lib.app.util

/** Types of a runtime permission request (see BaseActivity.requestPermissionsWithTip). */
object PermissionHelper {
    interface PermissionCallback {
        /** The system asks to explain why [request]'s permissions are needed. */
        fun onRationale(request: Request?)
        fun onDenied()
        fun onGranted()
    }

    /** The permissions of a request that were refused. */
    class Request(val permissions: List<String>)
}
