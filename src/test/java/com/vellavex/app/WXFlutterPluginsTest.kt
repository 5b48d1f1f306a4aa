package com.vellavex.app

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WXFlutterPluginsTest {
    /**
     * These are the argument keys the pay call reads. The first test shows prePayId arriving as
     * the request's prepayId and timestamp as timeStamp.
     */
    private val order = mapOf("partnerId" to "P", "prePayId" to "W", "nonceStr" to "N", "timestamp" to "1", "sign" to "S")

    @Test
    fun payStartsWechatWithTheOrder() {
        install("com.tencent.mm")
        val activity = start()
        // pay never answers the channel, so the Reply keeps its initial kind.
        assertEquals("no reply", activity.call("app://openOnWechat", "pay", order).kind)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.tencent.mm", started.`package`)
        val fields = listOf("appId", "partnerId", "prepayId", "nonceStr", "timeStamp", "sign", "packageValue")
        // packageValue is always Sign=WXPay, and appId comes from the app rather than from the
        // arguments.
        assertEquals("YOUR_WECHAT_APP_ID P W N 1 S Sign=WXPay", fields.joinToString(" ") { started.getStringExtra(it)!! })
    }

    @Test
    fun payWithoutWechatOrSignSendsNothing() {
        val activity = start()
        activity.call("app://openOnWechat", "pay", order)
        // Without WeChat installed, a toast says so.
        assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast())
        install("com.tencent.mm")
        activity.call("app://openOnWechat", "pay", order - "sign")
        assertEquals(listOf("result = false"), logs("WXFlutterPlugins"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fileProviderServesItsFolderOnly() {
        start()
        val file = File(app.cacheDir, "share/a b.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(7, 8)) }
        val uri = FileProvider.getUriForFile(app, "com.VellaVex.vellavex.fileprovider", file)
        // The path under the root is percent-encoded, so the space becomes %20.
        assertEquals("content://com.VellaVex.vellavex.fileprovider/share/a%20b.png", uri.toString())
        assertArrayEquals(byteArrayOf(7, 8), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        assertEquals("image/png", app.contentResolver.getType(uri))
        // A file outside the configured cache folder has no root and is refused.
        assertThrows(IllegalArgumentException::class.java) {
            FileProvider.getUriForFile(app, "com.VellaVex.vellavex.fileprovider", File(app.filesDir, "a.png"))
        }
    }

    @Test
    fun bmpToByteArrayEncodesPngAndRecyclesOnlyWhenAsked() {
        val plugin = WXFlutterPlugins(app)
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val png = plugin.bmpToByteArray(bitmap, false)!!
        // The first four bytes are the PNG signature.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
        assertFalse(bitmap.isRecycled)
        plugin.bmpToByteArray(bitmap, true)
        assertTrue(bitmap.isRecycled)
        // A null bitmap gives an empty array rather than null.
        assertEquals(0, plugin.bmpToByteArray(null, true)!!.size)
    }
}
