package com.drabenex.player.data

import android.net.Uri
import com.drabenex.player.Stubs
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XtreamApiTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { com.drabenex.player.freshLibrary() }

    private fun api(user: String, pass: String, kind: AccountKind = AccountKind.XTREAM, server: String = Stubs.base) =
        XtreamApi(Credentials(server, user, pass, kind), "ts", null)

    @Test fun xtreamLogin_acceptsTheRightPasswordAndRefusesAWrongOne() = runBlocking {
        val api = api("xtream", "xtream123")
        assertTrue(api.login())
        assertEquals("Active", api.account!!.status)
        assertTrue(api.account!!.isTrial)
        // A wrong password surfaces as a LoginRejected exception, not as a false return; fail runs
        // only if login returns normally.
        try {
            api("xtream", "nope").login(); fail("wrong password accepted")
        } catch (e: LoginRejected) { }
    }

    @Test fun laraLogin_keepsTheTokenAndTemplates_andFallsBackToXtreamOnAPanelWithoutLara() = runBlocking {
        val lara = api("lara", "lara123", AccountKind.LARATV)
        assertTrue(lara.login())
        assertEquals(AccountKind.LARATV, lara.kind)
        assertTrue(lara.play(lara.channels().first()).url.contains(STREAM_KEY))
        assertTrue(LaraApi.isEntitled(lara))
        // The same LARATV kind used with the plain Xtream user comes back as XTREAM, and its play
        // URL then follows base/live/user/pass/id.ts.
        val plain = api("xtream", "xtream123", AccountKind.LARATV)
        assertTrue(plain.login())
        assertEquals(AccountKind.XTREAM, plain.kind)
        assertEquals("${Stubs.base}/live/xtream/xtream123/101.ts", plain.play(plain.channels().first { it.id == "101" }).url)
    }

    @Test fun m3uAccount_fromAUrlAndFromAnImportedFile() = runBlocking {
        val url = "${Stubs.base}/get.php?username=xtream&password=xtream123&type=m3u_plus&output=ts"
        // For an M3U account the whole playlist URL is the server, and the user and password are
        // blank.
        val remote = api("", "", AccountKind.M3U, url)
        remote.login()
        val channels = remote.channels()
        assertTrue(channels.any { it.name == "Stub News 24" && it.epgId == "news24.stub" && it.hasArchive })
        assertTrue(channels.any { it.radio })
        assertTrue(remote.movies().isNotEmpty() && remote.series().isNotEmpty())

        val file = File(app.cacheDir, "my list.m3u")
        // The entry's group-title is expected to become the only live category, "News".
        file.writeText("#EXTM3U\n#EXTINF:-1 tvg-id=\"a\" group-title=\"News\",Channel A\nhttp://127.0.0.1:1/a.ts\n")
        val imported = LocalPlaylist.import(app, Uri.fromFile(file))!!
        val local = api("", "", AccountKind.M3U, imported.server)
        local.login()
        assertEquals(listOf("Channel A"), local.channels().map { it.name })
        assertEquals(listOf("News"), local.liveCategories().map { it.name })
    }

    @Test fun catalogue_loadsCategoriesAndItemsPerCategory_andReadsAFreshCacheFirst() = runBlocking {
        val api = api("xtream", "xtream123")
        val cats = api.vodCategories()
        assertTrue(cats.size >= 2)
        val movies = api.movies()
        for (c in cats) assertTrue(movies.any { it.categoryId == c.id })
        assertTrue(movies.all { m -> cats.any { it.id in m.categoryIds } })
        // A second client reads the fresh cache file, not the server.
        val cached = File(api.diskDir, "vod_streams.json")
        cached.writeText("""[{"stream_id":"9","name":"Cached","category_id":"1","container_extension":"mkv"}]""")
        assertEquals(listOf("Cached"), api("xtream", "xtream123").movies().map { it.name })
        // An expired file is still served at once while the refresh runs.
        Library.sp.edit().putInt("refreshHours", 0).commit()
        assertEquals(listOf("Cached"), api("xtream", "xtream123").movies().map { it.name })
    }

    @Test fun epg_shortListHasTheCurrentProgramme_andTheXmltvIndexFindsProgrammes() = runBlocking {
        val api = api("xtream", "xtream123")
        val news = api.channels().first { it.id == "101" }
        val short = api.shortEpg(news)
        assertTrue(short.isNotEmpty() && short.any { it.isNow() })
        val title = short.first { it.isNow() }.title
        // The first five characters of the current title must find that programme, while the
        // single letter "q" finds nothing.
        val hits = api.epgIndex.search(20, title.take(5), api.channels())
        assertNotNull(hits.firstOrNull { it.program.title == title })
        assertFalse(api.epgIndex.search(20, "q", api.channels()).isNotEmpty())
    }
}
