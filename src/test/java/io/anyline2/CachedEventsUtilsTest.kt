/*
 * Robolectric tests of CachedEventsUtils. They cover the events folder under filesDir, the ZIP
 * export into cacheDir with a trailing checksum entry, and MD5 hex output. Each test expects to
 * start without an events folder.
 */
package io.anyline2

import android.content.Context
import android.util.Base64
import java.io.File
import java.util.zip.ZipFile
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CachedEventsUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun createsFindsAndDeletesTheEventsFolder() {
        // Before anything is created the getter gives null, and deleting a missing folder still
        // reports success.
        assertNull(CachedEventsUtils.getCachedEventsFolder(context))
        assertTrue(CachedEventsUtils.deleteCachedEvents(context))

        val eventsFolder = CachedEventsUtils.getOrCreateCachedEventsFolder(context)
        assertEquals(File(context.filesDir, "events"), eventsFolder)
        // A second call returns the existing folder instead of failing or making another one.
        assertEquals(eventsFolder, CachedEventsUtils.getOrCreateCachedEventsFolder(context))
        assertEquals(eventsFolder, CachedEventsUtils.getCachedEventsFolder(context))

        // The folder is deleted with its contents, not only when it is empty.
        File(eventsFolder, "event").writeText("first")
        assertTrue(CachedEventsUtils.deleteCachedEvents(context))
        assertFalse(eventsFolder.exists())
    }

    @Test
    fun exportsEveryEventThenTheChecksums() {
        val eventsFolder = CachedEventsUtils.getOrCreateCachedEventsFolder(context)
        File(eventsFolder, "a.json").writeText("first")
        File(eventsFolder, "b.json").writeText("second")

        val exportedEvents = CachedEventsUtils.exportCachedEvents(context)!!

        // The archive is the only file in cacheDir, so nothing else is left behind by the export.
        assertEquals(listOf(exportedEvents), context.cacheDir.listFiles()!!.toList())
        ZipFile(exportedEvents).use { zip ->
            val names = zip.entries().toList().map { it.name }
            // Event entries may come in any order, but chk.dat must be the last entry.
            assertEquals(setOf("a.json", "b.json"), names.dropLast(1).toSet())
            assertEquals("chk.dat", names.last())
            val encoded = zip.getInputStream(zip.getEntry("chk.dat")).readBytes().decodeToString()
            // chk.dat holds a JSON object mapping each event file name to its MD5 hex. The object
            // is Base64-encoded and then reversed, so the test reverses the text before decoding
            // it.
            val checksums = JSONObject(String(Base64.decode(encoded.reversed(), Base64.DEFAULT)))
            assertEquals("8b04d5e3775d298e78455efc5ca404d5", checksums.getString("a.json"))
            assertEquals("a9f0e61a137d86aa9db53465e0801612", checksums.getString("b.json"))
        }
    }

    @Test
    fun exportsNothingWithoutEvents() {
        // Export gives null both without a folder and with an empty folder, rather than an empty
        // archive.
        assertNull(CachedEventsUtils.exportCachedEvents(context))
        CachedEventsUtils.getOrCreateCachedEventsFolder(context)
        assertNull(CachedEventsUtils.exportCachedEvents(context))
    }

    @Test
    fun md5KeepsLeadingZeros() {
        // The expected digest begins with 00, so the hex must be zero-padded to 32 characters.
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", CachedEventsUtils.encodeToMd5("168".toByteArray()))
    }
}
