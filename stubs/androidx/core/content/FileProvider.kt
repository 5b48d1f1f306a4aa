/*
 * Replacement for androidx.core's FileProvider, which the registries here do not serve: it serves
 * the files under the cache-path folders that its android.support.FILE_PROVIDER_PATHS meta-data
 * names, as content://authority/NAME/relative, and refuses every other path.
 */
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.ParcelFileDescriptor
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection

open class FileProvider : ContentProvider() {
    override fun onCreate() = true

    override fun getType(uri: Uri) = URLConnection.guessContentTypeFromName(uri.lastPathSegment) ?: "application/octet-stream"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val root = roots(context!!, uri.authority!!)[uri.pathSegments.first()]
        val file = File(root, uri.pathSegments.drop(1).joinToString("/")).canonicalFile
        if (root == null || !file.path.startsWith(root.path + File.separator)) throw FileNotFoundException("Not served: $uri")
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * query gives null in this stub, while androidx's FileProvider answers with a cursor holding
     * the file's display name and size.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) = null

    override fun insert(uri: Uri, values: ContentValues?) = throw UnsupportedOperationException("No external inserts")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        throw UnsupportedOperationException("No external updates")

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = throw UnsupportedOperationException("No external deletes")

    companion object {
        private fun roots(context: Context, authority: String): Map<String, File> {
            val pm = context.packageManager
            val parser = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                ?.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS")
                ?: throw IllegalArgumentException("No file provider paths for $authority")
            val roots = HashMap<String, File>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only cache-path entries become roots here, whereas androidx's FileProvider also
                // reads files-path, external-path and the other path kinds.
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "cache-path") {
                    roots[parser.getAttributeValue(null, "name")] = File(context.cacheDir, parser.getAttributeValue(null, "path") ?: "").canonicalFile
                }
            }
            return roots
        }

        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val path = file.canonicalPath
            val (name, root) = roots(context, authority).entries.firstOrNull { path.startsWith(it.value.path + File.separator) }
                ?: throw IllegalArgumentException("Failed to find configured root that contains $path")
            return Uri.Builder().scheme("content").authority(authority).appendPath(name)
                .appendEncodedPath(Uri.encode(path.substring(root.path.length + 1), "/")).build()
        }
    }
}
