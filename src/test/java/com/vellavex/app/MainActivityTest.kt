/*
 * Checks what MainActivity does at start-up. Without the flutter.agreePrivacy consent, only Umeng
 * pre-init and page collection happen. Consent stored before start is also reported to Umeng and
 * Tencent. The clipboard service is withheld until consent is stored, and the initUmeng call runs
 * the full Umeng init.
 */
package com.vellavex.app

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startWithoutConsentPreInitsAndRegistersAllThreeChannels() {
        val activity = start()
        assertEquals(listOf("preInit YOUR_UMENG_APPKEY android_app"), logs("UMConfigure"))
        assertEquals(listOf("setPageCollectionMode AUTO"), logs("MobclickAgent"))
        // Without consent, Tencent is not called at all.
        assertEquals(emptyList<String>(), logs("Tencent"))
        assertEquals("not implemented", activity.call("app://umeng", "unknown").kind)
        assertEquals("not implemented", activity.call("app://jpush_vendor_token", "unknown").kind)
        // No kind is checked here: the call only proves that the wechat channel has a handler,
        // since call throws otherwise.
        activity.call("app://openOnWechat", "unknown")
    }

    @Test
    fun consentStoredBeforeStartIsReportedToUmengAndTencent() {
        pref("flutter.agreePrivacy", true)
        start()
        assertEquals(listOf("submitPolicyGrantResult true", "preInit YOUR_UMENG_APPKEY android_app"), logs("UMConfigure"))
        assertEquals(listOf("setIsPermissionGranted true"), logs("Tencent"))
    }

    @Test
    fun clipboardIsGivenAsSoonAsConsentIsStored() {
        val activity = start()
        // Only the clipboard is withheld; other system services are returned as usual.
        assertNull(activity.getSystemService(Context.CLIPBOARD_SERVICE))
        assertNotNull(activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        pref("flutter.agreePrivacy", true)
        // No restart happens between these lines, so the consent takes effect on the running
        // activity.
        assertNotNull(activity.getSystemService(Context.CLIPBOARD_SERVICE))
    }

    @Test
    fun initUmengInitsWithTheKeyAndChannelReadAtStart() {
        val reply = start().call("app://umeng", "initUmeng")
        assertEquals(true, reply.value)
        assertEquals("init YOUR_UMENG_APPKEY android_app 1", logs("UMConfigure").last())
        // initUmeng also grants Tencent permission, even though no consent was stored.
        assertEquals(listOf("setIsPermissionGranted true"), logs("Tencent"))
    }
}
