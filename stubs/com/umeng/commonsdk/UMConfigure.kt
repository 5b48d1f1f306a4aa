/* Stand-in for Umeng's UMConfigure (the analytics service is not rebuilt): it logs what it is given. */
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    fun setLogEnabled(enabled: Boolean) = Log.i("UMConfigure", "setLogEnabled $enabled")

    fun setEncryptEnabled(enabled: Boolean) = Log.i("UMConfigure", "setEncryptEnabled $enabled")

    fun submitPolicyGrantResult(context: Context, granted: Boolean) = Log.i("UMConfigure", "submitPolicyGrantResult $granted")

    fun preInit(context: Context, appKey: String, channel: String) = Log.i("UMConfigure", "preInit $appKey $channel")

    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) =
        Log.i("UMConfigure", "init $appKey $channel $deviceType")
}
