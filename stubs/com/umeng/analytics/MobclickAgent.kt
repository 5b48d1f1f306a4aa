/* Stand-in for Umeng's MobclickAgent (the analytics service is not rebuilt): it logs what it is given. */
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    enum class PageMode { AUTO }

    fun setPageCollectionMode(mode: PageMode) = Log.i("MobclickAgent", "setPageCollectionMode $mode")

    fun onEvent(context: Context, eventId: String) = Log.i("MobclickAgent", "onEvent $eventId")

    fun onEventObject(context: Context, eventId: String, map: Map<String, Any>) = Log.i("MobclickAgent", "onEventObject $eventId $map")

    fun onKillProcess(context: Context) = Log.i("MobclickAgent", "onKillProcess")

    fun onPageStart(pageName: String) = Log.i("MobclickAgent", "onPageStart $pageName")

    fun onPageEnd(pageName: String) = Log.i("MobclickAgent", "onPageEnd $pageName")
}
