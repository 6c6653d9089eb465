// Stand-in for the PDF SDK's permission request interface (com.pspdfkit.framework.PermissionRequest).
package com.pspdfkit.framework

import android.content.Context
import androidx.fragment.app.FragmentManager

interface PermissionRequest {
    fun request(context: Context, fragmentManager: FragmentManager, permissionProvider: PermissionHelper2, callback: (Boolean) -> Unit)
}
