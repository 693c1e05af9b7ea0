/*
 * Builds an in-memory list of XMLTV guide programmes that is loaded once and shared by every later
 * search. load() first tries a TSV copy in dir if it is under 12 hours old. Otherwise download()
 * picks a guide URL from the api mode, streams it through parse(), and saves non-empty results
 * with writeIndex(). search() then matches titles and descriptions against that list and maps each
 * hit to a live channel by epg id, with no further network requests.
 */
package com.drabenex.player.data

import android.util.Xml
import com.drabenex.player.R
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * فهرس دليل البرامج: نحمّل دليل XMLTV كاملاً مرة واحدة ونحتفظ بالبرامج (معرّف القناة، البداية، النهاية، العنوان،
 * الوصف) في الذاكرة، ونحفظها في ملف TSV لإعادة استخدامها. بعدها يجري البحث دون أي طلبات شبكة إضافية.
 */
class EpgIndex(private val api: XtreamApi, private val dir: File? = null) {
    /**
     * Stays null until load() finishes; volatile so the unlocked first check in load() sees a list
     * published by another thread.
     */
    @Volatile private var programs: List<EpgProgram>? = null
    @Volatile internal var byChannel: Map<String, List<EpgProgram>>? = null

    /** يقرأ الفهرس المحفوظ إن كان عمره أقل من 12 ساعة، وإلا ينزّل الدليل ويحلّله. */
    internal fun load(): List<EpgProgram> {
        programs?.let { return it }
        // The second check under the lock keeps concurrent first searches from loading the guide
        // twice.
        synchronized(this) {
            programs?.let { return it }
            val target = dir?.let {
                it.mkdirs()
                File(it, "epg_index.tsv")
            }
            var idx: List<EpgProgram>? = if (target != null && target.exists() &&
                System.currentTimeMillis() - target.lastModified() < 12 * 3600_000L) {
                // A corrupt file, such as a non-numeric time that makes toLong throw, gives null
                // here and falls through to a fresh download.
                runCatching { readIndex(target) }.getOrNull()
            } else null
            if (idx == null) {
                // If the download throws, programs stays null and the exception reaches the search
                // caller, so the next search tries again.
                idx = download(target)
            }
            programs = idx
            return idx!!
        }
    }

    private fun readIndex(f: File): ArrayList<EpgProgram> {
        val list = ArrayList<EpgProgram>(40000)
        f.bufferedReader().use { r ->
            r.lineSequence().forEach { line ->
                val parts = line.split('\t')
                // Lines with fewer than five fields are skipped; splitting on tabs relies on
                // writeIndex having replaced tabs and newlines in the text fields.
                if (parts.size < 5) return@forEach
                val epgId = parts[0]
                list += EpgProgram(
                    start = parts[1].toLong(),
                    end = parts[2].toLong(),
                    epgId = epgId,
                    title = parts[3],
                    description = parts[4],
                )
            }
        }
        return list
    }

    private fun download(target: File?): List<EpgProgram> {
        val url = when {
            api.isLara -> api.lara!!.url("xmltv")
            // M3U mode uses the credentials' EPG URL first, then the cached playlist's, and throws
            // IOException when neither exists.
            api.isM3u -> api.creds.epgUrl
                ?: (api.cache["m3u"] as? M3uPlaylist)?.epgUrl
                ?: throw IOException(res.getString(R.string.lara_err_no_epg))
            else -> {
                // User and password are URL-encoded so characters such as & or spaces can't break
                // the query string.
                val u = URLEncoder.encode(api.user, "UTF-8")
                val p = URLEncoder.encode(api.pass, "UTF-8")
                "${api.base}/xmltv.php?username=$u&password=$p"
            }
        }
        val list: List<EpgProgram> = Http.open(60_000, url) { parse(it) }
        // Empty results are not saved, and a failed write is ignored because the parsed list is
        // still returned.
        if (target != null && list.isNotEmpty()) runCatching { writeIndex(target, list) }
        return list
    }

    /** يحلّل عناصر programme من دليل XMLTV. */
    private fun parse(input: InputStream): List<EpgProgram> {
        // Expects 14 digits, a space and a numeric offset; a fresh instance per call, since
        // SimpleDateFormat is not thread-safe.
        val format = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)

        // الطابع الزمني غير الصالح أو المفقود يُعامل كـ 0.
        fun time(s: String?): Long =
            s?.let { runCatching { format.parse(it.trim())!!.time }.getOrNull() } ?: 0L

