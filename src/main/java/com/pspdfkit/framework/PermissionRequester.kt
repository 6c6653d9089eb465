/*
 * Reports through the callback whether a set of permissions is granted. When every permission is
 * already granted it answers true at once. Otherwise it reuses or creates a handler fragment under
 * a fixed tag, passes it the callback, permissions and message, attaches it, and starts a request
 * unless one is pending.
 */
package com.pspdfkit.framework

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

/**
 * Android implementation of [PermissionRequest]
 */
class PermissionRequester(
    private val permissions: Array<String>,
    @StringRes private val messageResId: Int
) : PermissionRequest {
    @SuppressLint("CommitTransaction")
    override fun request(context: Context, fragmentManager: FragmentManager, permissionProvider: PermissionHelper2, callback: (Boolean)-> Unit) {
        val permissionsGranted = permissions
            .all { (permissionProvider as AndroidPermissionHelper).isGranted(it) }

        if (permissionsGranted) {
            callback(true)
            return
        }

        // Looking the fragment up by tag lets repeated calls reconfigure one handler rather than
        // stacking new ones.
        val transaction = (fragmentManager.findFragmentByTag("com.pspdfkit.framework.permission.AndroidPermissionDialogHandler.FRAGMENT_TAG")
            ?: PermissionDialogHandler()) as PermissionDialogHandler

        with(transaction) {
            this.callback(callback)
            permissions = this@PermissionRequester.permissions
            setMessageResId(messageResId)
            if (!isAdded) {
                // commitNow attaches the fragment synchronously, so it is already added when
                // requestPermissions runs below.
                fragmentManager.beginTransaction().add(this, "com.pspdfkit.framework.permission.AndroidPermissionDialogHandler.FRAGMENT_TAG").commitNow()
            }

            // A pending request is left to finish; the new callback set above is the one the
            // handler now holds.
            if (!isRequestPending()) {
                requestPermissions(permissions, 9041)
            }
        }
    }
}
