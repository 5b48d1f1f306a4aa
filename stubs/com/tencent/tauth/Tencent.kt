/* Stand-in for the Tencent QQ SDK: it logs the permission grant. */
package com.tencent.tauth

import android.util.Log

object Tencent {
    fun setIsPermissionGranted(granted: Boolean) = Log.i("Tencent", "setIsPermissionGranted $granted")
}