        val out = ArrayList<EpgProgram>()
        val parser = Xml.newPullParser()
        parser.setInput(input, null)
        var channel: String? = null
        var start = 0L
        var end = 0L
        var title = ""
        var desc = ""
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                // Only the first title and desc inside each programme are kept; nextText() reads
                // the element's text content.
                XmlPullParser.START_TAG -> when (parser.name) {
                    "programme" -> {
                        // A non-null channel marks being inside a programme element, so title and
                        // desc tags outside one are ignored.
                        channel = parser.getAttributeValue(null, "channel")
                        start = time(parser.getAttributeValue(null, "start"))
                        end = time(parser.getAttributeValue(null, "stop"))
                        title = ""
                        desc = ""
                    }
                    "title" -> if (channel != null && title.isEmpty()) title = parser.nextText()
                    "desc" -> if (channel != null && desc.isEmpty()) desc = parser.nextText()
                }
                XmlPullParser.END_TAG -> if (parser.name == "programme") {
                    val id = channel
                    // Programmes with no channel or empty title are dropped; a time that failed to
                    // parse stays 0.
                    if (id != null && title.isNotEmpty()) out += EpgProgram(start, end, id, title, desc)
                    channel = null
                }
            }
            event = parser.next()
        }
        return out
    }

    /** يكتب الفهرس إلى ملف مؤقت ثم يعيد تسميته؛ الحقول مفصولة بتبويبة بعد استبدال التبويبات والأسطر الجديدة بمسافات. */
    private fun writeIndex(target: File, list: List<EpgProgram>) {
        val tmp = File(target.parentFile, target.name + ".tmp")
        tmp.bufferedWriter().use { w ->
            list.forEach { p ->
                w.append(clean(p.epgId)).append('\t')
                    .append(p.start.toString()).append('\t')
                    .append(p.end.toString()).append('\t')
                    .append(clean(p.title)).append('\t')
                    .append(clean(p.description)).append('\n')
            }
        }
        // If renaming over the existing index fails, the old file is deleted and the rename is
        // tried once more.
        if (!tmp.renameTo(target)) {
            target.delete()
            tmp.renameTo(target)
        }
    }

    private fun clean(s: String): String = s.replace('\t', ' ').replace('\n', ' ')

    /**
     * يبحث في عناوين البرامج (وفي الأوصاف إن كان الاستعلام 4 أحرف فأكثر) ضمن قنوات البث الحيّ التي لها epg_id.
     * [liveChannels] هي قائمة البث الحيّ؛ يُستخدم منها epg_id لربط البرنامج بالقناة.
     * الحد الأدنى للاستعلام حرفان. النتائج مرتبة: الجارية أولاً ثم القادمة ثم المنتهية القابلة للإعادة.
     */
    fun search(
        limit: Int,
        query: String,
        liveChannels: List<Channel>,
    ): List<EpgHit> {
        val q = query.trim()
        // Queries under two characters after trimming return nothing; descriptions are searched
        // only for queries of four or more.
        if (q.length < 2) return emptyList()

        // القنوات التي تشترك في epg_id نفسه: نأخذ صاحبة أقل رقم.
        val chByEpgId: Map<String, Channel> = liveChannels
            .filter { !it.epgId.isNullOrEmpty() }
            .groupBy { it.epgId!! }
            .mapValues { (_, list) -> list.minBy { it.num } }

        val now = System.currentTimeMillis()
        // The limit is applied only after every match is collected and sorted.
        return buildList {
            for (program in load()) {
                if (program.title.contains(q, ignoreCase = true) ||
                    (q.length >= 4 && program.description.contains(q, ignoreCase = true))
                ) {
                    // Programmes whose epg id matches no live channel are skipped.
                    val ch = chByEpgId[program.epgId] ?: continue
                    // نُظهر الجارية الآن + القادمة + المنتهية التي لا تزال ضمن نافذة الإعادة،
                    // ونُخفي فقط المنتهية التي لم تعد قابلة للإعادة.
                    val replayable = program.end <= now && ch.canReplay(program.toEntry(false), now)
                    // Current and upcoming programmes always pass; canReplay is asked only for
                    // ended ones.
                    if (program.end > now || replayable) add(EpgHit(ch, program))
                }
            }
        }
            .sortedWith(compareBy<EpgHit> {
                val s = it.program.start
                if (s <= now && it.program.end > now) 0 else if (s > now) 1 else 2 // جارية، ثم قادمة، ثم منتهية (قابلة للإعادة)
            }.thenBy {
                val s = it.program.start
                // Started programmes sort by negated start, so the most recent comes first;
                // upcoming ones sort by start ascending. With now=100, starts 90 and 50 give keys
                // -90 and -50, so 90 leads; starts 150 and 120 put 120 first.
                if (s <= now) -s else s
            })
            .take(limit)
    }
}
