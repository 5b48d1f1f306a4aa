/*
 * Hosts the Flutter UI and sets up the Umeng analytics and share SDKs and the Tencent SDK around a
 * privacy-consent flag. Flutter stores that flag in FlutterSharedPreferences. Consent is reported
 * to Umeng and Tencent in onCreate only when the flag is already true. The same flag is checked
 * again on every clipboard service lookup. Three plugins are registered on the engine:
 * UMFlutterPlugins, which receives the Umeng key and channel held in this activity's fields,
 * JPushVendorFlutterPlugins and WXFlutterPlugins.
 */
package com.vellavex.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    var appKey: String = ""
    var channel: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // Reads the values from manifest meta-data. A null metaData bundle or a missing key falls
        // back to the literal after the elvis operator.
        appKey = appInfo.metaData?.getString("UMENG_APPKEY") ?: "YOUR_UMENG_APPKEY"
        channel = appInfo.metaData?.getString("UMENG_CHANNEL") ?: "android_app"
        // The engine is configured inside super.onCreate, so the key and channel are read first.
        super.onCreate(savedInstanceState)
        
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        // WeChat and QQ sharing both use the same file provider authority string.
        PlatformConfig.setWXFileProvider("com.VellaVex.vellavex.fileprovider")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setQQFileProvider("com.VellaVex.vellavex.fileprovider")

        val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // The flutter. prefix matches how Flutter's shared_preferences plugin names keys stored
        // from Dart. A missing key counts as not agreed.
        val agreed = prefs.getBoolean("flutter.agreePrivacy", false)

        // 用户已同意隐私政策时才提交授权结果
        if (agreed) {
            // 1. 告知 UM SDK 隐私政策结果
            UMConfigure.submitPolicyGrantResult(this, true)

            // 2. 告知腾讯 QQ SDK 权限授予
            try {
                // Errors from the Tencent call are caught and logged, so they cannot stop
                // onCreate.
                Tencent.setIsPermissionGranted(true)
            } catch (e: Exception) {
                Log.e("MainActivity", "Failed to set Tencent permission/agreement: ${e.message}")
            }
        }
        UMConfigure.preInit(this, appKey, channel)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }
    
    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to UMShareAPI, so the share SDK can complete flows that return
        // to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(UMFlutterPlugins(this.getContext(), appKey, channel))
        flutterEngine.plugins.add(JPushVendorFlutterPlugins(this.getContext()))
        flutterEngine.plugins.add(WXFlutterPlugins(this.getContext()))
    }

    /**
     * Reads the consent flag on each call, so the clipboard becomes available as soon as Flutter
     * stores agreement, without a restart. Before consent, any request for CLIPBOARD_SERVICE gets
     * null, while every other service name goes to the normal lookup.
     */
    override fun getSystemService(name: String): Any? {
        val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val agreed = prefs.getBoolean("flutter.agreePrivacy", false)
        // 未同意隐私政策时不提供剪贴板服务
        if (Context.CLIPBOARD_SERVICE == name && !agreed) {
            return null
        }
        return super.getSystemService(name)
    }
}
