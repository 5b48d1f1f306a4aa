/*
 * Stand-in for Umeng share's media: an image is a URL, bytes or a resource id; a web card is a url
 * with title and description. Both may carry a thumbnail.
 */
package com.umeng.socialize.media

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

open class BaseMediaObject {
    var thumbnail: UMImage? = null
        private set

    fun setThumb(thumb: UMImage) {
        thumbnail = thumb
    }
}

class UMWeb(val url: String) : BaseMediaObject() {
    var title = ""
    var description = ""
}

class UMImage(val context: Context, val source: Any) : BaseMediaObject() {
    enum class CompressStyle { SCALE }

    var compressStyle: CompressStyle? = null

    /** A URL as it is; bytes or a resource's PNG written to the shared folder and served under authority. */
    fun toUri(authority: String?): Uri {
        if (source is String) return Uri.parse(source)
        val bytes = source as? ByteArray ?: context.resources.openRawResource(source as Int).use { it.readBytes() }
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val file = File.createTempFile("image", ".png", dir).apply { writeBytes(bytes) }
        return FileProvider.getUriForFile(context, authority!!, file)
    }
}
