/*
 * Streams a JSON list answer into flat rows without building a document tree. Each object becomes
 * a map of its fields: strings, numbers and booleans as their text, null as null, and nested
 * arrays or objects as their compact JSON text for later parsing (categoryList, sortMap).
 */
package com.drabenex.player.data

import android.util.JsonReader
import android.util.JsonToken
import java.io.EOFException
import java.io.InputStream
import org.json.JSONObject

object JsonRows {

    /**
     * The rows of [input]: an array of objects, or an object whose values are objects (panels
     * that key their list by id). Other elements, an empty body and a top-level null or scalar
     * give no rows.
     */
    fun read(input: InputStream): List<Map<String, String?>> {
        val rows = ArrayList<Map<String, String?>>()
        JsonReader(input.bufferedReader(Charsets.UTF_8)).use { r ->
            r.isLenient = true
            // An empty body, as some panels send for an empty list, gives no rows.
            val first = try { r.peek() } catch (e: EOFException) { return rows }
            when (first) {
                JsonToken.BEGIN_ARRAY -> {
                    r.beginArray()
                    while (r.hasNext()) row(r)?.let(rows::add)
                    r.endArray()
                }
                JsonToken.BEGIN_OBJECT -> {
                    r.beginObject()
                    while (r.hasNext()) { r.nextName(); row(r)?.let(rows::add) }
                    r.endObject()
                }
                else -> r.skipValue()
            }
        }
        return rows
    }

    /** One object as a row; any other value is skipped and gives null. */
    private fun row(r: JsonReader): Map<String, String?>? {
        if (r.peek() != JsonToken.BEGIN_OBJECT) { r.skipValue(); return null }
        val m = HashMap<String, String?>()
        r.beginObject()
        while (r.hasNext()) m[r.nextName()] = value(r)
        r.endObject()
        return m
    }

    /** A field value as text: scalars as written, null as null, containers as JSON text. */
    private fun value(r: JsonReader): String? = when (r.peek()) {
        JsonToken.STRING, JsonToken.NUMBER -> r.nextString()
        JsonToken.BOOLEAN -> r.nextBoolean().toString()
        JsonToken.NULL -> { r.nextNull(); null }
        JsonToken.BEGIN_ARRAY, JsonToken.BEGIN_OBJECT -> StringBuilder().also { copy(r, it) }.toString()
        else -> { r.skipValue(); null }
    }

    /** Appends the next value of [r] to [out] as compact JSON; numbers keep their literal text. */
    private fun copy(r: JsonReader, out: StringBuilder) {
        when (r.peek()) {
            JsonToken.STRING -> out.append(JSONObject.quote(r.nextString()))
            JsonToken.NUMBER -> out.append(r.nextString())
            JsonToken.BOOLEAN -> out.append(r.nextBoolean())
            JsonToken.NULL -> { r.nextNull(); out.append("null") }
            JsonToken.BEGIN_ARRAY -> {
                r.beginArray(); out.append('[')
                var first = true
                while (r.hasNext()) { if (!first) out.append(','); first = false; copy(r, out) }
                r.endArray(); out.append(']')
            }
            JsonToken.BEGIN_OBJECT -> {
                r.beginObject(); out.append('{')
                var first = true
                while (r.hasNext()) {
                    if (!first) out.append(','); first = false
                    out.append(JSONObject.quote(r.nextName())).append(':')
                    copy(r, out)
                }
                r.endObject(); out.append('}')
            }
            else -> r.skipValue()
        }
    }
}
