/*
 * Stand-in for Umeng's UMShareAPI (the share service is not rebuilt): a platform counts as installed
 * when its app is on the device, and the result of a share that ShareAction started goes to its
 * listener.
 */
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    fun isInstall(activity: Activity, media: SHARE_MEDIA) = try {
        activity.packageManager.getPackageInfo(media.appPackage, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val share = pending?.takeIf { requestCode == ShareAction.REQUEST_CODE } ?: return
        pending = null
        if (resultCode == Activity.RESULT_OK) share.listener?.onResult(share.media) else share.listener?.onCancel(share.media)
    }

    companion object {
        private val instance = UMShareAPI()
        internal var pending: ShareAction? = null

        fun get(context: Context) = instance
    }
}
