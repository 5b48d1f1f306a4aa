/* Plays the Dart side and the device around MainActivity, for the start and the tests. */
package com.vellavex.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import cn.jpush.android.service.JPushMessageReceiver
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Records the single outcome of a method channel call so a test can inspect it afterwards. kind
 * stays "no reply" while the handler has not answered, as pay does in WXFlutterPluginsTest.
 */
class Reply : MethodChannel.Result {
    var kind = "no reply"
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    override fun success(result: Any?) { kind = "success"; value = result }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { kind = "error"; code = errorCode; message = errorMessage }

    override fun notImplemented() { kind = "not implemented" }

    /**
     * Builds the strings the tests compare, for example "error INVALID_ARGS pageName is null".
     */
    override fun toString() = when (kind) { "success" -> "success $value"; "error" -> "error $code $message"; else -> kind }
}

val app: Context get() = RuntimeEnvironment.getApplication()

fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Hands the call to the engine's DartExecutor as though Dart had sent it. If send returns false,
 * check throws IllegalStateException with "<channel> has no handler". The returned Reply holds
 * whatever the handler answered.
 */
fun MainActivity.call(channel: String, method: String, arguments: Map<String, Any?> = emptyMap()) =
    Reply().also { check(flutterEngine!!.dartExecutor.send(channel, MethodCall(method, arguments), it)) { "$channel has no handler" } }

fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

/**
 * Makes the package manager report packageName as installed; this is how the stubs decide whether
 * WeChat, QQ or Weibo is present.
 */
fun install(packageName: String) = shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

/**
 * Writes into the file that Flutter's shared_preferences plugin uses. commit makes the value
 * stored before the next step. Keys must carry the "flutter." prefix themselves, as in
 * "flutter.agreePrivacy".
 */
fun pref(key: String, value: Boolean) = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()

fun jpushCommand(cmd: Int, key: String, value: String) =
    broadcast(Intent(JPushMessageReceiver.ACTION_COMMAND).putExtra("cmd", cmd).putExtra("extra", Bundle().apply { putString(key, value) }))

fun jpushRegistration(id: String) = broadcast(Intent(JPushMessageReceiver.ACTION_REGISTRATION).putExtra("id", id))

private fun broadcast(intent: Intent) {
    app.sendBroadcast(intent.setPackage(app.packageName))
    // Idling the main looper delivers the broadcast before this returns, so its effects can be
    // checked on the next line.
    shadowOf(Looper.getMainLooper()).idle()
}
