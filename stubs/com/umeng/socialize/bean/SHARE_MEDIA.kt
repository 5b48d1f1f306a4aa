/* Stand-in for Umeng share's platforms, each with the package of its app. */
package com.umeng.socialize.bean

enum class SHARE_MEDIA(val appPackage: String) {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
}
