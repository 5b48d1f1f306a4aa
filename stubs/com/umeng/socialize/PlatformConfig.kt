/* Stand-in for Umeng share's PlatformConfig: it keeps the platforms' ids and file provider authorities. */
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

object PlatformConfig {
    var weixinAppId: String? = null
    var qqAppId: String? = null
    var wxFileProvider: String? = null
    var qqFileProvider: String? = null

    fun setWeixin(appId: String, appSecret: String) {
        weixinAppId = appId
    }

    fun setWXFileProvider(authority: String) {
        wxFileProvider = authority
    }

    fun setQQZone(appId: String, appKey: String) {
        qqAppId = appId
    }

    fun setQQFileProvider(authority: String) {
        qqFileProvider = authority
    }

    /** The authority that files shared to the platform are served under. */
    fun fileProvider(media: SHARE_MEDIA) = if (media == SHARE_MEDIA.QQ) qqFileProvider else wxFileProvider
}
