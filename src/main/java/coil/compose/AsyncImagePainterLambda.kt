/*
 * Implements one function object whose behaviour is chosen by classId, with each number acting as
 * a separate small lambda. The lambdas cover focus tweaks that turn off focusability, screen
 * transitions, casts and negations, regex-match masking, stream reading, exception unwrapping, and
 * mappers that turn lists of string maps into Movie or Series lists. Every branch casts p1 to the
 * type it expects, so passing the wrong argument type for a given classId throws
 * ClassCastException. Instance 6 installs instance 8 as its focus-enter handler, so those two ids
 * depend on each other.
 */
package coil.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.Placeable.PlacementScope

import com.drabenex.player.Tab
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.categoryList
import com.drabenex.player.data.cleanText
import com.drabenex.player.data.cleanUrl
import com.drabenex.player.data.sortMap
import com.drabenex.player.data.yearFromName
import com.drabenex.player.screenTransition

import java.io.InputStream

class AsyncImagePainterLambda(private val classId: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val v = ""
        // Any classId above 28 reaches the else branch, so an unknown id is treated as a list of
        // series rows.
        return when (classId) {
            0 -> p1 as AsyncImagePainter.State
            1 -> { p1 as PlacementScope; Unit }
            2 -> { p1 as AnimatedContentTransitionScope<*>; screenTransition() }
            3 -> { val it = p1 as FocusProperties; it.canFocus = false; Unit }
            4 -> (p1 as Tab).name
            5 -> { p1 as Long; Unit }
            // Besides blocking focus, this assigns instance 8 as the enter handler; that handler
            // returns FocusRequester.Cancel for every direction, so focus is refused on entry.
            6 -> { val it = p1 as FocusProperties; it.canFocus = false; it.enter = AsyncImagePainterLambda(8) as (FocusDirection) -> FocusRequester; Unit }
            7 -> { p1 as AnimatedContentTransitionScope<*>; screenTransition() }
            8 -> { p1 as FocusDirection; FocusRequester.Cancel }
            9 -> { val it = p1 as FocusProperties; it.canFocus = false; Unit }
            10 -> { val it = p1 as FocusProperties; it.canFocus = false; Unit }
            11 -> { val keyCode = p1 as Int; keyCode }
            // Ids 12 and 13 both negate, so 5 becomes -5; Int.MIN_VALUE stays unchanged because
            // its negation overflows.
            12 -> { val it = p1 as Int; -it }
            13 -> { val it = p1 as Int; -it }
            14 -> { val obj = p1 as Throwable; obj.cause }
            // Cases 15 to 18 build replacement text for a regex match, keeping only the first
            // capture group and masking the rest with asterisks; for example, group "u" gives
            // "u=***" in case 16. A pattern without a capture group makes groupValues[1] throw.
            15 -> { val description = p1 as MatchResult; "/" + description.groupValues[1] + "/***/***/" }
            16 -> { val description = p1 as MatchResult; description.groupValues[1] + "=***" }
            17 -> { val description = p1 as MatchResult; description.groupValues[1] + "***@" }
            18 -> { val description = p1 as MatchResult; description.groupValues[1] + " ***" }
            // Reads the whole stream into memory as UTF-8 text.
            19 -> { val input = p1 as InputStream; val parser = input.bufferedReader(Charsets.UTF_8); parser.readText() }
            20 -> { val id = p1 as String; val childId = id.trim(); childId }
            21 -> { val obj = p1 as Episode; obj.season }
            22 -> { val obj = p1 as Episode; obj.num }
            23 -> { val obj = p1 as Throwable; obj.cause }
            24 -> { val obj = p1 as Throwable; obj.cause }
            // Falls back to v when the message is null, so the result is never null.
            25 -> { val obj = p1 as Throwable; val message = obj.message; message ?: v }
            26 -> {
                val rows = p1 as List<Map<String, String?>>
                rows.map {
                    var categoryIds = categoryList("", it["category_ids"])
                    val id = it["id"] ?: ""
                    val name = (it["name"] ?: "").trim()
                    val poster = cleanUrl(it["poster"])
                    // categoryIds is read here before the empty-list fallback below, so a row with
                    // no parsed ids gets an empty categoryId.
                    val categoryId = categoryIds.firstOrNull() ?: ""
                    // Missing or unparsable numbers become 0.0 and 0L instead of failing the row.
                    val rating = it["rating"]?.toDoubleOrNull() ?: 0.0
                    val added = it["added"]?.toLongOrNull() ?: 0L
                    val ext = cleanText(it["ext"]) ?: "mp4"
                    // Ensures every movie carries at least one category entry; categoryId was
                    // already taken above, so it stays empty in this case.
                    if (categoryIds.isEmpty()) {
                        categoryIds = listOf("")
                    }
                    val sort = sortMap(it["sort"])
                    val genre = cleanText(it["genre"])
                    // Keeps the first four characters of the year field, so "2019-06" gives
                    // "2019"; yearFromName on the raw name is used only when cleanText returns
                    // null.
                    val year = cleanText(it["year"])?.take(4) ?: yearFromName(it["name"] ?: "")
                    Movie(id, name, poster, categoryId, rating, added, ext, categoryIds, sort, genre = genre, year = year)
                }
            }
            // Maps rows keyed by stream_id and stream_icon; the primary category comes straight
            // from category_id and is also passed to categoryList.
            27 -> {
                val rows = p1 as List<Map<String, String?>>
                rows.map {
                    val objectV = it["category_id"] ?: ""
                    val id = it["stream_id"] ?: ""
                    val name = (it["name"] ?: "").trim()
                    val icon = cleanUrl(it["stream_icon"])
                    val rating = it["rating"]?.toDoubleOrNull() ?: 0.0
                    val added = it["added"]?.toLongOrNull() ?: 0L
                    val ext = cleanText(it["container_extension"]) ?: "mp4"
                    val categoryIds = categoryList(objectV, it["category_ids"])
                    val genre = cleanText(it["genre"])
                    // Tries year, then releasedate, then release_date, and takes the first
                    // non-null cleaned value before truncating it to four characters.
                    val release = cleanText(it["year"]) ?: cleanText(it["releasedate"]) ?: cleanText(it["release_date"])
                    val year = release?.take(4) ?: yearFromName(it["name"] ?: "")
                    Movie(id, name, icon, objectV, rating, added, ext, categoryIds, genre = genre, year = year)
                }
            }
            28 -> {
                val rows = p1 as List<Map<String, String?>>
                rows.map {
                    var categoryIds = categoryList("", it["category_ids"])
                    val id = it["id"] ?: ""
                    val name = (it["name"] ?: "").trim()
                    val cover = cleanUrl(it["cover"])
                    val categoryId = categoryIds.firstOrNull() ?: ""
                    val rating = it["rating"]?.toDoubleOrNull() ?: 0.0
                    val updated = it["updated"]?.toLongOrNull() ?: 0L
                    val genre = cleanText(it["genre"])
                    // Unlike the movie mappers, this keeps the year whole and has no name
                    // fallback.
                    val year = cleanText(it["year"])
                    if (categoryIds.isEmpty()) {
                        categoryIds = listOf("")
                    }
                    val sort = sortMap(it["sort"])
                    Series(id, name, cover, categoryId, rating, updated, genre, year, categoryIds, sort)
                }
            }
            else -> {
                // Series rows are keyed by series_id; the year comes only from releaseDate or
                // release_date, truncated to four characters with no name fallback, and sort is
                // always an empty map.
                val rows = p1 as List<Map<String, String?>>
                rows.map {
                    val objectV = it["category_id"] ?: ""
                    val id = it["series_id"] ?: ""
                    val name = (it["name"] ?: "").trim()
                    val cover = cleanUrl(it["cover"])
                    val rating = it["rating"]?.toDoubleOrNull() ?: 0.0
                    val lastModified = it["last_modified"]?.toLongOrNull() ?: 0L
                    val genre = cleanText(it["genre"])
                    val release = cleanText(it["releaseDate"]) ?: cleanText(it["release_date"])
                    val year = release?.take(4)
                    val categoryIds = categoryList(objectV, it["category_ids"])
                    Series(id, name, cover, objectV, rating, lastModified, genre, year, categoryIds, emptyMap())
                }
            }
        }
    }
}
