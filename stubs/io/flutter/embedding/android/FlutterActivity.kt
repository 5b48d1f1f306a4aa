/*
 * Stand-in for the Flutter embedding's FlutterActivity (the Flutter engine is not rebuilt here). As
 * the real embedding does, onCreate creates the engine and calls configureFlutterEngine within it.
 */
package io.flutter.embedding.android

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine().also { configureFlutterEngine(it) }
    }

    fun getContext(): Context = this

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}
