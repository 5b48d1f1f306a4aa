/*
 * Stand-in for JPush's receiver (the push server is not rebuilt): a command broadcast becomes a
 * CmdMessage for onCommandResult, and a registration broadcast keeps the registration id. The
 * actions are this stand-in's own.
 */
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.JPushInterface

abstract class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_COMMAND -> onCommandResult(context, CmdMessage(intent.getIntExtra("cmd", 0), intent.getBundleExtra("extra")))
            ACTION_REGISTRATION -> JPushInterface.prefs(context).edit().putString("registration_id", intent.getStringExtra("id")).apply()
        }
    }

    open fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {}

    companion object {
        const val ACTION_COMMAND = "cn.jpush.android.stub.COMMAND"
        const val ACTION_REGISTRATION = "cn.jpush.android.stub.REGISTRATION"
    }
}
