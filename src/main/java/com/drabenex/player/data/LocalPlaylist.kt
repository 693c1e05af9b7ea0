/*
 * Playlists copied from the device into the app's own storage. An imported file lives in dir under
 * a generated id, and the account that uses it stores the server string
 * "file-playlist://<id>/<url-encoded display name>". The companion decodes that string for the
 * callers that show it, resolve the file or delete it, and prunes files no account refers to.
 */
package com.drabenex.player.data

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.drabenex.player.R
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.UUID

/** One imported playlist: the file [id] inside [dir], shown as [name]. */
class LocalPlaylist(val id: String, val name: String) {

    /** The account server string that points at this playlist. */
    val server: String get() = SCHEME + id + "/" + Uri.encode(name)

    companion object {
        private const val SCHEME = "file-playlist://"
        private const val PART = ".part"
        private val ID = Regex("[A-Za-z0-9_-][A-Za-z0-9._-]*")

        /** Folder of the imported files; set by Library.init to filesDir/playlists. */
        @Volatile
        var dir: File? = null

        /**
         * The part after the scheme, or null for a remote server. Whitespace and an "http://" or
         * "https://" that a form or an address normaliser may have put in front are ignored.
         */
        private fun body(server: String): String? {
            val s = server.trim().removePrefix("http://").removePrefix("https://")
            return if (s.startsWith(SCHEME, ignoreCase = true)) s.substring(SCHEME.length) else null
        }

        /** True when [server] names an imported playlist rather than a remote address. */
        fun isLocal(server: String): Boolean = body(server) != null

        /**
         * The original file name, such as "tv.m3u"; "playlist.m3u" when the string carries none,
         * and [server] itself when it is not local.
         */
        fun displayName(server: String): String {
            val b = body(server) ?: return server
            return Uri.decode(b.substringAfter('/', "")).trim().ifEmpty { "playlist.m3u" }
        }

        /**
         * The file name inside [dir], or null when [server] is not local or its id is not a plain
         * file name, so a crafted string can never reach outside [dir].
         */
        fun id(server: String): String? {
            val id = body(server)?.substringBefore('/') ?: return null
            return id.takeIf { ID.matches(it) && !it.endsWith(PART) }
        }

        /**
         * Deletes every file in [dir] that no account in [accounts] refers to. Unfinished imports
         * are kept for an hour so a running copy is not pulled from under its writer.
         */
        fun prune(accounts: List<Account>) {
            val d = dir ?: return
            val used = accounts.mapNotNullTo(HashSet()) { id(it.creds.server) }
            val now = System.currentTimeMillis()
            d.listFiles()?.forEach { f ->
                val fresh = f.name.endsWith(PART) && now - f.lastModified() < 3_600_000L
                if (f.isFile && f.name !in used && !fresh) f.delete()
            }
        }

        /** Largest file accepted: 32 MB on weak devices, 100 MB elsewhere. */
        private fun maxBytes(): Long = if (Library.weakDevice) 32L shl 20 else 100L shl 20

        /**
         * Copies the file or content [uri] into [dir] under a new id. Throws [PlaylistTooLarge]
         * past [maxBytes] and [EmptyPlaylist] when the copy holds no channel, movie or series;
         * the partial copy is deleted on every failure. Null when the provider gives no stream.
         * Blocking; run it off the main thread.
         */
        fun import(context: Context, uri: Uri): LocalPlaylist? {
            val d = dir ?: File(context.applicationContext.filesDir, "playlists").also { dir = it }
            d.mkdirs()
            var name: String? = null
            var size = -1L
            if (uri.scheme == "content") runCatching {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
                    ?.use { c ->
                        if (c.moveToFirst()) {
                            name = c.getString(0)
                            if (!c.isNull(1)) size = c.getLong(1)
                        }
                    }
            }
            val limit = maxBytes()
            val mb = limit shr 20
            if (size > limit) throw PlaylistTooLarge(res.getString(R.string.m3u_err_too_large, mb.toInt()))
            val input: InputStream = when (uri.scheme) {
                null, "file" -> FileInputStream(File(uri.path ?: return null))
                else -> context.contentResolver.openInputStream(uri) ?: return null
            }
            val playlist = LocalPlaylist(
                "pl-" + UUID.randomUUID().toString().replace("-", ""),
                (name ?: uri.lastPathSegment?.substringAfterLast('/')).orEmpty().trim().ifEmpty { "playlist.m3u" },
            )
            val part = File(d, playlist.id + PART)
            try {
                // Counted while copying: the provider's reported size may be missing or wrong.
                var copied = 0L
                input.use { src ->
                    part.outputStream().use { out ->
                        val buf = ByteArray(65536)
                        while (true) {
                            val n = src.read(buf)
                            if (n < 0) break
                            copied += n
                            if (copied > limit) throw PlaylistTooLarge(res.getString(R.string.m3u_err_too_large, mb.toInt()))
                            out.write(buf, 0, n)
                        }
                    }
                }
                if (copied == 0L) throw EmptyPlaylist()
                val parsed = part.inputStream().use { M3u.parse(it) }
                if (parsed.channels.size + parsed.movies.size + parsed.series.size == 0) throw EmptyPlaylist()
                val file = File(d, playlist.id)
                if (!part.renameTo(file)) {
                    part.copyTo(file, overwrite = true)
                    part.delete()
                }
                return playlist
            } catch (e: Throwable) {
                part.delete()
                throw e
            }
        }
    }
}
