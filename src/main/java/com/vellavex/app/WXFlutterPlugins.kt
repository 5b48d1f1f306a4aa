package com.vellavex.app

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream

class WXFlutterPlugins(var context: Context) : FlutterPlugin {
    private var api: IWXAPI? = null
    val APP_ID = "YOUR_WECHAT_APP_ID"


    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "app://openOnWechat").setMethodCallHandler { call, result -> //初始化SDK
            api = WXAPIFactory.createWXAPI(context, null)
            //注册APPId
            api?.registerApp(APP_ID)
            // If api is null the install check is skipped and the pay branch still runs.
            if (api != null) {
                //是否已安装微信
                if (!api!!.isWXAppInstalled) {
                    Toast.makeText(context, "未检测到微信", Toast.LENGTH_LONG).show()
                    return@setMethodCallHandler
                }
            }
            // Any method other than pay does nothing after setup.
            if(call.method == "pay"){
                val req = PayReq()
                req.appId = APP_ID
                // A missing argument key leaves that PayReq field null.
                req.partnerId = call.argument("partnerId")
                req.prepayId = call.argument("prePayId")
                req.nonceStr = call.argument("nonceStr")
                req.timeStamp = call.argument("timestamp")
                req.sign = call.argument("sign")
                req.packageValue = "Sign=WXPay"
               // The Boolean from sendReq is only logged; it is null when api was never created.
               val sent = api?.sendReq(req)
               Log.i("WXFlutterPlugins", "result = $sent")

            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }




    /**
     * Encodes as lossless PNG into memory; a null bitmap yields an empty array, and needRecycle
     * frees the bitmap, so callers must not reuse it.
     */
    fun bmpToByteArray(bmp: Bitmap?, needRecycle: Boolean): ByteArray? {
        val output = ByteArrayOutputStream()
        bmp?.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp?.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun buildTransaction(type: String?): String? {
        // The current millisecond time is appended, so type "img" at time 42 gives "img42", and a
        // null type gives "42".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

}
