/*
 * Stand-in for the WeChat OpenSDK (no payment is ever made): WeChat is found through the
 * PackageManager, and a complete request starts WeChat with the request's fields.
 */
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.tencent.mm.opensdk.modelpay.PayReq

interface IWXAPI {
    val isWXAppInstalled: Boolean

    fun registerApp(appId: String): Boolean

    fun sendReq(req: PayReq): Boolean
}

object WXAPIFactory {
    private const val WECHAT = "com.tencent.mm"

    fun createWXAPI(context: Context, appId: String?): IWXAPI = object : IWXAPI {
        override val isWXAppInstalled
            get() = try {
                context.packageManager.getPackageInfo(WECHAT, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

        // registerApp ignores its appId and always answers true in this stub, while the OpenSDK's
        // registerApp registers the id with WeChat.
        override fun registerApp(appId: String) = true

        override fun sendReq(req: PayReq): Boolean {
            val fields = mapOf(
                "appId" to req.appId, "partnerId" to req.partnerId, "prepayId" to req.prepayId, "nonceStr" to req.nonceStr,
                "timeStamp" to req.timeStamp, "packageValue" to req.packageValue, "sign" to req.sign,
            )
            if (fields.values.any { it.isNullOrEmpty() }) return false
            val intent = Intent("com.tencent.mm.opensdk.PAY").setPackage(WECHAT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            fields.forEach { (key, value) -> intent.putExtra(key, value) }
            context.startActivity(intent)
            return true
        }
    }
}
