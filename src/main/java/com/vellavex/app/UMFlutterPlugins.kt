package com.vellavex.app

import android.app.Activity
import android.content.Context
import android.util.Log
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/**
 * appKey is the Umeng app key and channel is the distribution channel, both passed to
 * UMConfigure.init. context is also used for every analytics call and as the share host.
 */
class UMFlutterPlugins(var context: Context, var appKey: String, var channel: String) : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "app://umeng").setMethodCallHandler { call, result ->
            when (call.method) {
                "initUmeng" -> {
                    // Logging and encryption are switched on before init, so they apply to that
                    // initialisation.
                    UMConfigure.setLogEnabled(true)
                    UMConfigure.setEncryptEnabled(true)

                    // 注意：这里必须在真正调用 init 前设为 true
                    UMConfigure.submitPolicyGrantResult(context, true)

                    // 再次确保腾讯 SDK 知道我们有权限和同意了
                    try {
                        // Errors from the Tencent call are caught and logged, so initialisation
                        // still goes on to UMConfigure.init.
                        Tencent.setIsPermissionGranted(true)
                    } catch (e: Exception) {
                        Log.e("UMFlutterPlugins", "Failed to set Tencent permission/agreement: ${e.message}")
                    }

                    // Full initialisation with the phone device type, which follows the preInit
                    // done in MainActivity.onCreate.
                    UMConfigure.init(
                        context,
                        appKey,
                        channel,
                        UMConfigure.DEVICE_TYPE_PHONE,
                        ""
                    )

                    result.success(true)
                }

                "share" -> {
                    // Every argument is optional and may be null. Later code picks the share form
                    // from which ones are present.
                    val platform = call.argument<String>("platform")
                    val title = call.argument<String>("title")
                    val desc = call.argument<String>("description")
                    val url = call.argument<String>("url")
                    val imageUrl = call.argument<String>("imageUrl")
                    val imageBytes = call.argument<ByteArray>("imageBytes")
                    val thumbUrl = call.argument<String>("thumbUrl")
                    // A missing or unrecognised platform falls back to WeChat. For example,
                    // platform "telegram" gives SHARE_MEDIA.WEIXIN.
                    val shareMedia = when (platform) {
                        "wechat" -> SHARE_MEDIA.WEIXIN
                        "wechatMoment" -> SHARE_MEDIA.WEIXIN_CIRCLE
                        "qq" -> SHARE_MEDIA.QQ
                        "weibo" -> SHARE_MEDIA.SINA
                        else -> SHARE_MEDIA.WEIXIN
                    }

                    // If the context is not an Activity, the whole share block is skipped and the
                    // call still replies success below.
                    context.let { act ->
                        if (act is Activity) {
                            // 检查应用是否安装
                            val isInstall = UMShareAPI.get(act).isInstall(act, shareMedia)
                            if (!isInstall) {
                                // The message names the missing app. WeChat Moments reports
                                // WeChat, because both use the same client.
                                val appName = when (shareMedia) {
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE -> "微信"
                                    SHARE_MEDIA.QQ -> "QQ"
                                    SHARE_MEDIA.SINA -> "微博"
                                    else -> "该应用"
                                }
                                result.error("NOT_INSTALLED", "您还没有安装$appName", null)
                                // Returns from the handler lambda, so result.success below is not
                                // sent after this error.
                                return@setMethodCallHandler
                            }

                            val shareAction = ShareAction(act).setPlatform(shareMedia)
                            // An empty url counts as absent. That choice decides between a web
                            // card and a plain image share.
                            val hasUrl = !url.isNullOrEmpty()

                            if (hasUrl) {
                                // 网页分享：封面图依次取 thumbUrl、imageBytes、应用图标
                                val web = UMWeb(url)
                                web.title = title ?: ""
                                web.description = desc ?: ""
                                // Thumbnail precedence: thumbUrl, then imageBytes, then the app
                                // icon. For example, with no thumbUrl but imageBytes present, the
                                // image bytes become the cover.
                                when {
                                    !thumbUrl.isNullOrEmpty() -> web.setThumb(UMImage(context, thumbUrl))
                                    imageBytes != null -> web.setThumb(UMImage(context, imageBytes))
                                    else -> web.setThumb(UMImage(context, context.applicationInfo.icon))
                                }
                                shareAction.withMedia(web)
                            } else {
                                // 纯图分享：有 imageBytes 或 imageUrl（网络图）
                                if (imageBytes != null) {
                                    // SCALE compression is applied to both the main image and the
                                    // thumbnail built from the same bytes.
                                    val image = UMImage(context, imageBytes).apply {
                                        compressStyle = UMImage.CompressStyle.SCALE
                                    }
                                    if (!thumbUrl.isNullOrEmpty()) {
                                        image.setThumb(UMImage(context, thumbUrl))
                                    } else {
                                        image.setThumb(UMImage(context, imageBytes).apply {
                                            compressStyle = UMImage.CompressStyle.SCALE
                                        })
                                    }
                                    shareAction.withMedia(image)
                                    if (!title.isNullOrEmpty()) shareAction.withText(title)
                                } else if (!imageUrl.isNullOrEmpty()) {
                                    val image = UMImage(context, imageUrl)
                                    if (!thumbUrl.isNullOrEmpty()) {
                                        image.setThumb(UMImage(context, thumbUrl))
                                    }
                                    shareAction.withMedia(image)
                                    if (!title.isNullOrEmpty()) shareAction.withText(title)
                                }
                            }

                            // The callbacks only log. Flutter never learns whether the share
                            // succeeded, failed or was cancelled.
                            shareAction.setCallback(object : UMShareListener {
                                override fun onStart(platform: SHARE_MEDIA?) { Log.d("UMFlutterPlugins", "Share onStart") }
                                override fun onResult(platform: SHARE_MEDIA?) { Log.d("UMFlutterPlugins", "Share onResult") }
                                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) { Log.d("UMFlutterPlugins", "Share onError: ${t?.message}") }
                                override fun onCancel(platform: SHARE_MEDIA?) { Log.d("UMFlutterPlugins", "Share onCancel") }
                            }).share()
                        }
                    }
                    result.success(null)
                }
                "onEvent" -> {
                    val eventId = call.argument<String>("eventId")
                    // Both null-valued map entries and a missing map are accepted. A missing map
                    // uses the plain onEvent overload.
                    val map = call.argument<Map<String, Any?>?>("map")
                    if (eventId != null) {
                        if (map != null) {
                            // 过滤掉 null 值
                            val filteredMap = mutableMapOf<String, Any>()
                            // Drops entries whose value is null. For example, {"a":1,"b":null}
                            // becomes {"a":1}, because onEventObject takes non-null values.
                            for ((key, value) in map) {
                                if (value != null) {
                                    filteredMap[key] = value
                                }
                            }
                            MobclickAgent.onEventObject(context, eventId, filteredMap)
                        } else {
                            MobclickAgent.onEvent(context, eventId)
                        }
                        result.success(null)
                    } else {
                        result.error("INVALID_ARGS", "eventId is null", null)
                    }
                }
                "onKillProcess" -> {
                    // Uses the plugin's stored context to let Umeng handle process termination.
                    MobclickAgent.onKillProcess(this.context)
                    result.success(null)
                }
                "onPageStart" -> {
                    val pageName = call.argument<String>("pageName")
                    if (pageName != null) {
                        // Umeng pairs page start and end by name, so Flutter must send the same
                        // pageName to onPageEnd.
                        MobclickAgent.onPageStart(pageName)
                        result.success(null)
                    } else {
                        result.error("INVALID_ARGS", "pageName is null", null)
                    }
                }
                "onPageEnd" -> {
                    val pageName = call.argument<String>("pageName")
                    if (pageName != null) {
                        MobclickAgent.onPageEnd(pageName)
                        result.success(null)
                    } else {
                        result.error("INVALID_ARGS", "pageName is null", null)
                    }
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Nothing is released on detach, and the channel handler set above is not cleared.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
