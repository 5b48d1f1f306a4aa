/* Stand-in for JPush's API: a command result, and the registration id that the receiver kept. */
package cn.jpush.android.api

import android.content.Context
import android.os.Bundle

class CmdMessage(val cmd: Int, val extra: Bundle?)

object JPushInterface {
    internal fun prefs(context: Context) = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE)

    fun getRegistrationID(context: Context): String? = prefs(context).getString("registration_id", "")
}
