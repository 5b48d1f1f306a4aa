/*
 * Checks how the vendor push token moves through the app. Command 10000 broadcasts set both
 * JPushVendorFlutterPlugins' cached token and the copy stored in jpush_vendor_sp.
 * getVendorPushInfo answers with the cached token first, then the stored token, then the
 * registration id.
 */
package com.vellavex.app

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class JPushTest {
    private val stored get() = app.getSharedPreferences("jpush_vendor_sp", Context.MODE_PRIVATE).getString("vendor_token", null)

    @Before
    fun clearCache() {
        // The cache lives in a shared object that outlives each test, so it is emptied before
        // every test starts.
        JPushVendorFlutterPlugins.cachedVendorToken = ""
    }

    @Test
    fun vendorTokenCommandIsCachedAndStored() {
        jpushCommand(10000, "token", "T1")
        assertEquals("T1 T1", "${JPushVendorFlutterPlugins.cachedVendorToken} $stored")
        jpushCommand(10000, "ttoken", "T2")
        assertEquals("T2 T2", "${JPushVendorFlutterPlugins.cachedVendorToken} $stored")
        // Neither a key other than token or ttoken nor a command other than 10000 changes
        // anything, so both values stay T2.
        jpushCommand(10000, "other", "T3")
        jpushCommand(10001, "token", "T4")
        assertEquals("T2 T2", "${JPushVendorFlutterPlugins.cachedVendorToken} $stored")
    }

    @Test
    fun vendorPushInfoTakesCacheThenStoredThenRegistrationId() {
        ShadowBuild.setManufacturer("XiaoMi")
        val activity = start()
        fun info() = activity.call("app://jpush_vendor_token", "getVendorPushInfo").value
        // The manufacturer comes back lower-cased. With no cache, no stored token and no
        // registration id, the token is an empty string.
        assertEquals(mapOf("manufacturer" to "xiaomi", "deviceToken" to ""), info())
        jpushRegistration("R1")
        assertEquals("R1", (info() as Map<*, *>)["deviceToken"])
        app.getSharedPreferences("jpush_vendor_sp", Context.MODE_PRIVATE).edit().putString("vendor_token", "S1").commit()
        assertEquals("S1", (info() as Map<*, *>)["deviceToken"])
        JPushVendorFlutterPlugins.cachedVendorToken = "C1"
        assertEquals("C1", (info() as Map<*, *>)["deviceToken"])
    }
}
