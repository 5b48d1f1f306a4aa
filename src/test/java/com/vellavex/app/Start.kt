/*
 * The start: launches MainActivity under Robolectric and plays the calls file named by -Dcalls
 * (default example.calls), one line each, printing what the app logs, shows, starts and replies.
 * Surefire runs it only when asked for by name (-Dtest=Start).
 */
package com.vellavex.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class Start {
    /**
     * Null until a start line runs. Lines that need the activity use !!, so running one before
     * start fails and is printed as failed.
     */
    private var activity: MainActivity? = null
    /**
     * The last ACTION_SEND intent seen among started activities; a reply line sends a result for
     * it back to the activity.
     */
    private var shareIntent: Intent? = null
    /**
     * Counts of log entries and toasts already printed, so each report shows only what the latest
     * line caused.
     */
    private var logsShown = 0
    private var toastsShown = 0

    @Test
    fun run() {
        // A blank line is skipped without echo. Every other line is echoed, played, then reported;
        // an exception is printed and the run goes on with the next line.
        File(System.getProperty("calls") ?: "example.calls").forEachLine { line ->
            if (line.isBlank()) return@forEachLine
            println("> $line")
            try {
                // A limit of 3 keeps the rest of the line intact as the third word, so a JSON
                // argument may contain spaces.
                play(line.trim().split(" ", limit = 3))
                report()
            } catch (e: Exception) {
                println("  failed: $e")
            }
        }
    }

    private fun play(words: List<String>) {
        // jpush-cmd splits its third word again, so "jpush-cmd 10000 token T1" sends command 10000
        // with token set to T1. "reply OK" gives RESULT_OK, and any other word gives
        // RESULT_CANCELED.
        when (words[0]) {
            "start" -> activity = start()
            "pref" -> pref(words[1], words[2].toBoolean())
            "install" -> install(words[1])
            "clipboard" -> println("  clipboard: " + ((activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let { "given" } ?: "null"))
            "reply" -> shadowOf(activity!!).receiveResult(shareIntent!!, if (words[1] == "OK") Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            "jpush-token" -> jpushCommand(10000, words[1], words[2])
            "jpush-cmd" -> words[2].split(" ", limit = 2).let { jpushCommand(words[1].toInt(), it[0], it[1]) }
            "jpush-regid" -> jpushRegistration(words[1])
            else -> if (words[0].startsWith("app://")) {
                // A channel call takes an optional JSON object as its arguments, or {} when none
                // is given.
                println("  reply: " + activity!!.call(words[0], words[1], toMap(JSONObject(words.getOrElse(2) { "{}" }))))
            } else {
                println("  unknown line, skipped")
            }
        }
    }

    private fun report() {
        ShadowLog.getLogs().drop(logsShown).filter { it.tag !in listOf("LifecycleMonitor", "OverlayConfig") }.forEach { println("  log ${it.tag}: ${it.msg}") }
        logsShown = ShadowLog.getLogs().size
        // Only the latest toast's text is printed, so if one line shows several toasts, just the
        // last appears.
        if (ShadowToast.shownToastCount() > toastsShown) println("  toast: " + ShadowToast.getTextOfLatestToast())
        toastsShown = ShadowToast.shownToastCount()
        // Drains every activity started since the last report; nextStartedActivity gives null once
        // none are left.
        while (true) {
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (started.action == Intent.ACTION_SEND) shareIntent = started
            println("  started ${started.action} ${started.`package`}")
            started.extras?.keySet()?.sorted()?.forEach { key ->
                val value = started.extras!!.get(key)
                println("    $key = $value")
                // A content Uri is opened through the app's resolver, which shows that the file
                // provider serves it.
                if (value is Uri && value.scheme == "content") {
                    val size = app.contentResolver.openInputStream(value)!!.use { it.readBytes().size }
                    println("      read back ${app.contentResolver.getType(value)}, $size bytes")
                }
            }
        }
    }

    private fun toMap(json: JSONObject): Map<String, Any?> = json.keys().asSequence().associateWith { fromJson(json.get(it)) }

    private fun fromJson(value: Any): Any? = when {
        value == JSONObject.NULL -> null
        value is JSONObject -> toMap(value)
        // An array holding only numbers becomes a ByteArray, each number cut by toByte, so [1, 2,
        // 300] gives 1, 2, 44. An empty array also counts as all numbers and gives an empty
        // ByteArray. Any other array becomes a list of converted elements.
        value is JSONArray -> List(value.length()) { value.get(it) }.let { list ->
            if (list.all { it is Number }) ByteArray(list.size) { (list[it] as Number).toByte() } else list.map { fromJson(it!!) }
        }
        else -> value
    }
}
