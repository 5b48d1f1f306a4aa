/*
 * Stand-in for Umeng's ShareAction: share() hands the content to the platform's app for a result;
 * images go as a URL or as a content:// Uri of the platform's file provider, with read permission.
 */
package com.umeng.socialize

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {
    var media = SHARE_MEDIA.WEIXIN
        private set
    var listener: UMShareListener? = null
        private set
    private var web: UMWeb? = null
    private var image: UMImage? = null
    private var text: String? = null

    fun setPlatform(media: SHARE_MEDIA) = apply { this.media = media }

    fun withMedia(web: UMWeb) = apply { this.web = web }

    fun withMedia(image: UMImage) = apply { this.image = image }

    fun withText(text: String) = apply { this.text = text }

    fun setCallback(listener: UMShareListener) = apply { this.listener = listener }

    /**
     * share() in this stub never reports onError and just sends an ACTION_SEND to the platform's
     * package, while Umeng's ShareAction calls onError when a share fails.
     */
    fun share() {
        listener?.onStart(media)
        val authority = PlatformConfig.fileProvider(media)
        val intent = Intent(Intent.ACTION_SEND).setPackage(media.appPackage).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        text?.let { intent.putExtra("text", it) }
        web?.let { intent.putExtra("url", it.url).putExtra("title", it.title).putExtra("description", it.description) }
        image?.let { intent.putExtra("image", it.toUri(authority)).putExtra("imageStyle", it.compressStyle) }
        (web ?: image)?.thumbnail?.let { intent.putExtra("thumb", it.toUri(authority)).putExtra("thumbStyle", it.compressStyle) }
        UMShareAPI.pending = this
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 10103
    }
}
