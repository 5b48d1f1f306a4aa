package com.vellavex.app

import android.content.Context
import android.os.Build
import android.util.Log
import cn.jpush.android.api.JPushInterface
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

class JPushVendorFlutterPlugins(var context: Context) : FlutterPlugin {
    
    companion object {
        // 供 Receiver 和插件共享的厂商 Token 缓存
        @Volatile
        var cachedVendorToken: String = ""
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "app://jpush_vendor_token").setMethodCallHandler { call, result ->
            if (call.method == "getVendorPushInfo") {
                try {
                    // Locale.ROOT keeps the lowercasing independent of the device language.
                    var manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
                    var vendorToken = cachedVendorToken
                    
                    // 1. 优先从内存变量缓存获取
                    if (vendorToken.isEmpty()) {
                        // 2. 次选从 SharedPreferences 获取
                        vendorToken = context.getSharedPreferences("jpush_vendor_sp", Context.MODE_PRIVATE)
                            .getString("vendor_token", "") ?: ""
                    }
                    
                    if (vendorToken.isEmpty()) {
                        // 3. 兜底使用 JPush 普通 RegistrationID
                        vendorToken = JPushInterface.getRegistrationID(context) ?: ""
                    }
                    
                    // Flutter receives a map with keys manufacturer and deviceToken. deviceToken
                    // is an empty string when all three sources were empty.
                    val info = hashMapOf(
                        "manufacturer" to manufacturer,
                        "deviceToken" to vendorToken
                    )
                    result.success(info)
                } catch (e: Exception) {
                    Log.e("JPushVendorPlugins", "Failed to get vendor push info: ${e.message}")
                    // Any exception from the lookups is reported to Dart as GET_TOKEN_FAILED
                    // instead of escaping the handler.
                    result.error("GET_TOKEN_FAILED", e.message, null)
                }
            } else {
                result.notImplemented()
            }
        }
    }

    /**
     * Nothing is released here, and the channel handler is not cleared on detach.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
