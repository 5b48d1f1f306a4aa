/*
 * Stand-in for Flutter's method channels: BinaryMessenger keeps each channel's handler by name, and
 * send delivers a call as the Dart side would.
 */
package io.flutter.plugin.common

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** Returns false when nothing handles the channel. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result): Boolean {
        val handler = handlers[channel] ?: return false
        handler.onMethodCall(call, result)
        return true
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }
}
