package com.vellavex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UMFlutterPluginsTest {
    private val bytes = byteArrayOf(1, 2, 3)

    /**
     * Asserts that the call succeeded and takes the intent the share started for a result off
     * Robolectric's queue, so each share is read exactly once.
     */
    private fun share(activity: MainActivity, arguments: Map<String, Any?>): Intent {
        assertEquals("success", activity.call("app://umeng", "share", arguments).kind)
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /**
     * Reads back the bytes behind a content Uri extra through the app's resolver; it fails if the
     * extra is missing.
     */
    private fun read(intent: Intent, key: String) =
        app.contentResolver.openInputStream(intent.getParcelableExtra(key, Uri::class.java)!!)!!.use { it.readBytes() }

    @Test
    fun webCardThumbComesFromThumbUrlThenImageBytesThenAppIcon() {
        install("com.tencent.mm")
        val activity = start()
        val card = mapOf("platform" to "wechat", "url" to "https://a.example/p", "title" to "T", "description" to "D")
        // With imageBytes but no thumbUrl, the thumbnail is those bytes, served as a PNG.
        val withBytes = share(activity, card + ("imageBytes" to bytes))
        assertEquals("https://a.example/p T D", listOf("url", "title", "description").joinToString(" ") { withBytes.getStringExtra(it)!! })
        assertArrayEquals(bytes, read(withBytes, "thumb"))
        assertEquals("image/png", app.contentResolver.getType(withBytes.getParcelableExtra("thumb", Uri::class.java)!!))
        // These are the app icon's raw bytes, which a card with neither thumbUrl nor imageBytes
        // uses as its thumbnail.
        val icon = app.resources.openRawResource(app.applicationInfo.icon).use { it.readBytes() }
        assertArrayEquals(icon, read(share(activity, card), "thumb"))
        // thumbUrl wins over imageBytes and is sent as the URL itself, not as a content Uri.
        val withThumbUrl = share(activity, card + ("imageBytes" to bytes) + ("thumbUrl" to "https://a.example/t.png"))
        assertEquals(Uri.parse("https://a.example/t.png"), withThumbUrl.getParcelableExtra("thumb", Uri::class.java))
    }

    @Test
    fun imageSharesCarryTheImageThumbAndTitle() {
        install("com.tencent.mm")
        val activity = start()
        val fromBytes = share(activity, mapOf("platform" to "wechatMoment", "imageBytes" to bytes, "title" to "T"))
        assertArrayEquals(bytes, read(fromBytes, "image"))
        assertArrayEquals(bytes, read(fromBytes, "thumb"))
        // The image and its thumbnail are both compressed with SCALE, and the title goes as the
        // share text.
        assertEquals("SCALE SCALE T", "${fromBytes.extras!!.get("imageStyle")} ${fromBytes.extras!!.get("thumbStyle")} ${fromBytes.getStringExtra("text")}")
        val fromUrl = share(activity, mapOf("imageUrl" to "https://a.example/i.png"))
        assertEquals(Uri.parse("https://a.example/i.png"), fromUrl.getParcelableExtra("image", Uri::class.java))
        // With no title, the share carries no text extra.
        assertNull(fromUrl.getStringExtra("text"))
    }

    @Test
    fun missingAppIsReportedAndUnknownPlatformGoesToWechat() {
        val activity = start()
        // The error names the missing app. An unknown platform such as telegram is treated as
        // WeChat, so it reports WeChat as missing.
        for ((platform, name) in listOf("qq" to "QQ", "weibo" to "微博", "wechatMoment" to "微信", "telegram" to "微信")) {
            assertEquals("error NOT_INSTALLED 您还没有安装$name", activity.call("app://umeng", "share", mapOf("platform" to platform)).toString())
        }
        install("com.tencent.mm")
        // Once WeChat is installed, the unknown platform shares to WeChat's package.
        assertEquals("com.tencent.mm", share(activity, mapOf("platform" to "telegram", "title" to "T")).`package`)
    }

    @Test
    fun shareResultReachesTheListenerThroughOnActivityResult() {
        install("com.tencent.mobileqq")
        val activity = start()
        val first = share(activity, mapOf("platform" to "qq", "title" to "T"))
        assertEquals("com.tencent.mobileqq", first.`package`)
        // receiveResult goes through onActivityResult. The listener sees onResult for RESULT_OK
        // and onCancel for any other code.
        shadowOf(activity).receiveResult(first, Activity.RESULT_OK, null)
        shadowOf(activity).receiveResult(share(activity, mapOf("platform" to "qq")), Activity.RESULT_CANCELED, null)
        assertEquals(listOf("Share onStart", "Share onResult", "Share onStart", "Share onCancel"), logs("UMFlutterPlugins"))
    }

    @Test
    fun eventsAndPagesAreLoggedOrRefusedWithoutTheirName() {
        val activity = start()
        // A null value in the event map is left out, as the logged {a=1} shows. A call without a
        // map logs plain onEvent instead of onEventObject.
        activity.call("app://umeng", "onEvent", mapOf("eventId" to "buy", "map" to mapOf("a" to 1, "b" to null)))
        activity.call("app://umeng", "onEvent", mapOf("eventId" to "open"))
        activity.call("app://umeng", "onPageStart", mapOf("pageName" to "home"))
        activity.call("app://umeng", "onPageEnd", mapOf("pageName" to "home"))
        activity.call("app://umeng", "onKillProcess")
        assertEquals(
            listOf("onEventObject buy {a=1}", "onEvent open", "onPageStart home", "onPageEnd home", "onKillProcess"),
            logs("MobclickAgent").drop(1),
        )
        // A missing name is refused with INVALID_ARGS instead of being passed on.
        assertEquals("error INVALID_ARGS eventId is null", activity.call("app://umeng", "onEvent", mapOf("map" to null)).toString())
        assertEquals("error INVALID_ARGS pageName is null", activity.call("app://umeng", "onPageStart").toString())
        assertEquals("error INVALID_ARGS pageName is null", activity.call("app://umeng", "onPageEnd").toString())
    }
}
