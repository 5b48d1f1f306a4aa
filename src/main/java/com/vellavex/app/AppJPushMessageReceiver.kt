/*
 * Listens for JPush command results and catches the vendor push token when it arrives. The token
 * is kept in two places: the in-memory cache on JPushVendorFlutterPlugins, and the private
 * preferences file jpush_vendor_sp. That plugin reads both when Flutter asks for the token.
 */
package com.vellavex.app

import android.content.Context
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.service.JPushMessageReceiver

class AppJPushMessageReceiver : JPushMessageReceiver() {

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        super.onCommandResult(context, cmdMessage)
        // Both arguments are nullable in the callback signature, so the code returns early instead
        // of dereferencing null.
        if (context == null || cmdMessage == null) return

        // 10000: 厂商 Token 回调
        if (cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
            // Tries the token key first, then ttoken. If neither key exists, the result is an
            // empty string and nothing is cached or persisted.
            val vendorToken = cmdMessage.extra.getString("token") ?: cmdMessage.extra.getString("ttoken") ?: ""
            if (vendorToken.isNotEmpty()) {
                // 1. 静态变量缓存 (用于实时访问)
                JPushVendorFlutterPlugins.cachedVendorToken = vendorToken
                
                // 2. 持久化到本地存储 (避免进程重启或 Flutter 引擎未启动时丢失)
                context.getSharedPreferences("jpush_vendor_sp", Context.MODE_PRIVATE)
                    .edit().putString("vendor_token", vendorToken).apply()
                
                Log.d("AppJPushReceiver", "极光回调获取到厂商 Token: $vendorToken")
            }
        }
    }
}
