/*
 * Stand-in for the Flutter engine: it holds the messenger that the Dart side would talk through and
 * attaches each plug-in added to it.
 */
package io.flutter.embedding.engine

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = BinaryMessenger()
    val plugins = Plugins()

    inner class Plugins {
        fun add(plugin: FlutterPlugin) = plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(dartExecutor))
    }
}
