/* Stand-in for the Flutter embedding's FlutterPlugin and its binding. */
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    class FlutterPluginBinding(val binaryMessenger: BinaryMessenger)
}
